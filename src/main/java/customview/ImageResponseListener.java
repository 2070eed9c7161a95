/*
 * Passes a successfully decoded bitmap to the image loader together with the cache key it was
 * requested under. The loader then rounds its corners when a radius is set, caches it, and batches
 * it for delivery.
 */
package customview;

import android.graphics.Bitmap;

import com.android.volley.Response;

class ImageResponseListener implements Response.Listener<Bitmap> {
    final ImageLoader loader;
    final String cacheKey;

    ImageResponseListener(ImageLoader loader, String cacheKey) {
        this.loader = loader;
        this.cacheKey = cacheKey;
    }

    @Override
    public void onResponse(Bitmap response) {
        // Files the decoded bitmap under this listener's cache key.
        loader.deliverBitmap(cacheKey, response);
    }
}
