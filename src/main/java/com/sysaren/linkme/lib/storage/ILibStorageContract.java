package com.sysaren.linkme.lib.storage;

import android.content.Context;

public interface ILibStorageContract {

    /** The preferences file of that name (MODE_PRIVATE). */
    ISharedPreference getSharedPreference(Context context, String name);

    ImageCacheManager getImageCacheManager();

    class Factory {
        private static final ILibStorageContract INSTANCE = new LibStorageImpl();

        public static ILibStorageContract getSingleInstance(Context context) {
            return INSTANCE;
        }
    }
}
