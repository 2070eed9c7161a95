package customview;

import android.graphics.Bitmap;

import com.android.volley.Response;

class ImageResponseListener implements Response.Listener{
    final ImageLoader loader;
    final String cacheKey;

    ImageResponseListener(ImageLoader loader, String cacheKey) {
        this.loader = loader;
        this.cacheKey = cacheKey;
    }

    @Override
    public void onResponse(Object response) {
        // The listener is raw-typed, so Volley passes the decoded bitmap as Object; it is cast
        // back and filed under this listener's cache key.
        loader.deliverBitmap(cacheKey,(Bitmap)response);
    }
}
