/*
 * Shares one ImageLoader built on MyVolley's queue, so image requests share that queue with other
 * calls and a small memory cache sits in front of them.
 */
package com.team.s.sweettalk.common.http.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.team.s.sweettalk.common.http.MyVolley;

/**
 * The app's one ImageLoader: loads pictures on MyVolley's queue and keeps recent ones in memory.
 */
public class AuthImageLoader extends ImageLoader {
    private static AuthImageLoader instance;

    private AuthImageLoader(Context context) {
        super(MyVolley.getInstance(context).getRequestQueue(), new ImageCache() {
            // The limit of 50 counts entries because sizeOf is not overridden, so up to 50 bitmaps
            // stay cached whatever their byte size, and the least recently used entry is dropped
            // first.
            private final LruCache<String, Bitmap> mCache = new LruCache<>(50);

            @Override
            public Bitmap getBitmap(String url) {
                return mCache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                mCache.put(url, bitmap);
            }
        });
    }

    public static synchronized AuthImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new AuthImageLoader(context);
        }
        return instance;
    }
}
