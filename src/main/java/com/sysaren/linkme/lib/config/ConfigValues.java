package com.sysaren.linkme.lib.config;

import java.util.ResourceBundle;

/** Build values; the manifest carries the same version. */
public final class ConfigValues {
    /** The commit the build was made from: the build writes it to git.properties beside this class. */
    public static final String gitSHA1 = ResourceBundle.getBundle("com.sysaren.linkme.lib.config.git").getString("gitSHA1");

    public static String getVersionName() {
        return "3.6.0";
    }

    public static int getVersionCode() {
        return 360;
    }
}
