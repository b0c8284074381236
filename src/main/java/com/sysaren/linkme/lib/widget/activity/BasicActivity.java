/*
 * Wraps every screen's content in a FrameLayout root that holds a vertical column, with the NavBar
 * on top and the content filling the rest. The loading overlay is added to that root above the
 * column. Each setContentView call rebuilds the NavBar and reruns initComp, initData and
 * initListener in that order, so views exist before data and listeners touch them. Subscriptions
 * passed to subscribe are unsubscribed together in onDestroy.
 */
package com.sysaren.linkme.lib.widget.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sysaren.linkme.lib.widget.NavBar;
import com.sysaren.linkme.lib.widget.ToastUtil;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Base screen: setContentView puts the content under a NavBar, then calls initComp, initData,
 * initListener. The loading bar is an overlay over the whole screen; subscriptions end in onDestroy.
 */
public abstract class BasicActivity extends Activity implements IView {
    /**
     * Both context fields refer to this activity.
     */
    protected Context mContext = this;
    protected Context context = this;
    protected NavBar navigationBar;
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private FrameLayout root;
    private View loading;

    protected abstract void initComp();

    protected abstract void initData();

    protected abstract void initListener();

    @Override
    public void setContentView(int layoutResID) {
        // Inflating with a null parent drops the layout root's own layout parameters; the content
        // gets the ones set below instead.
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        navigationBar = new NavBar(this);
        column.addView(navigationBar);
        // MATCH_PARENT width with height 0 and weight 1 fills the height the NavBar leaves.
        column.addView(view, new LinearLayout.LayoutParams(-1, 0, 1));
        root = new FrameLayout(this);
        root.addView(column);
        super.setContentView(root);
        // Runs after super.setContentView so initComp can find the inflated views.
        initComp();
        initData();
        initListener();
    }

    public void displayLoadingBar() {
        displayLoadingBar(null, 0);
    }

    public void displayLoadingBar(String msg) {
        displayLoadingBar(msg, 0);
    }

    /** Shows the icon (or a spinner when iconRes is 0) and msg over the screen, blocking touches. */
    public void displayLoadingBar(String msg, int iconRes) {
        // Removing any earlier overlay first keeps at most one on screen; before setContentView
        // there is no root, so nothing is shown.
        hideLoadingBar();
        if (root == null) {
            return;
        }
        LinearLayout box = new LinearLayout(this);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setBackgroundColor(0x66000000);
        // A clickable full-screen overlay takes the touches, so views below cannot be pressed
        // while it shows.
        box.setClickable(true);
        if (iconRes != 0) {
            ImageView icon = new ImageView(this);
            icon.setImageResource(iconRes);
            box.addView(icon);
        } else {
            box.addView(new ProgressBar(this));
        }
        if (!TextUtils.isEmpty(msg)) {
            TextView text = new TextView(this);
            text.setText(msg);
            text.setTextColor(Color.WHITE);
            box.addView(text);
        }
        root.addView(box, -1, -1);
        loading = box;
    }

    public void hideLoadingBar() {
        if (loading != null) {
            // loading is only set after root exists, so root is non-null here.
            root.removeView(loading);
            loading = null;
        }
    }

    @Override
    public void showLoadingBar() {
        displayLoadingBar();
    }

    @Override
    public void dismissLoadingBar() {
        hideLoadingBar();
    }

    @Override
    public void showToastFail(String msg) {
        ToastUtil.toastWithIconFail(this, msg);
    }

    @Override
    public void showToastOk(String msg) {
        ToastUtil.toastWithIconOk(this, msg);
    }

    /** Clears the view's focus and hides the keyboard. */
    public void loseFocus(View v) {
        // The keyboard is hidden through the view's window token, after its focus is cleared.
        v.clearFocus();
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public void subscribe(Subscription s) {
        if (s != null) {
            // Null is ignored, so callers can pass a result that may be null.
            subscriptions.add(s);
        }
    }

    public Activity getActivity() {
        return this;
    }

    @Override
    protected void onDestroy() {
        // Unsubscribes before the activity finishes destroying, so subscribed callbacks no longer
        // receive events.
        subscriptions.unsubscribe();
        super.onDestroy();
    }
}
