package customview;

import com.android.volley.VolleyError;

/**
 * Listener bound to an ExNetworkImageView. With inLayoutPass set, a result that arrives synchronously
 * is applied one step later instead of at once.
 */
class ImageLoadListener implements ImageLoader.ImageListener {
    final ExNetworkImageView view;
    final boolean inLayoutPass;

    ImageLoadListener(ExNetworkImageView view,boolean inLayoutPass) {
        this.view = view;
        this.inLayoutPass = inLayoutPass;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (view.errorImageId != 0) {
            view.setImageResource(view.errorImageId);
        }
    }

    @Override
    public void onImageLoaded(ImageLoader.ImageContainer response, boolean isImmediate) {
        // An immediate result is reposted to the view, so it comes back with isImmediate false and
        // takes the bitmap or default branch.
        if (isImmediate && inLayoutPass) {
            view.post(new ImageLoadedRunnable(this, response));
        } else if (response.getBitmap() != null) {
            view.setImageBitmap(response.getBitmap());
        } else if (view.defaultImageId != 0) {
            view.setImageResource(view.defaultImageId);
        }
    }
}
