/*
 * Gson-mapped response holding a message, a status string and a list of profile records, each read
 * from the JSON key named in its annotation.
 */
package com.tallelin.lionsclub.getprofilepojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetProfileResponse {

	@SerializedName("msg")
	private String msg;

	/**
	 * Stays null when the key is absent, so callers cannot assume a list is present.
	 */
	@SerializedName("UserProfileData")
	private List<UserProfileDataItem> userProfileData;

	@SerializedName("status")
	private String status;

	public void setMsg(String msg){
		this.msg = msg;
	}

	public String getMsg(){
		return msg;
	}

	public void setUserProfileData(List<UserProfileDataItem> userProfileData){
		this.userProfileData = userProfileData;
	}

	public List<UserProfileDataItem> getUserProfileData(){
		return userProfileData;
	}

	public void setStatus(String status){
		this.status = status;
	}

	public String getStatus(){
		return status;
	}
}
