/*
 * Shared constants: the SQLite database file name and version, the person table and its column
 * names, then short string keys for customer, flag, login and team values.
 */
package com.tallelin.lionsclub.utils;

public class AppConstant {

    public static final String DATABASE_NAME = "SQLiteExamplenew.db";
    public static final int DATABASE_VERSION = 1;
    public static final String PERSON_TABLE_NAME = "person";
    public static final String PERSON_COLUMN_ID = "_id";
    public static final String PERSON_COLUMN_NAME = "name";
    public static final String PERSON_COLUMN_AGE = "age";
    public static final String PERSON_COLUMN_GENDER = "gender";

    /**
     * From here on the fields are static but not final, so any code can reassign them at runtime
     * and every reader sees the current value.
     */
    public static String CustAuth = "auth";
    public static String CustRID = "rid";
    public static String CustTDID = "tdid";

    public static String SDFlag = "sd_flat";
    public static String TFlag = "t_flag";
    public static String RfFlag = "rf_flag";
    public static String MFlag = "m_flag";
    public static String RDTFlag = "rdt_flag";
    public static String OPFlag = "op_flag";

    public static String Is_Login = "is_login";
    public static String Cust_Id = "cust_id";
    public static String Cust_uid = "cust_uid";
    public static String Cust_Name = "cust_name";
    public static String CUst_Address = "address";
    public static String Cust_Contact = "cust_contact";
    public static String Cust_Email = "cust_email";
    public static String Cust_Password = "cust_password";


    /**
     * Keys are case-sensitive strings, so "Rid" is a different key from "rid" held by CustRID.
     */
    public static String CustRid = "Rid";
    public static String CustTID = "Tid";

    public static String Team_Name = "team_name";
}
