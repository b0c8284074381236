/*
 * Adds a tap-to-clear control to an EditText. Every text change shows the grey cross drawable at
 * the right end while text is present and removes it when the field is empty. An ACTION_UP inside
 * that area clears the text.
 */
package com.sysaren.linkme.lib.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/** An EditText showing a clear control at its right end while it holds text; a tap on it empties the field. */
public class ClearEditText extends EditText {
    private Drawable clear; // no initializer: onTextChanged runs during super()

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // mutate() gives this view its own drawable state, so the grey tint does not reach other
        // users of the system drawable.
        clear = context.getDrawable(android.R.drawable.ic_menu_close_clear_cancel).mutate();
        clear.setTint(Color.GRAY);
        int size = (int) getTextSize();
        // setCompoundDrawables uses these bounds as given; the cross is a square as tall as the
        // text size in pixels.
        clear.setBounds(0, 0, size, size);
        update();
    }

    private void update() {
        if (clear != null) {
            Drawable[] d = getCompoundDrawables();
            setCompoundDrawables(d[0], d[1], length() > 0 ? clear : null, d[3]);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        update();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // getTotalPaddingRight includes the drawable's width. With a width of 300 and a total
        // right padding of 50, a release at any x above 250 clears the field; the event still goes
        // on to super.
        if (e.getAction() == MotionEvent.ACTION_UP && isEnabled() && getCompoundDrawables()[2] != null
                && e.getX() > getWidth() - getTotalPaddingRight()) {
            setText("");
        }
        return super.onTouchEvent(e);
    }
}
