/*
 * Gives a device identifier, preferring the system ANDROID_ID and otherwise using a UUID that is
 * generated once and kept in private preferences.
 */
package com.sysaren.linkme.immutable.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public final class DeviceUtil {

    /** ANDROID_ID, else a random id kept in preferences. */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences sp = context.getSharedPreferences("com.sysaren.linkme.immutable.device",
                Context.MODE_PRIVATE);
        id = sp.getString("deviceId", null);
        // The UUID is generated only on the first fallback; later calls reuse the stored value, so
        // the id stays the same for as long as app data is kept.
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("deviceId", id).apply();
        }
        return id;
    }
}
