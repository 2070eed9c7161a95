/*
 * Adapts loader callbacks to a plain ImageView. A loaded bitmap is shown; otherwise the default
 * resource is shown, and errors show the error resource.
 */
package customview;

import android.widget.ImageView;

import com.android.volley.VolleyError;

final class ImageViewListener implements ImageLoader.ImageListener {
    final int errorResId;
    final ImageView view;
    final int defaultResId;

    ImageViewListener(int errorResId, ImageView view, int defaultResId) {
        this.errorResId = errorResId;
        this.view = view;
        this.defaultResId = defaultResId;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (errorResId != 0) {
            view.setImageResource(errorResId);
        }
    }

    @Override
    public void onImageLoaded(ImageLoader.ImageContainer response, boolean isImmediate) {
        // A container with no bitmap is the immediate callback of a fetch still in progress. In
        // either branch, a resource id of 0 leaves the current image untouched.
        if (response.getBitmap() != null) {
            view.setImageBitmap(response.getBitmap());
        } else if (defaultResId != 0) {
            view.setImageResource(defaultResId);
        }
    }
}
