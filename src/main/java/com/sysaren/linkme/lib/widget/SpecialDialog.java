/*
 * Lays out a rounded white card in a dialog window. text() adds views to the body in call order,
 * so the constructor's order fixes the layout: close control, title, message, then a row with the
 * negative and positive buttons. The title and the message start hidden because put() hides empty
 * text, and the setters show them once their text is non-empty. Every control routes to onClick,
 * which maps it to a button constant for the listener and then dismisses the dialog.
 */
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
    /**
     * Subclasses add their own rows here; the order of children is the visual order from top to
     * bottom.
     */
    protected final LinearLayout body;
    protected final TextView close;
    protected final TextView title;
    protected final TextView message;
    protected final Button negative;
    protected final Button positive;
    private DialogInterface.OnClickListener listener;

    public SpecialDialog(Context context) {
        super(context);
        // A window feature must be requested before content is set, hence before setContentView
        // below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = UiUtil.dip2px(context, 16);
        body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setPadding(padding, padding / 2, padding, padding / 2);
        body.setMinimumWidth(UiUtil.dip2px(context, 280));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        // Half of padding: at density 2, padding is 32px, so the corner radius is 16px.
        bg.setCornerRadius(padding / 2);
        body.setBackground(bg);
        close = text(context, 16);
        close.setText("✕");
        close.setGravity(Gravity.END);
        close.setOnClickListener(this);
        title = text(context, 17);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        message = text(context, 14);
        message.setPadding(0, padding / 2, 0, padding / 2);
        put(title, null);
        put(message, null);
        LinearLayout buttons = new LinearLayout(context);
        negative = button(context, buttons);
        // Stays hidden until setNegativeButton or showNegitiveButton(true) is called.
        negative.setVisibility(View.GONE);
        positive = button(context, buttons);
        positive.setText("确定");
        body.addView(buttons);
        setContentView(body);
        // A transparent window background lets the card's rounded corners show instead of the
        // default window frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private TextView text(Context context, float sp) {
        TextView view = new TextView(context);
        view.setTextSize(sp);
        view.setTextColor(0xFF333333);
        view.setGravity(Gravity.CENTER);
        body.addView(view);
        return view;
    }

    private Button button(Context context, LinearLayout row) {
        Button button = new Button(context);
        button.setOnClickListener(this);
        // Equal weights split the row: each button takes half, and with the negative one GONE the
        // positive one fills the row.
        row.addView(button, new LinearLayout.LayoutParams(0, -2, 1));
        return button;
    }

    private static void put(TextView view, CharSequence text) {
        view.setText(text);
        // Null and "" both hide the view, so clearing a title or message also removes its space.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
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
        // Replaces only the message's padding, including the 8dp top and bottom set in the
        // constructor; the body's padding stays.
        message.setPadding(left, top, right, bottom);
    }

    public void setOnClickListener(DialogInterface.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // Anything other than the positive button reports BUTTON_NEGATIVE, the close control
            // included.
            listener.onClick(this, v == positive ? BUTTON_POSITIVE : BUTTON_NEGATIVE);
        }
        // Dismisses even when no listener is set.
        dismiss();
    }
}
