package com.sysaren.linkme.lib.bisflow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

class LibFlowImpl implements ILibFlowContract {
    private View view;

    @Override
    public void openFloatingWindow(Context context) {
        Context app = context.getApplicationContext();
        // A view of an earlier application instance is stale: forget it.
        if (view != null && view.getContext() == app) {
            return;
        }
        TextView tv = new TextView(app);
        tv.setText("LinkMe");
        tv.setTextColor(Color.WHITE);
        tv.setBackgroundColor(0xCCFF6600);
        tv.setPadding(16, 8, 16, 8);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        lp.gravity = Gravity.TOP | Gravity.END;
        ((WindowManager) app.getSystemService(Context.WINDOW_SERVICE)).addView(tv, lp);
        view = tv;
    }

    @Override
    public void closeFloatingWindow(Context context) {
        if (view != null) {
            ((WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE)).removeView(view);
            view = null;
        }
    }
}
