/*
 * Assembles a send request through a chain of setters and posts it asynchronously with OkHttp.
 * initialize() gives an empty builder, and each setter stores one value and returns the same
 * builder. send() then picks the JSON shape by whether a receiver token was set and enqueues the
 * request.
 */
package com.tallelin.lionsclub.fcm;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds an FCM message and posts it to the HTTP send endpoint. Without a receiver token it is a
 * data-only message to the group topic, which receivers route into their group branch through
 * grpStatus "2"; with one it is a one-to-one chat message to that device (grpStatus "1").
 */
public class FcmNotificationBuilderAll {


    private static final String TAG = "FcmNotificationBuilder";
    private static final String FCM_URL = "https://fcm.googleapis.com/fcm/send";
    public static final MediaType MEDIA_TYPE_JSON
            = MediaType.parse("application/json; charset=utf-8");
    private static final String SERVER_API_KEY = "YOUR_SERVER_API_KEY";
    private static final String CONTENT_TYPE = "Content-Type";
    private static final String APPLICATION_JSON = "application/json";
    private static final String AUTHORIZATION = "Authorization";
    /**
     * Header value in the form "key=" plus the server key, added to each request.
     */
    private static final String AUTH_KEY = "key=" + SERVER_API_KEY;

    // json related keys
    private static final String KEY_TO = "to";
    private static final String KEY_NOTIFICATION = "notification";
    private static final String KEY_DATA = "data";

    // notification keys
    private static final String KEY_TITLE = "title";
    private static final String KEY_TEXT = "text";
    private static final String KEY_BODY = "body";

    private static final String KEY_UID = "uid";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_FCM_TOKEN = "fcm_token";

    private String mTitle;
    private String mMessage;
    private String mUsername;
    private String mUid;
    private String mReceiverFirebaseToken;
    private String mFirebaseToken;
    private String mSenderEmail;
    private String mGroupStatus;

    /**
     * The constructor is private, so instances come only from initialize().
     */
    private FcmNotificationBuilderAll() {
    }

    public static FcmNotificationBuilderAll initialize() {
        return new FcmNotificationBuilderAll();
    }

    public FcmNotificationBuilderAll title(String title) {
        mTitle = title;
        return this;
    }

    public FcmNotificationBuilderAll message(String message) {
        mMessage = message;
        return this;
    }

    public FcmNotificationBuilderAll username(String username) {
        mUsername = username;
        return this;
    }
    public FcmNotificationBuilderAll groupStatus(String groupStatus) {
        mGroupStatus = groupStatus;
        return this;
    }

    public FcmNotificationBuilderAll uid(String uid) {
        mUid = uid;
        return this;
    }

    /**
     * The sender's own token, written as "fcm_token"; the receiving service puts it into the chat
     * screen's intent as "firebaseToken".
     */
    public FcmNotificationBuilderAll firebaseToken(String firebaseToken) {
        mFirebaseToken = firebaseToken;
        return this;
    }

    public FcmNotificationBuilderAll senderEmail(String senderEmail) {
        mSenderEmail = senderEmail;
        return this;
    }

    public FcmNotificationBuilderAll receiverFirebaseToken(String receiverFirebaseToken) {
        mReceiverFirebaseToken = receiverFirebaseToken;
        return this;
    }

    public void send() {
        RequestBody requestBody = null;
        try {
            // TextUtils.isEmpty treats null and "" alike, so a builder with no receiver token, or
            // an empty one, sends to the group topic.
            JSONObject body = TextUtils.isEmpty(mReceiverFirebaseToken) ? getValidJsonBody() : getValidJsonBodyToReceiver();
            requestBody = RequestBody.create(MEDIA_TYPE_JSON, body.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Request request = new Request.Builder()
                .addHeader(CONTENT_TYPE, APPLICATION_JSON)
                .addHeader(AUTHORIZATION, AUTH_KEY)
                .url(FCM_URL)
                .post(requestBody)
                .build();
        OkHttpClient okHttpClient = new OkHttpClient();
        // enqueue runs the call on OkHttp's own threads, so send() returns at once. Both callbacks
        // only log, and the caller gets no result.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "onGetAllUsersFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole response body, which can be consumed only once.
                Log.e(TAG, "onResponse: " + response.body().string());
            }
        });

    }

    private JSONObject getValidJsonBody() throws JSONException {
        JSONObject jsonObjectBody = new JSONObject();
        // The group topic is the one FCM_Instance_ID_Service subscribes to on token refresh.
        jsonObjectBody.put(KEY_TO, "/topics/"+FCM_Instance_ID_Service.infoTopicName);
        /*
         -------------------------------------------------------------------------------------------------------------------------
         |  if you add notification key with data key then the notification will be handled by the OS and onMessageReceived callback
         |  will not be called.
         -------------------------------------------------------------------------------------------------------------------------
        */


        JSONObject dataObject = new JSONObject();
        dataObject.put(KEY_TITLE, mTitle);
        dataObject.put(KEY_TEXT, mMessage);
        dataObject.put(KEY_USERNAME, mUsername);
        dataObject.put(KEY_UID,mUid);
        dataObject.put(KEY_FCM_TOKEN,mFirebaseToken);
        // Routes the message into the group branch of FCM_Messaging_Service, which then checks
        // group membership in the database.
        dataObject.put("grpStatus","2");
        jsonObjectBody.put(KEY_DATA, dataObject);

        return jsonObjectBody;
    }
    /**
     * The one-to-one chat message, to the receiver's token. Unlike getValidJsonBody, this one also
     * sets the notification key (title and body, which the chat branch of receivers reads), so the
     * OS displays it when the app is in the background.
     */
    private JSONObject getValidJsonBodyToReceiver() throws JSONException {
        JSONObject jsonObjectBody = new JSONObject();
        jsonObjectBody.put(KEY_TO, mReceiverFirebaseToken);



        JSONObject dataObject = new JSONObject();
        dataObject.put(KEY_TITLE, mTitle);
        dataObject.put(KEY_TEXT, mMessage);
        dataObject.put(KEY_USERNAME, mUsername);
        dataObject.put(KEY_UID,mUid);
        dataObject.put(KEY_FCM_TOKEN,mFirebaseToken);
        // senderEmail lets the receiver compare against its open chat and post an in-app event in
        // place of a notification when it matches.
        dataObject.put("senderEmail", mSenderEmail);
        dataObject.put("grpStatus","1");
        jsonObjectBody.put(KEY_DATA, dataObject);

        // Title and body repeat the title and text of the data part.
        jsonObjectBody.put(KEY_NOTIFICATION, new JSONObject().put(KEY_TITLE, mTitle).put(KEY_BODY, mMessage));

        return jsonObjectBody;
    }

}
