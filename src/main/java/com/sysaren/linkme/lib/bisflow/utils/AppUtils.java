package com.sysaren.linkme.lib.bisflow.utils;

import android.content.Context;
import android.provider.Settings;

public class AppUtils {
    /** Whether the app may draw over other apps. */
    public static boolean checkFloatingWindowPermission(Context context) {
        return Settings.canDrawOverlays(context);
    }
}
