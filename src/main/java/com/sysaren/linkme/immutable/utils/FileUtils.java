/*
 * Creates a directory, along with any missing parents, unless the path already exists.
 */
package com.sysaren.linkme.immutable.utils;

import java.io.File;

public final class FileUtils {

    public static void createIfNoExists(String dir) {
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }
}
