package com.sysaren.linkme.lib.bisauth;

import android.graphics.Bitmap;
import android.os.Environment;

/** The user's face picture, as PicCutActivity saved it (face_cache.jpg in external storage). */
public interface IUserFaceMgr {
    /**
     * Fixed once, when the interface is first initialised.
     */
    String CACHE_BASE = Environment.getExternalStorageDirectory().getAbsolutePath() + "/linkme";
    String CACHE_IMAGES = CACHE_BASE + "/images";
    String CACHE_IMAGES_FACE = CACHE_IMAGES + "/face";

    /** Hands the face, or null when none was saved, on the calling thread. */
    void display(DisplayCallback callback);

    interface DisplayCallback {
        void onDisplay(Bitmap bitmap);
    }
}
