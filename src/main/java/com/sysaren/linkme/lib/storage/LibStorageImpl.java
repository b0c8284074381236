package com.sysaren.linkme.lib.storage;

import android.content.Context;

class LibStorageImpl implements ILibStorageContract {
    private final ImageCacheManager imageCacheManager = new ImageCacheManager();

    @Override
    public ISharedPreference getSharedPreference(Context context, String name) {
        return new SharedPreferenceImpl(context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    @Override
    public ImageCacheManager getImageCacheManager() {
        return imageCacheManager;
    }
}
