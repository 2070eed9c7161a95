package customview;

import com.android.volley.RequestQueue;

/**
 * The ImageLoader of the ad banner and the collect list (corner radius 0: square pictures).
 */
public class NetworkImageLoader extends ImageLoader {

    /**
     * Passes all three arguments to ImageLoader unchanged.
     */
    public NetworkImageLoader(RequestQueue queue, ImageCache imageCache, int cornerRadius) {
        super(queue, imageCache, cornerRadius);
    }
}
