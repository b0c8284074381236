package com.sysaren.linkme.immutable.utils;

public final class Base64 {

    /** Standard Base64, no line breaks. */
    public static String encode(byte[] data) {
        // NO_WRAP keeps the result on one line.
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    /** Accepts line breaks in the text. */
    public static byte[] decode(String text) {
        // DEFAULT skips line breaks; malformed text throws IllegalArgumentException.
        return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
    }
}
