/*
 * Small view helpers: visibility that tolerates a null view, and dp-to-pixel conversion.
 */
package com.sysaren.linkme.immutable.utils;

import android.content.Context;
import android.view.View;

public final class UiUtil {

    public static void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds the result, so 14 dp at density 2.75 gives 39.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
