/*
 * Converts between image bytes, bitmaps and JPEG files: it decodes a byte array, scales a bitmap
 * to a target size and writes a bitmap into a directory.
 */
package com.sysaren.linkme.immutable.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sysaren.linkme.immutable.log.Lg;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ImageUtil {

    /** null for no or undecodable bytes. */
    public static Bitmap byteToBitmap(byte[] data) {
        return data == null || data.length == 0 ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    public static Bitmap zoomBitmap(Bitmap bitmap, int w, int h) {
        // Sizes are clamped to at least 1 because createScaledBitmap rejects zero or negative
        // sizes, so a request of 0 by 40 yields 1 by 40.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, w), Math.max(1, h), true);
    }

    /** Writes dir/name.jpg. */
    public static void savePhotoToSDCard(Bitmap bitmap, String dir, String name) {
        File folder = new File(dir);
        // A file of the same name is overwritten; failures are logged, never thrown, and the
        // stream is closed in finally.
        folder.mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(folder, name + ".jpg"));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            Lg.e(e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Lg.e(e);
                }
            }
        }
    }
}
