/*
 * Wraps a focusable, full-screen PopupWindow around a view supplied by a subclass and shows it
 * anchored to the bottom of the activity's decor view. The subclass supplies the content, the view
 * to animate and an optional tap-to-dismiss view; showPopupWindow() plays initShowAnimation() on
 * the animated view only when both are non-null.
 */
package com.sysaren.linkme.lib.widget.basePopup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;

/**
 * A full-screen PopupWindow (shown at the bottom of the activity's decor view) holding
 * onCreatePopupView(); a tap on getClickToDismissView() dismisses it, initAnimaView() runs
 * initShowAnimation() when shown.
 */
public abstract class BasePopupWindow {
    private final Activity activity;
    private final PopupWindow popup;

    public BasePopupWindow(Activity activity) {
        this.activity = activity;
        // onCreatePopupView() and getClickToDismissView() run inside this superclass constructor,
        // so a subclass's own field initializers have not run yet when they are called.
        popup = new PopupWindow(onCreatePopupView(), ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(0x66000000));
        View dismissView = getClickToDismissView();
        if (dismissView != null) {
            dismissView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    public abstract View onCreatePopupView();

    public abstract View initAnimaView();

    public abstract View getClickToDismissView();

    /**
     * Returning null, the default, shows the popup without any animation.
     */
    protected Animation initShowAnimation() {
        return null;
    }

    public Activity getContext() {
        return activity;
    }

    /**
     * fromY and toY are pixel offsets on the Y axis only; X stays at 0 throughout.
     */
    public Animation getTranslateAnimation(int fromY, int toY, int millis) {
        Animation a = new TranslateAnimation(0, 0, fromY, toY);
        a.setDuration(millis);
        return a;
    }

    public void showPopupWindow() {
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        View animaView = initAnimaView();
        Animation a = initShowAnimation();
        if (animaView != null && a != null) {
            animaView.startAnimation(a);
        }
    }

    public void dismiss() {
        popup.dismiss();
    }
}
