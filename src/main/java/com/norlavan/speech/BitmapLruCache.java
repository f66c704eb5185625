/*
 * Volley image cache backed by an LruCache whose capacity and entry sizes are both counted in
 * kilobytes, keyed by image URL.
 */
package com.norlavan.speech;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

public class BitmapLruCache extends LruCache
        implements com.android.volley.toolbox.ImageLoader.ImageCache {

    @Override
    protected int sizeOf(Object key, Object value) {
        return bitmapSize((String) key, (Bitmap) value);
    }

    /**
     * Returns an eighth of the maximum heap size, in kilobytes.
     */
    public static int defaultCacheSize() {
        int size = (int) (Runtime.getRuntime().maxMemory() / 1024);
        return size / 8;
    }

    public BitmapLruCache() {
        this(defaultCacheSize());
    }

    public BitmapLruCache(int sizeInKiloBytes) {
        super(sizeInKiloBytes);
    }

    protected int bitmapSize(String key, Bitmap value) {
        // Integer division rounds down, so a bitmap with 400 row bytes and 100 rows counts as 39
        // KB, and one under 1 KB counts as 0.
        return value.getRowBytes() * value.getHeight() / 1024;
    }

    @Override
    public Bitmap getBitmap(String url) {
        return (Bitmap) get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }

}
