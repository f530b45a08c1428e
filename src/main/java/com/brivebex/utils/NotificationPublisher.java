/*
 * Broadcast receiver that the reminder alarm set by Helpers.createTimedNotification calls. It
 * reads the notification and its id from the intent, clears the alarm flag, and posts the
 * notification only while an auth token is stored.
 */
package com.brivebex.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Posts the scheduled reminder notification when the alarm fires,
 * as long as a user is logged in
 */
public class NotificationPublisher extends BroadcastReceiver {
    /**
     * Used as an extra key, as a channel id and, parsed to an integer, as the notification id.
     */
    public static final String NOTIFICATION_ID = "4655";
    public static final String NOTIFICATION = "iAccess Reminders";
    private static final int DEFAULT_NOTIFICATION_ID = 0;
    private static final String NOTIFICATION_CHANNEL_NAME = "iAccess Reminders";
    private static final String NOTIFICATION_CHANNEL_ID = "99901";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = intent.getParcelableExtra(NOTIFICATION);
        int id = intent.getIntExtra(NOTIFICATION_ID, DEFAULT_NOTIFICATION_ID);
        // The flag is cleared on every delivery, even when nothing is shown.
        SharedPrefHelper.putPref(context, "IS_ALARM_SET", false);
        // An empty or missing auth token means no user is logged in, so the reminder is dropped.
        if (!TextUtils.isEmpty(SharedPrefHelper.getPref(context, "AuthToken", ""))) {
            notificationManager.notify(id, notification);
        }
    }
}
