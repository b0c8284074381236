/*
 * Tracks which TouchableSpan lies under a touch. ACTION_DOWN finds the span and presses it, and
 * any later event other than ACTION_MOVE releases it. Every event invalidates the TextView so the
 * span redraws, and LinkMovementMethod then handles the event.
 */
package com.sysaren.linkme.lib.widget;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/** A LinkMovementMethod that shows a TouchableSpan pressed while touched (the click is LinkMovementMethod's). */
public class LinkTouchMovementMethod extends LinkMovementMethod {
    /**
     * Set between ACTION_DOWN and the next non-move event; one instance holds one pressed span at
     * a time.
     */
    private TouchableSpan pressed;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            pressed = spanAt(widget, buffer, event);
            if (pressed != null) {
                pressed.setPressed(true);
            }
        } else if (action != MotionEvent.ACTION_MOVE && pressed != null) {
            pressed.setPressed(false);
            pressed = null;
        }
        widget.invalidate();
        return super.onTouchEvent(widget, buffer, event);
    }

    private TouchableSpan spanAt(TextView widget, Spannable buffer, MotionEvent event) {
        Layout layout = widget.getLayout();
        if (layout == null) {
            return null;
        }
        // Converts the touch to layout coordinates: with x 120, a total left padding of 20 and
        // scrollX 0, this gives 100.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
        TouchableSpan[] spans = buffer.getSpans(offset, offset, TouchableSpan.class);
        // Only the first span covering the offset is pressed.
        return spans.length > 0 ? spans[0] : null;
    }
}
