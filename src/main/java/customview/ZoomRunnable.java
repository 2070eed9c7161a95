/*
 * Defers a clip animation on the photo view's translator until the runnable executes. It uses the
 * focus point and callback captured at construction, with each focus coordinate reduced by one.
 */
package customview;

class ZoomRunnable implements Runnable {
    final PhotoView photoView;
    final float focusX;
    final float focusY;
    final PhotoView.ClipCallback animation;

    ZoomRunnable(PhotoView photoView,float focusX, float focusY, PhotoView.ClipCallback animation) {
        this.photoView = photoView;
        this.focusX = focusX;
        this.focusY = focusY;
        this.animation = animation;
    }

    @Override
    public void run() {
        photoView.translator.withClip(1, 1, focusX - 1, focusY - 1, 160, animation);
    }
}
