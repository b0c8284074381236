package com.sysaren.linkme.lib.config;

/** Build values; the manifest carries the same version. */
public final class ConfigValues {
    /** Stand-in: no build step stamps the commit, so this is a fixed word. */
    public static final String gitSHA1 = "local";

    public static String getVersionName() {
        return "3.6.0";
    }

    public static int getVersionCode() {
        return 360;
    }
}
