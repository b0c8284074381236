/*
 * Makes random nonces of letters and digits, drawing from SecureRandom.
 */
package com.sysaren.linkme.immutable.utils;

import java.security.SecureRandom;

public final class RSAUtils {
    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /** n random letters and digits. */
    public static String nonce(int n) {
        // Each character is drawn uniformly from the 62-character alphabet; an n of 0 yields "",
        // while a negative n makes the StringBuilder constructor throw.
        StringBuilder sb = new StringBuilder(n);
        for (int i = 0; i < n; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
