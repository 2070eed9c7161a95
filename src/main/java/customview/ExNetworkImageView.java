package customview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows the picture at a URL through an ImageLoader: the default image while it
 * loads, the error image when it fails. A new URL cancels the request of the old one; a result that
 * arrives during layout is applied just after it.
 */
public class ExNetworkImageView extends ImageView {
    int defaultImageId;
    int errorImageId;
    private String url;
    private ImageLoader imageLoader;
    private ImageLoader.ImageContainer container;

    public ExNetworkImageView(Context context) {
        this(context, null);
    }

    public ExNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDefaultImageResId(int defaultImage) {
        defaultImageId = defaultImage;
    }

    public void setErrorImageResId(int errorImage) {
        errorImageId = errorImage;
    }

    public void setImageUrl(String url, ImageLoader imageLoader) {
        this.url = url;
        this.imageLoader = imageLoader;
        load(false);
    }

    public void loadImage(String url, ScaledImageLoader imageLoader) {
        setImageUrl(url, imageLoader);
    }

    private void load(boolean inLayout) {
        if (imageLoader == null) return;
        if (container != null) {
            // The same URL is already requested, so keep it; otherwise each layout pass would
            // reload.
            if (TextUtils.equals(container.getRequestUrl(), url)) return;
            container.cancelRequest();
            container = null;
        }
        // With no URL, show the default image or nothing, and make no request.
        if (TextUtils.isEmpty(url)) {
            if (defaultImageId != 0) setImageResource(defaultImageId);
            else setImageBitmap(null);
            return;
        }
        // inLayout tells the listener the request began during layout.
        container = imageLoader.get(url, new ImageLoadListener(this, inLayout));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Starts the request once the view is laid out; later passes stop at the URL check.
        load(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (container != null) {
            container.cancelRequest();
            setImageBitmap(null);
            // Cleared so that after reattaching, the next layout requests the image again.
            container = null;
        }
        super.onDetachedFromWindow();
    }
}
