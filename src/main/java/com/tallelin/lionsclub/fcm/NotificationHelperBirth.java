/*
 * Posts a system notification for birthday and anniversary messages, and a tap on it opens the
 * Todays_Birthday1 screen. createNotification builds the pending intent and the content, creates
 * the channel on Android 8 and later, then posts the notification. Its channel id and notification
 * id are the same as in NotificationHelperChat.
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

import androidx.core.app.NotificationCompat;

import com.tallelin.lionsclub.R;
import com.tallelin.lionsclub.Todays_Birthday1.Todays_Birthday1;

public class NotificationHelperBirth {
    /**
     * This value equals NotificationHelperChat's channel id, so both helpers post to one channel.
     * The first channel created with this id keeps its importance, light and vibration settings on
     * later create calls.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "10001";

    private Context mContext;
    private NotificationManager mNotificationManager;
    private NotificationCompat.Builder mBuilder;

    public NotificationHelperBirth(Context mContext) {
        this.mContext = mContext;
    }

    public void createNotification(String title, String message) {

        Intent notIntent = new Intent(mContext, Todays_Birthday1.class);
        notIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT means a later call for the same screen reuses
        // and updates this pending intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, notIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        mBuilder = new NotificationCompat.Builder(mContext);
        mBuilder.setSmallIcon(R.mipmap.ic_launcher);

        // The content text and the single inbox line are the same message, and with auto-cancel
        // off the notification stays after a tap.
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

        // Channels exist only from API 26. There the channel's importance, lights and vibration
        // apply; on older versions the builder's own settings are used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            int importance = NotificationManager.IMPORTANCE_HIGH;

            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "NOTIFICATION_CHANNEL_NAME", importance);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

            mBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);

            mNotificationManager.createNotificationChannel(notificationChannel);

        }

        // Id 0 is also used by NotificationHelperChat, so a new birthday notification replaces any
        // chat notification still shown, and the reverse.
        mNotificationManager.notify(0, mBuilder.build());

    }
}
