/*
 * Builds a 48dp white bar with a back arrow that finishes the given activity, a centred
 * single-line title, and an empty square on the right.
 */
package com.sysaren.linkme.lib.widget;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysaren.linkme.immutable.utils.UiUtil;

/** BasicActivity's title bar: a back control that finishes the activity, and a centred title. */
public class NavBar extends LinearLayout {
    private final TextView title;

    public NavBar(final Activity activity) {
        super(activity);
        // One height in pixels serves as the bar's height and as the side of both square controls.
        int h = UiUtil.dip2px(activity, 48);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        TextView back = new TextView(activity);
        back.setText("‹");
        back.setTextSize(28);
        back.setGravity(Gravity.CENTER);
        back.setContentDescription("返回");
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        addView(back, h, h);
        title = new TextView(activity);
        title.setTextSize(17);
        title.setTextColor(0xFF333333);
        title.setGravity(Gravity.CENTER);
        title.setSingleLine();
        // Width 0 and weight 1 give the title all the space between the two squares, so equal
        // squares keep it centred.
        addView(title, new LayoutParams(0, h, 1));
        addView(new View(activity), h, h); // balances the back control so the title stays centred
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void hidden() {
        // GONE also frees the bar's space, so the content below moves up.
        setVisibility(GONE);
    }
}
