package com.sysaren.linkme.app.user.util;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.sysaren.linkme.SmallApplication;

/**
 * The system's notification switch for this app.
 */
public class NotifyPermission {

    public static boolean isNotificationEnabled() {
        Context context = SmallApplication.getContext();
        return ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).areNotificationsEnabled();
    }

    /**
     * Opens the system's notification settings of this app.
     */
    public static void requestPermission() {
        Context context = SmallApplication.getContext();
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
