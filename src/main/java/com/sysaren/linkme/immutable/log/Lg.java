/*
 * Sends log lines to android.util.Log, all under the one tag "linkme".
 */
package com.sysaren.linkme.immutable.log;

import android.util.Log;

public final class Lg {
    private static final String TAG = "linkme";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void w(Throwable t) {
        Log.w(TAG, t);
    }

    public static void e(Throwable t) {
        // The throwable's own text doubles as the message, and a null t logs as "null".
        Log.e(TAG, String.valueOf(t), t);
    }

    public static void e(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }
}
