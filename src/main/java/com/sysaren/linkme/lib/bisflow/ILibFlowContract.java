package com.sysaren.linkme.lib.bisflow;

import android.content.Context;

/** The floating window shown over other apps. */
public interface ILibFlowContract {
    void openFloatingWindow(Context context);

    void closeFloatingWindow(Context context);

    class Factory {
        private static final ILibFlowContract INSTANCE = new LibFlowImpl();

        public static ILibFlowContract getInstance() {
            return INSTANCE;
        }
    }
}
