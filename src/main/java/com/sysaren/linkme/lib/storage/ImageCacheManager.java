package com.sysaren.linkme.lib.storage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.sysaren.linkme.SmallApplication;

/** Loads images over Volley, keeping recent bitmaps in memory. */
public class ImageCacheManager {
    private Context queueContext;
    private RequestQueue queue;
    private ImageLoader loader;

    public ImageLoader.ImageContainer getImage(String url, ImageLoader.ImageListener listener) {
        return loader().get(url, listener);
    }

    // Made lazily, and made again when the application changed (each Robolectric test has its own).
    private synchronized ImageLoader loader() {
        Context context = SmallApplication.getContext();
        if (loader == null || queueContext != context) {
            if (queue != null) {
                queue.stop();
            }
            queueContext = context;
            queue = Volley.newRequestQueue(context);
            loader = new ImageLoader(queue, new BitmapCache());
        }
        return loader;
    }

    private static class BitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {
        BitmapCache() {
            super(4 * 1024 * 1024);
        }

        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }

        @Override
        public Bitmap getBitmap(String url) {
            return get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            put(url, bitmap);
        }
    }
}
