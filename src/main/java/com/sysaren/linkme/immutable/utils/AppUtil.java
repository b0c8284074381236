/*
 * Reads this app's version code and its CHANNEL manifest meta-data through the package manager. If
 * the package lookup fails, it logs the error and returns 0 or "".
 */
package com.sysaren.linkme.immutable.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.sysaren.linkme.immutable.log.Lg;

public final class AppUtil {

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Lg.e(e);
            // 0 is also the failure value, so a caller cannot tell it apart from a real version
            // code of 0.
            return 0;
        }
    }

    /** The manifest's meta-data CHANNEL, "" when absent. */
    public static String getChannelName(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Object channel = info.metaData == null ? null : info.metaData.get("CHANNEL");
            // Meta-data of any type becomes text, so an integer channel of 100 yields "100".
            return channel == null ? "" : channel.toString();
        } catch (PackageManager.NameNotFoundException e) {
            Lg.e(e);
            return "";
        }
    }
}
