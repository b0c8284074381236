/*
 * Runs a one-second countdown bound to a TextView and reports each tick and the end to an optional
 * callback. The view stays disabled from startTimer until the count finishes or stopTimer cancels
 * it. Separately, the static methods store and read the time a message code was last sent, in
 * their own preferences file.
 */
package com.sysaren.linkme.immutable.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

/** A countdown of whole seconds; the view is disabled while it runs. */
public class Timer {
    private static final String PREF = "com.sysaren.linkme.immutable.timer";
    private static final String KEY = "sendMessageCodeTime";

    private final TextView view;
    private final int seconds;
    private OnTimeCallBack callBack;
    private CountDownTimer countDown;

    public Timer(Context context, TextView view, int seconds) {
        this.view = view;
        this.seconds = seconds;
    }

    public void setTimeUpCallBack(OnTimeCallBack callBack) {
        this.callBack = callBack;
    }

    public void startTimer() {
        // Any running count is cancelled first, so two counts never run side by side.
        stopTimer();
        view.setEnabled(false);
        // For example, 60 seconds gives 60000 ms, with a tick each second.
        countDown = new CountDownTimer(seconds * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The callback field is read at each tick, so a callback set after startTimer is
                // still used.
                if (callBack != null) {
                    callBack.onTiming(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                countDown = null;
                view.setEnabled(true);
                if (callBack != null) {
                    callBack.onTimeUp();
                }
            }
        }.start();
    }

    public void stopTimer() {
        // With no count running, the view is left as it is.
        if (countDown != null) {
            countDown.cancel();
            countDown = null;
            view.setEnabled(true);
        }
    }

    public static void saveSendMessageCodeTime(Context context, long time) {
        context.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit().putLong(KEY, time).apply();
    }

    public static long getSendMessageCodeTime(Context context) {
        // Returns 0 when no time was ever saved.
        return context.getSharedPreferences(PREF, Context.MODE_PRIVATE).getLong(KEY, 0);
    }

    public interface OnTimeCallBack {
        void onTimeUp();

        void onTiming(long millisLeft);
    }
}
