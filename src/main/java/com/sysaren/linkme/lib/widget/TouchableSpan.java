/*
 * Draws a clickable span without underline and switches its text and background colours on a
 * pressed flag, which LinkTouchMovementMethod sets; onClick is left to subclasses.
 */
package com.sysaren.linkme.lib.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/** A clickable span drawn in one colour, and in another on a background while pressed. */
public abstract class TouchableSpan extends ClickableSpan {
    private final int normalColor;
    private final int pressedColor;
    private final int pressedBackground;
    private boolean pressed;

    public TouchableSpan(int normalColor, int pressedColor, int pressedBackground) {
        this.normalColor = normalColor;
        this.pressedColor = pressedColor;
        this.pressedBackground = pressedBackground;
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Called when the text is drawn, so a change of pressed shows only after the TextView
        // redraws.
        ds.setColor(pressed ? pressedColor : normalColor);
        // 0 means no background while not pressed.
        ds.bgColor = pressed ? pressedBackground : 0;
        ds.setUnderlineText(false);
    }
}
