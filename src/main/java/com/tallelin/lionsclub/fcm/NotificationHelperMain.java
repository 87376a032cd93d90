/*
 * Posts a high-priority notification that opens MainActivity when tapped, with no extra data in
 * the intent. Each createNotification call builds a new PendingIntent and builder, registers
 * channel 10001 on Android O and later, and posts under id 0. That replaces any notification this
 * app has posted under id 0 with no tag, including ones from NotificationHelperChatGroup.
 */
package com.tallelin.lionsclub.fcm;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;

import com.tallelin.lionsclub.MainActivity;
import com.tallelin.lionsclub.R;

public class NotificationHelperMain {
    public static final String NOTIFICATION_CHANNEL_ID = "10001";
    private Context mContext;
    private NotificationCompat.Builder mBuilder;
    private NotificationManager mNotificationManager;



    public NotificationHelperMain(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Create and push the notification
     */
    public void createNotification(String title, String content) {
        /**Creates an explicit intent for an Activity in your app**/
        Intent resultIntent = new Intent(mContext, MainActivity.class);
        // Reuses MainActivity when it is already on top, and clears activities above an existing
        // instance instead of stacking a new copy.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Request code 0 matches the group helper's, but the target component differs, so the two
        // PendingIntents stay separate.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(mContext,
                0 /* Request code */, resultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        mBuilder = new NotificationCompat.Builder(mContext);
        mBuilder.setSmallIcon(R.mipmap.ic_launcher);
        // The builder is rebuilt on every call, so nothing from an earlier notification carries
        // over; auto-cancel is off, so a tap does not dismiss it.
        mBuilder.setContentTitle(title)
                .setContentText(content)
                .setStyle(new NotificationCompat.InboxStyle().addLine(content))
                .addExtras(new Bundle())
                .setSmallIcon(R.mipmap.ic_launcher)
                .setAutoCancel(false)
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                .setContentIntent(resultPendingIntent);

        mNotificationManager =
                (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);


        // Creating a channel whose id already exists does not change that channel's importance, so
        // the settings below take effect only on first creation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            @SuppressLint("WrongConstant") NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                    "NOTIFICATION_CHANNEL_NAME", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            // Off and on durations in milliseconds alternate, starting with a 100 ms delay before
            // the first 200 ms vibration.
            notificationChannel.setVibrationPattern(new long[]{
                    100, 200, 300, 400, 500, 400, 300, 200, 400
            });
            mBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }
        // The fixed id 0 means only one notification from this app under that id is visible at a
        // time.
        mNotificationManager.notify(0 /* Notification ID */, mBuilder.build());
    }


}
