/*
 * Handles incoming push messages and turns each into either an in-app event or a system
 * notification. onMessageReceived reads the "grpStatus" data value. A "1" is a one-to-one chat
 * message, shown through NotificationHelperChat unless the chat with its sender is open, in which
 * case it is posted on EventBus. A "2" is a group message, checked against the "Group Users" tree
 * in the database before multinotification shows it. Whatever that value is, a message from the
 * birthday topic is then shown through NotificationHelperBirth. The string fields are shared
 * scratch state: each message overwrites them, and the group listener writes them again when the
 * database answers later.
 */
package com.tallelin.lionsclub.fcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.tallelin.lionsclub.FirebaseChatMainApp;
import com.tallelin.lionsclub.MainActivity;
import com.tallelin.lionsclub.R;
import com.tallelin.lionsclub.event.PushNotificationEvent;
import com.tallelin.lionsclub.groupchat.GroupListActor;


import org.greenrobot.eventbus.EventBus;

public class FCM_Messaging_Service extends FirebaseMessagingService {

    /**
     * The message being handled. The database listener below reads its own message's payload
     * (remoteMessage), as the next message may replace this one before the listener runs.
     */
    RemoteMessage remoteMessage1;
    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Same channel id string as the notification helpers in this package.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "10001";
    private NotificationManager mNotificationManager;
    private FirebaseDatabase mFirebaseDatabase;
    private DatabaseReference mDatabaseReference;
    /**
     * The local user's saved name, read in the group branch and compared inside the database
     * listener.
     */
    String Name = "";

    String senderEmail="";
    String contentText = "";
    String title1 = "";
    String Message = "";
    String grpStatus = "";
    String title = "";
    String message = "";
    String username = "";
    String uid = "";
    String fcmToken = "";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        mFirebaseDatabase = FirebaseDatabase.getInstance();
        mDatabaseReference = mFirebaseDatabase.getReference();
        remoteMessage1 = remoteMessage;

        try {
            Log.w("remoteMessagefornotify",""+remoteMessage1.toString());
            Log.w("recremotemessage",""+remoteMessage.getData().get("grpStatus"));
            Log.w("message",""+remoteMessage.getData().get("message"));

            // The map lookup gives null when the key is absent, so a message without grpStatus
            // throws at the equals below. The outer catch swallows that exception, and the topic
            // checks after it still run.
            grpStatus  = remoteMessage1.getData().get("grpStatus");
        } catch (Exception e) {

        }
        try {
            // These values match what FcmNotificationBuilderAll writes: "1" for a message sent to
            // a single token, "2" for one sent to the group topic.
            if (grpStatus.equals("1")) {

                Log.w("grpStatus", "Single");

                try {
                    // getNotification() is null for a data-only message, so this line throws and
                    // control goes to the catch. The catch reads the same fields from the data
                    // payload, taking "text" in place of the body.
                    this.title = remoteMessage.getNotification().getTitle();

                    senderEmail  = remoteMessage.getData().get("senderEmail");
                    Log.w("onlineUserFirebase", senderEmail);

                    Log.w("onlineUserApp"," "+ FirebaseChatMainApp.getOnlineChatUser());
                    this.message = remoteMessage.getNotification().getBody();
                    this.username = remoteMessage.getData().get("username");
                    this.uid = remoteMessage.getData().get("uid");
                    this.fcmToken = remoteMessage.getData().get("fcm_token");

                    if (this.title.equals("") || this.title == null) {
                        this.title = "";
                    } else if (this.message.equals("") || this.message == null) {
                        this.message = "";
                    } else if (this.username.equals("") || this.username == null) {
                        this.username = "";
                    } else if (this.uid.equals("") || this.uid == null) {
                        this.uid = "";
                    } else if (this.fcmToken.equals("") || this.fcmToken == null) {
                        this.fcmToken = "";
                    }

                    //check if the user is chatting with the sender right now
                    if(FirebaseChatMainApp.getOnlineChatUser().equalsIgnoreCase(senderEmail))
                    {
                        Log.w("else","else");
                        Log.w("title", title);
                        Log.w("message", message);
                        Log.w("username", username);
                        Log.w("uid", uid);
                        Log.w("fcmToken", fcmToken);
                        EventBus.getDefault().post(new PushNotificationEvent(title, message, username, uid, fcmToken));
                    }
                    else
                    {
                        Log.w("title", title);
                        Log.w("message", message);
                        Log.w("username", username);
                        Log.w("uid", uid);
                        Log.w("fcmToken", fcmToken);
                        sendNotification(title, message, username, uid, fcmToken,senderEmail);
                    }
                } catch (Exception e) {
                    // fall back to the data payload
                    senderEmail  = remoteMessage.getData().get("senderEmail");
                    Log.w("onlineUserFirebase", senderEmail);
                    // With senderEmail blanked, the comparison below matches only when the stored
                    // online chat user is the empty string. The username stands in for the missing
                    // title in both outcomes.
                    senderEmail = "";

                    Log.w("onlineUserApp"," "+ FirebaseChatMainApp.getOnlineChatUser());
                    this.message = remoteMessage.getData().get("text");
                    this.username = remoteMessage.getData().get("username");
                    this.uid = remoteMessage.getData().get("uid");
                    this.fcmToken = remoteMessage.getData().get("fcm_token");
                    if(FirebaseChatMainApp.getOnlineChatUser().equalsIgnoreCase(senderEmail))
                    {
                        Log.w("Check ", "false");
                        EventBus.getDefault().post(new PushNotificationEvent(username, message, username, uid, fcmToken));
                    }
                    else
                    {
                        Log.w("Check ", "true");
                        sendNotification(username, message, username, uid, fcmToken,"");
                    }
                }
            } else if (grpStatus.equals("2")) {
                Log.d("grpStatus ", "Group");
                Log.e("mssgg", remoteMessage.getData().get("title"));
                title1 = remoteMessage.getData().get("title");
                Message = remoteMessage.getData().get("text");
                // This is null when no name has been saved, and then no member value in the
                // listener can equal it.
                Name = this.getSharedPreferences("UserDetails", Context.MODE_PRIVATE)
                        .getString("name", null);

                // The read is one-shot and asynchronous. The callback runs after onMessageReceived
                // has returned, so it reads the payload from the captured remoteMessage.
                mDatabaseReference.child("Group Users").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        System.out.println(dataSnapshot.getValue());
                        title = remoteMessage.getData().get("title");
                        contentText = remoteMessage.getData().get("text");
                        username = remoteMessage.getData().get("username");
                        uid = remoteMessage.getData().get("uid");
                        // A message whose uid equals the local user's saved name is skipped, so
                        // the sender gets no notification of their own group message.
                        if (!uid.equals(Name)) {
                            // The walk goes group key, then one child level, then leaf values
                            // compared with the saved name, and it notifies when a leaf equals the
                            // name and the group key equals the message's username. Example:
                            // username "Lions", Name "Alex", and Group Users/Lions/members/0 =
                            // "Alex" give one notification. A second "Alex" leaf under Lions would
                            // give a second call.
                            for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                                GroupListActor grpActor = new GroupListActor();
                                grpActor.setGroupName(postSnapshot.getKey());
                                for (DataSnapshot data1 : postSnapshot.getChildren()) {
                                    for (DataSnapshot data11 : data1.getChildren()) {
                                        Log.w("NameFromFirebase", "" + data11.getValue());
                                        Log.w("Name", "" + Name);
                                        Log.w("grpNameFromFirebase", "" + postSnapshot.getKey());
                                        if (data11.getValue().equals(Name) && postSnapshot.getKey().equals(username)) {

                                            Log.w("multinotf", "true");
                                            multinotification(title, contentText);
                                        }
                                    }
                                }
                            }
                        }


                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });


            }

        } catch (Exception e) {

        }


            if (remoteMessage.getFrom().equals("/topics/" + FCM_Instance_ID_Service.infoTopicName1)) {

            }

            // Topic messages carry a sender of the form "/topics/" plus the topic name. This check
            // runs after the grpStatus dispatch, whatever that dispatch did.
            if (remoteMessage.getFrom().equals("/topics/" + FCM_Instance_ID_Service.birthdayTopic)) {

                Log.d("title", "From: " + remoteMessage.getData().get("title"));
                Log.d("text", "From: " + remoteMessage.getData().get("text"));
                Log.d("message", "From: " + remoteMessage.getData().get("message"));
                Log.d("content-text", "From: " + remoteMessage.getData().get("content-text"));

                Log.e("text",""+remoteMessage.getData().get("message"));
                String title = remoteMessage.getData().get("title");
                // strip a trailing comma from the list of names
                String message = remoteMessage.getData().get("message").trim().replaceAll(",$", "");

                NotificationHelperBirth obj = new NotificationHelperBirth(this);
                // The notification uses a fixed heading rather than the payload title read above.
                obj.createNotification("Birthday/Anniversary Notification :",message);

            }

        }

        /**
         * Shows a group notification through NotificationHelperChatGroup, passing the username
         * field, which the listener set to the matched group key. Both version branches make the
         * same call.
         */
        void multinotification(String title, String contentText) {

       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationHelperChatGroup obj = new NotificationHelperChatGroup(this);
            obj.createNotification(title, contentText,username);
        }
        else
       {
           NotificationHelperChatGroup obj = new NotificationHelperChatGroup(this);
           obj.createNotification(title, contentText,username);
       }
        }



    /**
     * Builds the chat notification through NotificationHelperChat, whose pending intent carries
     * the sender's name, uid and token.
     */
    private void sendNotification(String title, String message, String username, String uid, String fcmToken,String senderEmail) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationHelperChat obj = new NotificationHelperChat(this);
            obj.createNotification(title, message, username, uid, fcmToken);
        }
        else
        {
            NotificationHelperChat obj = new NotificationHelperChat(this);
            obj.createNotification(title, message, username, uid, fcmToken);
        }

    }


    /**
     * A tap on this notification opens a web listing through ACTION_VIEW. It is posted with id 1,
     * so each call replaces the previous one.
     */
    private void displayNotifcation(String title, String contentText1) {
        //when the notification is clicked: open the Play Store listing
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.tallelin.lionsclub"));
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentText(contentText1)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(pendingIntent)
                .setVibrate(new long[]{100, 200, 300})
                .setColor(Color.parseColor("#009688"))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(1,notificationBuilder.build());

    }

    /**
     * Id for showNotification. Nothing here changes it, so that notification and the one
     * displayNotifcation posts with id 1 replace each other.
     */
    int mNotificationId = 1;

    /**
     * A tap opens MainActivity with the text as the "message" extra, and BigTextStyle lets long
     * text expand.
     */
    private void showNotification(String message) {
        Intent intent = new Intent(this, MainActivity.class);

        intent.putExtra("message", message);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // With request code 0 and FLAG_UPDATE_CURRENT, a newer call replaces the "message" extra
        // in the existing pending intent, so an older notification opens with the newest text.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder notificationCompat = new NotificationCompat.Builder(this)
                .setAutoCancel(true)
                .setContentTitle("Group Notification")
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(pendingIntent)
                .setVibrate(new long[]{100, 200, 300})
                .setColor(Color.parseColor("#009688"))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(mNotificationId, notificationCompat.build());


    }


}
