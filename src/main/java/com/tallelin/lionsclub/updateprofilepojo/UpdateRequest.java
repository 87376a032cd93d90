/*
 * Carries the profile fields of an update as JSON. Gson maps each private field to the key in its
 * SerializedName annotation, so renaming a Java field leaves the JSON unchanged, while editing an
 * annotation changes the key on the wire. Every field is a String with a plain getter and setter
 * and no checks. Fields that are never set stay null, and Gson leaves null fields out by default
 * when serializing.
 */
package com.tallelin.lionsclub.updateprofilepojo;

import com.google.gson.annotations.SerializedName;

public class UpdateRequest {
    /**
     * Keys are matched case-sensitively, so "F_name" will not bind to "f_name".
     */
    @SerializedName("F_name")
    private String fName;

    @SerializedName("L_name")
    private String lName;

    @SerializedName("M_address1")
    private String mAddress1;

    @SerializedName("contact")
    private String contact;

    @SerializedName("M_address2")
    private String mAddress2;

    @SerializedName("M_address3")
    private String mAddress3;

    @SerializedName("City")
    private String city;

    @SerializedName("Email")
    private String email;

    /**
     * Dates are held as raw strings, and nothing here parses them or checks their format, so the
     * caller decides how a birth date is written.
     */
    @SerializedName("Dob")
    private String dob;

    @SerializedName("Name_Spouse")
    private String nameSpouse;

    @SerializedName("Wedding")
    private String wedding;

    /**
     * Unlike the other keys this one is all lower case, so it must be written exactly as
     * "profileimage".
     */
    @SerializedName("profileimage")
    private String profileimage;

    public void setFName(String fName){
        this.fName = fName;
    }

    public String getFName(){
        return fName;
    }

    public void setLName(String lName){
        this.lName = lName;
    }

    public String getLName(){
        return lName;
    }

    /**
     * The parameter is spelled mAddress11, but it is stored in mAddress1, the field behind
     * "M_address1".
     */
    public void setMAddress1(String mAddress11){
        this.mAddress1 = mAddress11;
    }

    public String getMAddress1(){
        return mAddress1;
    }

    public void setContact(String contact){
        this.contact = contact;
    }

    public String getContact(){
        return contact;
    }

    public void setMAddress2(String mAddress2){
        this.mAddress2 = mAddress2;
    }

    public String getMAddress2(){
        return mAddress2;
    }

    public void setMAddress3(String mAddress3){
        this.mAddress3 = mAddress3;
    }

    public String getMAddress3(){
        return mAddress3;
    }

    public void setCity(String city){
        this.city = city;
    }

    public String getCity(){
        return city;
    }

    public void setEmail(String email){
        this.email = email;
    }

    public String getEmail(){
        return email;
    }

    public void setDob(String dob){
        this.dob = dob;
    }

    public String getDob(){
        return dob;
    }

    public void setNameSpouse(String nameSpouse){
        this.nameSpouse = nameSpouse;
    }

    public String getNameSpouse(){
        return nameSpouse;
    }

    public void setWedding(String wedding){
        this.wedding = wedding;
    }

    public String getWedding(){
        return wedding;
    }

    public void setProfileimage(String profileimage){
        this.profileimage = profileimage;
    }

    public String getProfileimage(){
        return profileimage;
    }
}
