package customview;

import com.android.volley.RequestQueue;

/**
 * An ImageLoader that decodes every picture at most maxWidth pixels wide (the goods detail pager
 * passes the screen width), with square corners.
 */
public class ScaledImageLoader extends ImageLoader {
    private final int maxWidth;

    public ScaledImageLoader(RequestQueue queue, ImageCache imageCache, int maxWidth) {
        super(queue, imageCache, 0);
        this.maxWidth = maxWidth;
    }

    @Override
    public ImageContainer get(String requestUrl, ImageListener imageListener) {
        // Every two-argument get is limited to maxWidth. The height argument stays 0.
        return get(requestUrl, imageListener, maxWidth, 0);
    }
}
