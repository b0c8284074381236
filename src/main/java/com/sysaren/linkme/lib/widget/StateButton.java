/*
 * Gives a Button a StateListDrawable of three solid GradientDrawables and a text ColorStateList,
 * with one colour each for the disabled, pressed and default states.
 */
package com.sysaren.linkme.lib.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.Button;

/** A Button on solid normal / pressed / disabled colours (grey text when disabled). */
public class StateButton extends Button {
    private final GradientDrawable[] backgrounds = new GradientDrawable[3];

    public StateButton(Context context) {
        this(context, null);
    }

    public StateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        int[] colors = {0xFFBFC8D6, 0xFF2A6FD0, 0xFF3A8DFF};
        // A StateListDrawable uses the first entry that matches, so the disabled entry comes first
        // and wins even while pressed. The empty set matches anything and must stay last;
        // -state_enabled matches when enabled is false.
        int[][] states = {{-android.R.attr.state_enabled}, {android.R.attr.state_pressed}, {}};
        StateListDrawable list = new StateListDrawable();
        for (int i = 0; i < 3; i++) {
            backgrounds[i] = new GradientDrawable();
            backgrounds[i].setColor(colors[i]);
            list.addState(states[i], backgrounds[i]);
        }
        setBackground(list);
        // Text is light grey when disabled and white in every other state.
        setTextColor(new ColorStateList(new int[][]{states[0], states[2]}, new int[]{0xFFEEEEEE, Color.WHITE}));
    }

    /** Corner radii as GradientDrawable.setCornerRadii takes them (8 values: x, y per corner). */
    public void setRadius(float[] radii) {
        // All three backgrounds share the radii, so the corners look the same in every state.
        for (GradientDrawable background : backgrounds) {
            background.setCornerRadii(radii);
        }
    }
}
