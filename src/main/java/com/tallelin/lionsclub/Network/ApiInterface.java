/*
 * Declares the two profile requests for Retrofit, which builds the implementation in Apiclient.
 */
package com.tallelin.lionsclub.Network;

import com.tallelin.lionsclub.getprofilepojo.GetProfileRequest;
import com.tallelin.lionsclub.getprofilepojo.GetProfileResponse;
import com.tallelin.lionsclub.updateprofilepojo.UpdateRequest;
import com.tallelin.lionsclub.updateprofilepojo.UpdateResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The profile calls, each a JSON POST relative to Apiclient.BASE_URL.
 */
public interface ApiInterface {

    /**
     * The path has no leading slash, so Retrofit appends it to the base URL's LionsClub/ path;
     * MyProfile sets only the contact in the request.
     */
    @POST("getprofile.php")
    Call<GetProfileResponse> getProfileDataNew(@Body GetProfileRequest request);

    @POST("updateprofile.php")
    Call<UpdateResponse> updateData(@Body UpdateRequest request);
}
