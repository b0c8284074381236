package com.sysaren.linkme.immutable.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public final class FileProvider7 {

    /** A file Uri other apps may write to; enough while the manifest targets SDK 23. */
    public static Uri getUriForFile(Context context, File file) {
        // A plain file Uri; the context is not used.
        return Uri.fromFile(file);
    }
}
