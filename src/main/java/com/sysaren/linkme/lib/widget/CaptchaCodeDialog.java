/*
 * Builds a captcha prompt on top of SpecialDialog. The constructor hides the positive and close
 * controls and inserts a row, holding a four-character input and the captcha image, between the
 * title and the red tips line. Typing the fourth character locks the input and reports the code.
 * After a wrong code the caller re-enables the input with setEnabled(true) and empties it with
 * clearAllText().
 */
package com.sysaren.linkme.lib.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sysaren.linkme.immutable.utils.UiUtil;

/**
 * Asks for the 4 characters of a captcha image: the 4th typed character disables the input and
 * calls onComplete; a tap on the image asks refreshCaptchaCode; "取消" calls BUTTON_NEGATIVE.
 * Tips show under the input in red.
 */
public class CaptchaCodeDialog extends SpecialDialog {
    public interface Listener {
        void onComplete(String code);

        void refreshCaptchaCode();
    }

    private final EditText input;
    private final ImageView image;
    private Listener listener;

    public CaptchaCodeDialog(Activity activity) {
        super(activity);
        setTitle("请输入图形验证码");
        setNegativeButton("取消");
        // With only the negative button left, a SpecialDialog listener hears just BUTTON_NEGATIVE,
        // from "取消", before the dialog dismisses.
        positive.setVisibility(View.GONE);
        close.setVisibility(View.GONE);
        message.setTextColor(Color.RED);
        LinearLayout row = new LinearLayout(activity);
        row.setGravity(Gravity.CENTER_VERTICAL);
        input = new EditText(activity);
        input.setHint("请输入验证码");
        input.setSingleLine();
        // The length cap means afterTextChanged sees at most 4 characters, so the check below
        // fires once per fill.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // With no listener set, reaching 4 characters neither locks the input nor reports
                // anything; clearing the text to "" never triggers this branch.
                if (s.length() == 4 && listener != null) {
                    input.setEnabled(false);
                    listener.onComplete(s.toString());
                }
            }
        });
        // Width 0 with weight 1 gives the input all the width left beside the fixed-size image; -2
        // is a WRAP_CONTENT height.
        row.addView(input, new LinearLayout.LayoutParams(0, -2, 1));
        image = new ImageView(activity);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.refreshCaptchaCode();
                }
            }
        });
        row.addView(image, UiUtil.dip2px(activity, 90), UiUtil.dip2px(activity, 36));
        // Inserting at the message's index puts the row just above the tips and below the title.
        body.addView(row, body.indexOfChild(message));
        // The grey placeholder shows until setImageBitmap receives a bitmap; a null bitmap brings
        // it back.
        setDefaultImg();
    }

    public void setImageBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            setDefaultImg();
        } else {
            image.setImageBitmap(bitmap);
        }
    }

    /** A grey placeholder instead of the image. */
    public void setDefaultImg() {
        image.setImageDrawable(new ColorDrawable(0xFFDDDDDD));
    }

    public void setTips(String tips) {
        // An empty or null tip hides the message line, because SpecialDialog.put hides empty text.
        setMessage(tips);
    }

    public void setEnabled(boolean enabled) {
        input.setEnabled(enabled);
    }

    public void clearAllText() {
        input.setText("");
    }

    public void showSoftInput() {
        input.requestFocus();
        // SOFT_INPUT_STATE_ALWAYS_VISIBLE asks the window to show the keyboard for the focused
        // input.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    public void setOnCompleteListener(Listener l) {
        listener = l;
    }
}
