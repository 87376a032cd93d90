/*
 * Keeps the device's messaging registration token in step with local storage, topic subscriptions
 * and the signed-in user's database record. When the token is refreshed, onTokenRefresh writes it
 * to the default preferences, subscribes to two topics, and hands it to sendRegistrationToServer
 * for the app's own preferences and the "Users" node. It then stores the token alone in a private
 * "token" preferences file. The topic name constants are also read by the messaging service and
 * the message builder in this package.
 */
package com.tallelin.lionsclub.fcm;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessaging;
import com.tallelin.lionsclub.utils.SharedPrefUtil;

public class FCM_Instance_ID_Service extends FirebaseInstanceIdService {


    /**
     * Key for the token in the default preferences; tokenPreferenceKey1 holds the same string, so
     * both writes below land on one entry.
     */
    final String tokenPreferenceKey = "fcm_token";

    /**
     * FcmNotificationBuilderAll sends group messages to this topic, while FCM_Messaging_Service
     * compares incoming senders against infoTopicName1 and birthdayTopic.
     */
    final static String infoTopicName = "androidgroup";
    static final String infoTopicName1 = "info";
    public static final String birthdayTopic = "birth1";
    final String tokenPreferenceKey1 = "fcm_token";


    public FCM_Instance_ID_Service() {
        super();

    }

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        String recent_token = FirebaseInstanceId.getInstance().getToken();
        Log.d("tokenaa", "Refreshed token: " + recent_token);

        //1 save it in Preferences
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(tokenPreferenceKey, FirebaseInstanceId.getInstance().getToken());
        editor.apply();
        //2 subscribe to the topic
        FirebaseMessaging.getInstance().subscribeToTopic(infoTopicName);
        //3 send registration token to server
        sendRegistrationToServer(recent_token);

        Log.d("tokenaa", "Refreshed token: " + FirebaseInstanceId.getInstance().getToken());

        editor.putString(tokenPreferenceKey1, FirebaseInstanceId.getInstance().getToken());
        editor.apply();

        FirebaseMessaging.getInstance().subscribeToTopic(infoTopicName1);

        // The file is cleared before the put, so after a refresh it holds only the newest token.
        SharedPreferences pref = getSharedPreferences("token", MODE_PRIVATE);
        SharedPreferences.Editor ep = pref.edit();
        ep.clear();
        ep.putString("token", recent_token);
        ep.apply();

    }

    private void sendRegistrationToServer(String recentToken) {

        SharedPrefUtil prefUtil = new SharedPrefUtil(getApplicationContext());
        prefUtil.saveString("firebaseToken", recentToken);

        Log.w("cuser",""+FirebaseAuth.getInstance().getCurrentUser());
        // Without a signed-in user the token is kept only in local preferences; with one it is
        // also written to Users/<uid>/firebaseToken.
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            FirebaseDatabase.getInstance().getReference().child("Users").child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                    .child("firebaseToken").setValue(recentToken);
        }


    }
}
