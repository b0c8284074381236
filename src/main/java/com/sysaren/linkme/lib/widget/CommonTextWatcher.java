/*
 * Forwards onTextChanged to one listener, tagged with the id given at construction, so a single
 * listener can tell several fields apart; the before and after callbacks do nothing.
 */
package com.sysaren.linkme.lib.widget;

import android.text.Editable;
import android.text.TextWatcher;

/** A TextWatcher that passes onTextChanged on with the id it was made with. */
public class CommonTextWatcher implements TextWatcher {
    public interface OnTextChangeListener {
        void onTextChanged(int id, CharSequence s, int start, int before, int count);
    }

    private final int id;
    private final OnTextChangeListener listener;

    public CommonTextWatcher(int id, OnTextChangeListener listener) {
        this.id = id;
        this.listener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // There is no null check here, so the listener passed in must be non-null.
        listener.onTextChanged(id, s, start, before, count);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
