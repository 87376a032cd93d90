package com.tallelin.lionsclub.Network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit service once (Gson bodies) and hands it out. Callbacks of enqueue() run on
 * the main thread.
 */
public class Apiclient {

    public static final String BASE_URL = "https://www.clubportal.example/LionsClub/";
    private static ApiInterface apiInterface;

    public static synchronized ApiInterface getApiClient(Context context) {
        if (apiInterface == null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            apiInterface = retrofit.create(ApiInterface.class);
        }
        return apiInterface;
    }
}
