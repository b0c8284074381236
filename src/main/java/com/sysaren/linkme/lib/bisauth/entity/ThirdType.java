package com.sysaren.linkme.lib.bisauth.entity;

/** Third-party account kinds; the value is the constant's name. */
public enum ThirdType {
    WX,
    YZT;

    /**
     * The value is the constant's name, so renaming a constant changes what matches.
     */
    public String getValue() {
        return name();
    }

    public static boolean isWX(String type) {
        // A null type is neither kind.
        return WX.getValue().equals(type);
    }

    public static boolean isYZT(String type) {
        return YZT.getValue().equals(type);
    }
}
