/*
 * Forwards a click to the photo view's click listener when run. The gesture listener posts it
 * after a single tap, and the next touch-down removes it.
 */
package customview;

class DeferredClickRunnable implements Runnable {
    final PhotoView photoView;

    DeferredClickRunnable(PhotoView photoView) {
        this.photoView = photoView;
    }

    @Override
    public void run() {
        if (photoView.clickListener != null) {
            photoView.clickListener.onClick(photoView);
        }
    }
}
