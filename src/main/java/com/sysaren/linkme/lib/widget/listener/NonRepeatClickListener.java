package com.sysaren.linkme.lib.widget.listener;

import android.os.SystemClock;
import android.view.View;

import com.sysaren.linkme.SmallApplication;

import java.util.HashMap;
import java.util.Map;

/** A click listener whose implementations drop repeated clicks through ClickCounter. */
public interface NonRepeatClickListener extends View.OnClickListener {

    /** Last accepted click time per id; one counter per application (each Robolectric test starts afresh). */
    class ClickCounter {
        private static ClickCounter instance;
        private final Object app = SmallApplication.getContext();
        private final Map<Integer, Long> last = new HashMap<Integer, Long>();

        public static synchronized ClickCounter getInstance() {
            // A new application context, as in a new test, replaces the counter and drops the old
            // click times.
            if (instance == null || instance.app != SmallApplication.getContext()) {
                instance = new ClickCounter();
            }
            return instance;
        }

        /** True when the same id was clicked (and not ignored) less than ms ago. */
        public synchronized boolean shouldIgnoreClickInMs(int id, long ms) {
            // elapsedRealtime is monotonic, so wall-clock changes cannot block or release clicks.
            long now = SystemClock.elapsedRealtime();
            Long before = last.get(id);
            // Ignored clicks don't move the time: with ms=500, clicks at 0, 300 and 600 are kept,
            // ignored and kept.
            if (before != null && now - before < ms) {
                return true;
            }
            last.put(id, now);
            return false;
        }
    }
}
