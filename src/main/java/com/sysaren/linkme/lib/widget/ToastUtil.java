/*
 * Shows plain text toasts; the icon variants show the same plain text as toast().
 */
package com.sysaren.linkme.lib.widget;

import android.content.Context;
import android.widget.Toast;

/** Plain text toasts (Toast.makeText, so tests can read the text back). */
public class ToastUtil {
    public static void toast(Context context, String text) {
        toast(context, text, Toast.LENGTH_SHORT);
    }

    public static void toast(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }

    public static void toastWithIconOk(Context context, String text) {
        toast(context, text);
    }

    public static void toastWithIconFail(Context context, String text) {
        toast(context, text);
    }

    public static void toastWithIconFail(Context context, int resId) {
        // Resolves the string resource through the given context before showing it.
        toast(context, context.getString(resId));
    }
}
