package com.sysaren.linkme;

import android.app.Application;
import android.content.Context;

import com.squareup.leakcanary.RefWatcher;

public class SmallApplication extends Application {
    /**
     * Holds the application context rather than an activity, so keeping it static does not keep a
     * screen alive.
     */
    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // Null until onCreate runs, so static helpers must not be called earlier.
        sContext = getApplicationContext();
    }

    /** The application context, set in onCreate. */
    public static Context getContext() {
        return sContext;
    }

    /** A build without LeakCanary's analyser gets RefWatcher.DISABLED, which watches nothing. */
    public static RefWatcher getRefWatcher(Context context) {
        return RefWatcher.DISABLED;
    }
}
