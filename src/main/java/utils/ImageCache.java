package utils;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * The memory bitmap cache shared by the Volley image loaders: an LRU over an eighth of the heap.
 */
public class ImageCache extends LruCache<String, Bitmap> implements customview.ImageLoader.ImageCache {
    private static ImageCache instance;

    private ImageCache() {
        // The limit is in bytes, because sizeOf counts each bitmap's bytes. A 256 MB heap allows
        // about 32 MB of bitmaps.
        super((int) (Runtime.getRuntime().maxMemory() / 8));
    }

    public static synchronized ImageCache getInstance() {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        // The byte count must stay fixed while the bitmap is cached, or the LRU's running total
        // drifts.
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
