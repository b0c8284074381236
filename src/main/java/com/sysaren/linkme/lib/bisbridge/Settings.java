/*
 * Gives the bridge's main page, which is the wallet page from PAWifiConfig, and keeps an
 * allow-notifications flag in its own private preferences file.
 */
package com.sysaren.linkme.lib.bisbridge;

import android.content.Context;
import android.content.SharedPreferences;

import com.sysaren.linkme.immutable.PAWifiConfig;

public class Settings {
    private static final String KEY_ALLOW_NOTIFY = "allowNotify";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("com.sysaren.linkme.lib.bisbridge", Context.MODE_PRIVATE);
    }

    /** The wallet page. */
    public static String getMainPageUrl() {
        return PAWifiConfig.getWalletUrl();
    }

    public static boolean getAllowNotify(Context context, boolean defValue) {
        // The caller's default applies until setAllowNotify has stored a value.
        return prefs(context).getBoolean(KEY_ALLOW_NOTIFY, defValue);
    }

    public static void setAllowNotify(Context context, boolean allow) {
        prefs(context).edit().putBoolean(KEY_ALLOW_NOTIFY, allow).apply();
    }
}
