package com.sysaren.linkme.app.user.util;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.sysaren.linkme.SmallApplication;

/**
 * The system's notification switch for this app.
 */
public class NotifyPermission {

    /** Before Android 7 the system has no public query, so notifications count as enabled. */
    public static boolean isNotificationEnabled() {
        // Android 7 added areNotificationsEnabled.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return true;
        }
        // Uses the application context, so no activity is needed.
        Context context = SmallApplication.getContext();
        return ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).areNotificationsEnabled();
    }

    /**
     * Opens the system's notification settings of this app (before Android 8, its app details).
     */
    public static void requestPermission() {
        Context context = SmallApplication.getContext();
        Intent intent;
        // Android 8 and later have a per-app notification settings page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + context.getPackageName()));
        }
        // Required because the start comes from the application context, not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
