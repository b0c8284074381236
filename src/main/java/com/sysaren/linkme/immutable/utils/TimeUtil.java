package com.sysaren.linkme.immutable.utils;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class TimeUtil {

    /** Millis of the date in the pattern, 0 when it can't be parsed. */
    public static long date2TimeStamp(String date, String pattern) {
        try {
            // A new format on each call, since SimpleDateFormat is not thread-safe; Locale.US
            // parses month names the same everywhere.
            return new SimpleDateFormat(pattern, Locale.US).parse(date).getTime();
        } catch (Exception e) {
            // A null date or bad pattern also returns 0.
            return 0;
        }
    }
}
