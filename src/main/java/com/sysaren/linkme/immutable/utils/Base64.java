package com.sysaren.linkme.immutable.utils;

public final class Base64 {

    /** Standard Base64, no line breaks. */
    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }

    /** Accepts line breaks in the text. */
    public static byte[] decode(String text) {
        return java.util.Base64.getMimeDecoder().decode(text);
    }
}
