/*
 * Checks whether the app holds every given permission or app-op, and whether the system advises
 * explaining any of them before asking.
 */
package com.sysaren.linkme.immutable.utils;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

public final class PermissionUtils {

    /** Names starting "android:" are app-op names (e.g. "android:camera"); others are permissions. */
    public static boolean hasSelfPermissions(Context context, String... permissions) {
        // Returns false at the first denied entry; an empty list returns true.
        for (String permission : permissions) {
            if (permission.startsWith("android:")) {
                AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                // Only MODE_ALLOWED passes, so ignored, errored or default modes all count as
                // denied.
                if (ops.checkOpNoThrow(permission, Process.myUid(), context.getPackageName())
                        != AppOpsManager.MODE_ALLOWED) {
                    return false;
                }
            } else if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String... permissions) {
        // Returns true as soon as one permission needs a rationale; an empty list gives false.
        for (String permission : permissions) {
            if (activity.shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }
}
