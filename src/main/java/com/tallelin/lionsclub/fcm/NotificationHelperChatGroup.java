/*
 * Builds and posts one high-priority notification that opens GroupMainActivity with a group name
 * attached when tapped. Each createNotification call makes a fresh PendingIntent and builder and
 * fetches the system NotificationManager. On Android O and later it also registers channel 10001.
 * It then posts under notification id 0, so each new call replaces the notification shown before.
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

import com.tallelin.lionsclub.R;
import com.tallelin.lionsclub.groupchat.GroupMainActivity;

public class NotificationHelperChatGroup {
    /**
     * Same value as the channel id in NotificationHelperMain, so both helpers post to one shared
     * channel.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "10001";
    private Context mContext;
    private NotificationCompat.Builder mBuilder;
    private NotificationManager mNotificationManager;




    public NotificationHelperChatGroup(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Create and push the notification
     */
    public void createNotification(String title, String content, String grpname) {
        /**Creates an explicit intent for an Activity in your app**/
        Intent resultIntent = new Intent(mContext, GroupMainActivity.class);
        // Key grpName carries the caller's group name into the opened activity.
        resultIntent.putExtra("grpName",grpname);
        // If GroupMainActivity is already at the top of its task, it is reused rather than
        // recreated, and any activities above an existing instance are cleared.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // With request code 0 and FLAG_UPDATE_CURRENT, a later call reuses the matching
        // PendingIntent and overwrites its extras, so a tap delivers the most recent group name.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(mContext,
                0 /* Request code */, resultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        mBuilder = new NotificationCompat.Builder(mContext);
        mBuilder.setSmallIcon(R.mipmap.ic_launcher);
        // Auto-cancel is off, so tapping leaves the notification in place; the inbox style shows
        // the content as its only expanded line.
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


        // Channels exist only from Android O; below that no channel id is set and the builder's
        // own sound setting applies.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            @SuppressLint("WrongConstant") NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                    "NOTIFICATION_CHANNEL_NAME", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            // The pattern alternates off and on times in milliseconds: wait 100, vibrate 200,
            // pause 300, vibrate 400, and so on to the end of the array.
            notificationChannel.setVibrationPattern(new long[]{
                    100, 200, 300, 400, 500, 400, 300, 200, 400
            });
            mBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }
        mNotificationManager.notify(0 /* Notification ID */, mBuilder.build());
    }
}
