package com.sysaren.linkme.lib.secure;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class LibSecureImpl implements ILibSecureContract {

    @Override
    public String getSignature(SingleKeyType keyType, SingleType type, String... values) {
        StringBuilder text = new StringBuilder();
        for (String value : values) {
            if (value != null) {
                text.append(value);
            }
        }
        text.append(keyType.key);
        try {
            byte[] digest = MessageDigest.getInstance(type.algorithm)
                    .digest(text.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
