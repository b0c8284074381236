package com.sysaren.linkme.lib.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysaren.linkme.immutable.utils.UiUtil;

/**
 * A dialog with a close control, title, message and two plain Buttons (negative left, shown once
 * its word is set; positive right, "确定" by default). A button calls the listener with
 * BUTTON_NEGATIVE / BUTTON_POSITIVE (the close control with BUTTON_NEGATIVE), then dismisses.
 */
public class SpecialDialog extends Dialog implements View.OnClickListener {
    protected final LinearLayout body;
    protected final TextView close;
    protected final TextView title;
    protected final TextView message;
    protected final Button negative;
    protected final Button positive;
    private DialogInterface.OnClickListener listener;

    public SpecialDialog(Context c) {
        super(c);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        int p = UiUtil.dip2px(c, 16);
        body = new LinearLayout(c);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setPadding(p, p / 2, p, p / 2);
        body.setMinimumWidth(UiUtil.dip2px(c, 280));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(p / 2);
        body.setBackground(bg);
        close = text(c, 16);
        close.setText("✕");
        close.setGravity(Gravity.END);
        close.setOnClickListener(this);
        title = text(c, 17);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        message = text(c, 14);
        message.setPadding(0, p / 2, 0, p / 2);
        put(title, null);
        put(message, null);
        LinearLayout buttons = new LinearLayout(c);
        negative = button(c, buttons);
        negative.setVisibility(View.GONE);
        positive = button(c, buttons);
        positive.setText("确定");
        body.addView(buttons);
        setContentView(body);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private TextView text(Context c, float sp) {
        TextView t = new TextView(c);
        t.setTextSize(sp);
        t.setTextColor(0xFF333333);
        t.setGravity(Gravity.CENTER);
        body.addView(t);
        return t;
    }

    private Button button(Context c, LinearLayout row) {
        Button b = new Button(c);
        b.setOnClickListener(this);
        row.addView(b, new LinearLayout.LayoutParams(0, -2, 1));
        return b;
    }

    private static void put(TextView t, CharSequence s) {
        t.setText(s);
        t.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setTitle(CharSequence text) {
        put(title, text);
    }

    public void setMessage(String text) {
        put(message, text);
    }

    public void setPositiveButton(String text) {
        positive.setText(text);
    }

    public void setNegativeButton(String text) {
        negative.setText(text);
        negative.setVisibility(View.VISIBLE);
    }

    public void showNegitiveButton(boolean show) {
        negative.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setCloseButtonInvisible() {
        close.setVisibility(View.GONE);
    }

    /** Padding around the message. */
    public void setPadding(int left, int top, int right, int bottom) {
        message.setPadding(left, top, right, bottom);
    }

    public void setOnClickListener(DialogInterface.OnClickListener l) {
        listener = l;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(this, v == positive ? BUTTON_POSITIVE : BUTTON_NEGATIVE);
        }
        dismiss();
    }
}
