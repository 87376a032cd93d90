/*
 * Gson-mapped record for one entry of the UserProfileData list. Each field takes the JSON value
 * under its annotated key, matched exactly and case-sensitively, so Home_phone and Work_Phone
 * differ in the case of the p. The object carries numeric keys 0 to 33 alongside named keys such
 * as F_name, Email and Member_id. Keys with no matching field are skipped during parsing, and keys
 * missing from the JSON leave String fields null and int fields 0. Gson fills the fields directly,
 * not through the setters.
 */
package com.tallelin.lionsclub.getprofilepojo;

import com.google.gson.annotations.SerializedName;

/**
 * Java field names can be renamed freely because parsing goes by the SerializedName values;
 * changing a value changes which JSON key is read.
 */
public class UserProfileDataItem {

	/**
	 * Phone numbers are Strings, so a leading plus sign or zero in text sent by the server is
	 * kept.
	 */
	@SerializedName("Home_phone")
	private String homePhone;

	/**
	 * Positional key 0; like every numeric key except 29, it is read as a String, and Gson also
	 * accepts a JSON number here, turning 5 into the text 5.
	 */
	@SerializedName("0")
	private String jsonMember0;

	@SerializedName("1")
	private String jsonMember1;

	@SerializedName("Admin_type")
	private String adminType;

	@SerializedName("2")
	private String jsonMember2;

	@SerializedName("3")
	private String jsonMember3;

	@SerializedName("id")
	private String id;

	@SerializedName("4")
	private String jsonMember4;

	@SerializedName("5")
	private String jsonMember5;

	@SerializedName("6")
	private String jsonMember6;

	@SerializedName("7")
	private String jsonMember7;

	@SerializedName("8")
	private String jsonMember8;

	@SerializedName("9")
	private String jsonMember9;

	@SerializedName("10")
	private String jsonMember10;

	/**
	 * Keys 20 to 25 are declared among the named fields; declaration order has no effect, since
	 * Gson matches by key and not by position.
	 */
	@SerializedName("11")
	private String jsonMember11;

	@SerializedName("12")
	private String jsonMember12;

	@SerializedName("13")
	private String jsonMember13;

	@SerializedName("14")
	private String jsonMember14;

	@SerializedName("15")
	private String jsonMember15;

	@SerializedName("16")
	private String jsonMember16;

	@SerializedName("17")
	private String jsonMember17;

	@SerializedName("18")
	private String jsonMember18;

	@SerializedName("19")
	private String jsonMember19;

	/**
	 * Dates here, like Dob and Wedding, are kept as the raw text sent; no format is parsed or
	 * checked, so any formatting is left to callers.
	 */
	@SerializedName("Date_of_Joining")
	private String dateOfJoining;

	@SerializedName("L_name")
	private String lName;

	@SerializedName("20")
	private String jsonMember20;

	@SerializedName("21")
	private String jsonMember21;

	@SerializedName("22")
	private String jsonMember22;

	@SerializedName("23")
	private String jsonMember23;

	@SerializedName("24")
	private String jsonMember24;

	@SerializedName("25")
	private String jsonMember25;

	@SerializedName("Designation")
	private String designation;

	@SerializedName("26")
	private String jsonMember26;

	@SerializedName("27")
	private String jsonMember27;

	@SerializedName("28")
	private String jsonMember28;

	/**
	 * Key 29 is the only numeric key typed int. A JSON number, or a numeric string such as "3",
	 * parses to 3. A non-numeric string makes Gson throw, which fails parsing of the whole
	 * response. An absent or null value leaves 0.
	 */
	@SerializedName("29")
	private int jsonMember29;

	@SerializedName("Cell_phone")
	private String cellPhone;

	@SerializedName("M_address2")
	private String mAddress2;

	@SerializedName("M_address1")
	private String mAddress1;

	@SerializedName("M_address3")
	private String mAddress3;

	@SerializedName("30")
	private String jsonMember30;

	@SerializedName("College")
	private String college;

	/**
	 * Member_id and id are separate keys and separate fields; nothing in this class ties one to
	 * the other.
	 */
	@SerializedName("Member_id")
	private String memberId;

	@SerializedName("31")
	private String jsonMember31;

	@SerializedName("32")
	private String jsonMember32;

	@SerializedName("Email")
	private String email;

	@SerializedName("33")
	private String jsonMember33;

	/**
	 * UpdatedStatus is also an int and follows the same parsing rules as key 29, so a value of 0
	 * cannot be told apart from a missing key.
	 */
	@SerializedName("UpdatedStatus")
	private int updatedStatus;

	@SerializedName("City")
	private String city;

	@SerializedName("Postal_code")
	private String postalCode;

	@SerializedName("F_name")
	private String fName;

	@SerializedName("Dob")
	private String dob;

	@SerializedName("Institute")
	private String institute;

	@SerializedName("Password")
	private String password;

	@SerializedName("ResAddress")
	private String resAddress;

	/**
	 * Key Rescity has a lower-case c, unlike ResAddress, ResAddress2 and ResAddress3; a server key
	 * spelled ResCity would not match, and this field would stay null.
	 */
	@SerializedName("Rescity")
	private String rescity;

	@SerializedName("ResAddress3")
	private String resAddress3;

	@SerializedName("Specialization")
	private String specialization;

	@SerializedName("ResAddress2")
	private String resAddress2;

	@SerializedName("Vapm_No")
	private String vapmNo;

	@SerializedName("Wedding")
	private String wedding;

	@SerializedName("Work_Phone")
	private String workPhone;

	@SerializedName("Prefix")
	private String prefix;

	@SerializedName("AppId")
	private String appId;

	@SerializedName("Name_Spouse")
	private String nameSpouse;

	@SerializedName("Qualification")
	private String qualification;

	@SerializedName("MemberShip")
	private String memberShip;

	/**
	 * Adding another field whose annotation repeats a key already used here, such as a second
	 * MMC_RegistrationNo, makes Gson throw when it builds the adapter for this class.
	 */
	@SerializedName("MMC_RegistrationNo")
	private String mMCRegistrationNo;

	/**
	 * Each setter below stores its argument as given, including null or empty text. Each getter
	 * returns the stored value, so in a parsed record null means the key was absent or sent as
	 * null.
	 */
	public void setHomePhone(String homePhone){
		this.homePhone = homePhone;
	}

	public String getHomePhone(){
		return homePhone;
	}

	public void setJsonMember0(String jsonMember0){
		this.jsonMember0 = jsonMember0;
	}

	public String getJsonMember0(){
		return jsonMember0;
	}

	public void setJsonMember1(String jsonMember1){
		this.jsonMember1 = jsonMember1;
	}

	public String getJsonMember1(){
		return jsonMember1;
	}

	public void setAdminType(String adminType){
		this.adminType = adminType;
	}

	public String getAdminType(){
		return adminType;
	}

	public void setJsonMember2(String jsonMember2){
		this.jsonMember2 = jsonMember2;
	}

	public String getJsonMember2(){
		return jsonMember2;
	}

	public void setJsonMember3(String jsonMember3){
		this.jsonMember3 = jsonMember3;
	}

	public String getJsonMember3(){
		return jsonMember3;
	}

	public void setId(String id){
		this.id = id;
	}

	public String getId(){
		return id;
	}

	public void setJsonMember4(String jsonMember4){
		this.jsonMember4 = jsonMember4;
	}

	public String getJsonMember4(){
		return jsonMember4;
	}

	public void setJsonMember5(String jsonMember5){
		this.jsonMember5 = jsonMember5;
	}

	public String getJsonMember5(){
		return jsonMember5;
	}

	public void setJsonMember6(String jsonMember6){
		this.jsonMember6 = jsonMember6;
	}

	public String getJsonMember6(){
		return jsonMember6;
	}

	public void setJsonMember7(String jsonMember7){
		this.jsonMember7 = jsonMember7;
	}

	public String getJsonMember7(){
		return jsonMember7;
	}

	public void setJsonMember8(String jsonMember8){
		this.jsonMember8 = jsonMember8;
	}

	public String getJsonMember8(){
		return jsonMember8;
	}

	public void setJsonMember9(String jsonMember9){
		this.jsonMember9 = jsonMember9;
	}

	public String getJsonMember9(){
		return jsonMember9;
	}

	public void setJsonMember10(String jsonMember10){
		this.jsonMember10 = jsonMember10;
	}

	public String getJsonMember10(){
		return jsonMember10;
	}

	public void setJsonMember11(String jsonMember11){
		this.jsonMember11 = jsonMember11;
	}

	public String getJsonMember11(){
		return jsonMember11;
	}

	public void setJsonMember12(String jsonMember12){
		this.jsonMember12 = jsonMember12;
	}

	public String getJsonMember12(){
		return jsonMember12;
	}

	public void setJsonMember13(String jsonMember13){
		this.jsonMember13 = jsonMember13;
	}

	public String getJsonMember13(){
		return jsonMember13;
	}

	public void setJsonMember14(String jsonMember14){
		this.jsonMember14 = jsonMember14;
	}

	public String getJsonMember14(){
		return jsonMember14;
	}

	public void setJsonMember15(String jsonMember15){
		this.jsonMember15 = jsonMember15;
	}

	public String getJsonMember15(){
		return jsonMember15;
	}

	public void setJsonMember16(String jsonMember16){
		this.jsonMember16 = jsonMember16;
	}

	public String getJsonMember16(){
		return jsonMember16;
	}

	public void setJsonMember17(String jsonMember17){
		this.jsonMember17 = jsonMember17;
	}

	public String getJsonMember17(){
		return jsonMember17;
	}

	public void setJsonMember18(String jsonMember18){
		this.jsonMember18 = jsonMember18;
	}

	public String getJsonMember18(){
		return jsonMember18;
	}

	public void setJsonMember19(String jsonMember19){
		this.jsonMember19 = jsonMember19;
	}

	public String getJsonMember19(){
		return jsonMember19;
	}

	public void setDateOfJoining(String dateOfJoining){
		this.dateOfJoining = dateOfJoining;
	}

	public String getDateOfJoining(){
		return dateOfJoining;
	}

	/**
	 * The lower-case field lName pairs with the accessors setLName and getLName; Gson ignores
	 * accessor names, so renaming them does not affect parsing.
	 */
	public void setLName(String lName){
		this.lName = lName;
	}

	public String getLName(){
		return lName;
	}

	public void setJsonMember20(String jsonMember20){
		this.jsonMember20 = jsonMember20;
	}

	public String getJsonMember20(){
		return jsonMember20;
	}

	public void setJsonMember21(String jsonMember21){
		this.jsonMember21 = jsonMember21;
	}

	public String getJsonMember21(){
		return jsonMember21;
	}

	public void setJsonMember22(String jsonMember22){
		this.jsonMember22 = jsonMember22;
	}

	public String getJsonMember22(){
		return jsonMember22;
	}

	public void setJsonMember23(String jsonMember23){
		this.jsonMember23 = jsonMember23;
	}

	public String getJsonMember23(){
		return jsonMember23;
	}

	public void setJsonMember24(String jsonMember24){
		this.jsonMember24 = jsonMember24;
	}

	public String getJsonMember24(){
		return jsonMember24;
	}

	public void setJsonMember25(String jsonMember25){
		this.jsonMember25 = jsonMember25;
	}

	public String getJsonMember25(){
		return jsonMember25;
	}

	public void setDesignation(String designation){
		this.designation = designation;
	}

	public String getDesignation(){
		return designation;
	}

	public void setJsonMember26(String jsonMember26){
		this.jsonMember26 = jsonMember26;
	}

	public String getJsonMember26(){
		return jsonMember26;
	}

	public void setJsonMember27(String jsonMember27){
		this.jsonMember27 = jsonMember27;
	}

	public String getJsonMember27(){
		return jsonMember27;
	}

	public void setJsonMember28(String jsonMember28){
		this.jsonMember28 = jsonMember28;
	}

	public String getJsonMember28(){
		return jsonMember28;
	}

	/**
	 * Takes and returns a primitive int, so callers never get null here; a missing key comes back
	 * as 0.
	 */
	public void setJsonMember29(int jsonMember29){
		this.jsonMember29 = jsonMember29;
	}

	public int getJsonMember29(){
		return jsonMember29;
	}

	public void setCellPhone(String cellPhone){
		this.cellPhone = cellPhone;
	}

	public String getCellPhone(){
		return cellPhone;
	}

	public void setMAddress2(String mAddress2){
		this.mAddress2 = mAddress2;
	}

	public String getMAddress2(){
		return mAddress2;
	}

	public void setMAddress1(String mAddress1){
		this.mAddress1 = mAddress1;
	}

	public String getMAddress1(){
		return mAddress1;
	}

	public void setMAddress3(String mAddress3){
		this.mAddress3 = mAddress3;
	}

	public String getMAddress3(){
		return mAddress3;
	}

	public void setJsonMember30(String jsonMember30){
		this.jsonMember30 = jsonMember30;
	}

	public String getJsonMember30(){
		return jsonMember30;
	}

	public void setCollege(String college){
		this.college = college;
	}

	public String getCollege(){
		return college;
	}

	public void setMemberId(String memberId){
		this.memberId = memberId;
	}

	public String getMemberId(){
		return memberId;
	}

	public void setJsonMember31(String jsonMember31){
		this.jsonMember31 = jsonMember31;
	}

	public String getJsonMember31(){
		return jsonMember31;
	}

	public void setJsonMember32(String jsonMember32){
		this.jsonMember32 = jsonMember32;
	}

	public String getJsonMember32(){
		return jsonMember32;
	}

	public void setEmail(String email){
		this.email = email;
	}

	public String getEmail(){
		return email;
	}

	public void setJsonMember33(String jsonMember33){
		this.jsonMember33 = jsonMember33;
	}

	public String getJsonMember33(){
		return jsonMember33;
	}

	/**
	 * A returned 0 may mean the server sent 0 or sent nothing under UpdatedStatus.
	 */
	public void setUpdatedStatus(int updatedStatus){
		this.updatedStatus = updatedStatus;
	}

	public int getUpdatedStatus(){
		return updatedStatus;
	}

	public void setCity(String city){
		this.city = city;
	}

	public String getCity(){
		return city;
	}

	/**
	 * Stored as text, so a value sent as the string 01234 keeps its leading zero.
	 */
	public void setPostalCode(String postalCode){
		this.postalCode = postalCode;
	}

	public String getPostalCode(){
		return postalCode;
	}

	public void setFName(String fName){
		this.fName = fName;
	}

	public String getFName(){
		return fName;
	}

	public void setDob(String dob){
		this.dob = dob;
	}

	public String getDob(){
		return dob;
	}

	public void setInstitute(String institute){
		this.institute = institute;
	}

	public String getInstitute(){
		return institute;
	}

	public void setPassword(String password){
		this.password = password;
	}

	public String getPassword(){
		return password;
	}

	public void setResAddress(String resAddress){
		this.resAddress = resAddress;
	}

	public String getResAddress(){
		return resAddress;
	}

	public void setRescity(String rescity){
		this.rescity = rescity;
	}

	public String getRescity(){
		return rescity;
	}

	public void setResAddress3(String resAddress3){
		this.resAddress3 = resAddress3;
	}

	public String getResAddress3(){
		return resAddress3;
	}

	public void setSpecialization(String specialization){
		this.specialization = specialization;
	}

	public String getSpecialization(){
		return specialization;
	}

	public void setResAddress2(String resAddress2){
		this.resAddress2 = resAddress2;
	}

	public String getResAddress2(){
		return resAddress2;
	}

	public void setVapmNo(String vapmNo){
		this.vapmNo = vapmNo;
	}

	public String getVapmNo(){
		return vapmNo;
	}

	public void setWedding(String wedding){
		this.wedding = wedding;
	}

	public String getWedding(){
		return wedding;
	}

	public void setWorkPhone(String workPhone){
		this.workPhone = workPhone;
	}

	public String getWorkPhone(){
		return workPhone;
	}

	public void setPrefix(String prefix){
		this.prefix = prefix;
	}

	public String getPrefix(){
		return prefix;
	}

	public void setAppId(String appId){
		this.appId = appId;
	}

	public String getAppId(){
		return appId;
	}

	public void setNameSpouse(String nameSpouse){
		this.nameSpouse = nameSpouse;
	}

	public String getNameSpouse(){
		return nameSpouse;
	}

	public void setQualification(String qualification){
		this.qualification = qualification;
	}

	public String getQualification(){
		return qualification;
	}

	public void setMemberShip(String memberShip){
		this.memberShip = memberShip;
	}

	public String getMemberShip(){
		return memberShip;
	}

	public void setMMCRegistrationNo(String mMCRegistrationNo){
		this.mMCRegistrationNo = mMCRegistrationNo;
	}

	/**
	 * Like every getter here, this returns the stored reference directly; String is immutable, so
	 * callers cannot change the record through the returned value.
	 */
	public String getMMCRegistrationNo(){
		return mMCRegistrationNo;
	}
}
