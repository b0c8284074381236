package com.sysaren.linkme.lib.bisflow.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class AppUtils {
    /**
     * Whether the app may draw over other apps. Without that permission an Activity is sent to the
     * system's overlay permission screen for request code 14.
     */
    public static boolean checkFloatingWindowPermission(Context context) {
        boolean granted = Settings.canDrawOverlays(context);
        if (!granted && context instanceof Activity) {
            ((Activity) context).startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + context.getPackageName())), 14);
        }
        return granted;
    }
}
