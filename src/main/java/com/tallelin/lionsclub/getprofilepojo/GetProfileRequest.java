package com.tallelin.lionsclub.getprofilepojo;

import com.google.gson.annotations.SerializedName;

/**
 * Gson body of the profile request: {"contact": ...}.
 */
public class GetProfileRequest {

	@SerializedName("contact")
	private String contact;

	public void setContact(String contact){
		this.contact = contact;
	}
}
