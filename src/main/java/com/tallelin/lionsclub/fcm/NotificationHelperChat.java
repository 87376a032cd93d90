/*
 * Posts the system notification for a one-to-one chat message, and a tap on it opens ChatActivity
 * with the sender's details. FCM_Messaging_Service calls createNotification with the message
 * title, text, sender name, uid and token. The method fills the intent extras, builds the content,
 * creates the channel on Android 8 and later, then posts the notification.
 */
package com.tallelin.lionsclub.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.tallelin.lionsclub.R;
import com.tallelin.lionsclub.ui.activities.ChatActivity;

public class NotificationHelperChat {

    public static final String NOTIFICATION_CHANNEL_ID = "10001";

    private Context mContext;
    private NotificationManager mNotificationManager;
    private NotificationCompat.Builder mBuilder;

    public NotificationHelperChat(Context mContext) {
        this.mContext = mContext;
    }

    public void createNotification(String title, String message, String username, String uid, String fcmToken) {

        Intent notIntent = new Intent(mContext, ChatActivity.class);

        Log.w("recname",username);
        // The sender's name goes in as both "receiver" and "name", and its uid and token go in as
        // "receiver_uid" and "firebaseToken".
        notIntent.putExtra("receiver", username);
        notIntent.putExtra("receiver_uid", uid);
        notIntent.putExtra("firebaseToken", fcmToken);
        notIntent.putExtra("name", username);

        notIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // With request code 0 and FLAG_UPDATE_CURRENT, a newer chat notification overwrites these
        // extras, so tapping an older one opens the chat with the latest sender.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, notIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        mBuilder = new NotificationCompat.Builder(mContext);
        mBuilder.setSmallIcon(R.mipmap.ic_launcher);

        // With auto-cancel off, the notification stays after a tap, and the inbox style shows the
        // message as its single line.
        mBuilder.setContentTitle(title)

                .setContentText(message) // Message Content

                .setStyle(
                        new NotificationCompat.InboxStyle()

                                .addLine(message)

                )

                .addExtras(new Bundle())

                .setSmallIcon(R.mipmap.ic_launcher)

                .setAutoCancel(false)

                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)

                .setContentIntent(pendingIntent);

        mNotificationManager =
                (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            int importance = NotificationManager.IMPORTANCE_HIGH;

            // This channel id is shared with NotificationHelperBirth, so settings from whichever
            // helper creates the channel first stay in force.
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "NOTIFICATION_CHANNEL_NAME", importance);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

            mBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);

            mNotificationManager.createNotificationChannel(notificationChannel);

        }

        // Fixed id 0: each chat notification replaces the previous one, so only the latest message
        // from any sender is shown.
        mNotificationManager.notify(0, mBuilder.build());

    }
}
