package com.tallelin.lionsclub.updateprofilepojo;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the update reply. Status "1" means the profile was saved; msg is the server's
 * text for any other status.
 */
public class UpdateResponse {
    @SerializedName("status")
    private String status;

    @SerializedName("msg")
    private String msg;

    public String getStatus(){
        return status;
    }

    public String getMsg(){
        return msg;
    }
}
