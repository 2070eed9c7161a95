/*
 * Routes a Volley request failure back to the image loader under the cache key the request was
 * issued for. The loader can then mark the pending batch as failed and dispatch it.
 */
package customview;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ImageErrorListener implements Response.ErrorListener {
    final ImageLoader loader;
    final String cacheKey;

    ImageErrorListener(ImageLoader loader, String cacheKey) {
        this.loader = loader;
        this.cacheKey = cacheKey;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        loader.deliverError(cacheKey, error);
    }
}
