/*
 * Builds styled text by appending each piece together with a span that covers just that piece.
 */
package com.sysaren.linkme.lib.widget;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

/** A SpannableStringBuilder that appends text together with a span over it. */
public class Spanny extends SpannableStringBuilder {
    public Spanny(CharSequence text) {
        super(text);
    }

    public Spanny(CharSequence text, Object span) {
        super(text);
        setSpan(span, 0, length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public Spanny append(CharSequence text, Object span) {
        // Taking start before appending limits the span to the new text: "ab" plus "cd" gets a
        // span from 2 to 4. EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge outside
        // the span.
        int start = length();
        append(text);
        setSpan(span, start, length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }
}
