/*
 * Loads the saved face picture, face_cache.jpg, from external storage synchronously and hands it
 * to the callback.
 */
package com.sysaren.linkme.lib.bisauth;

import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;

class UserFaceMgrImpl implements IUserFaceMgr {

    @Override
    public void display(DisplayCallback callback) {
        File face = new File(Environment.getExternalStorageDirectory(), "face_cache.jpg");
        // decodeFile also yields null for an unreadable file, so null means the picture is missing
        // or cannot be decoded.
        callback.onDisplay(face.exists() ? BitmapFactory.decodeFile(face.getAbsolutePath()) : null);
    }
}
