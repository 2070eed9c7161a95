/*
 * Applies pinch scaling to the photo view's cumulative scale and matrix, about the gesture's focal
 * point.
 */
package customview;

import android.view.ScaleGestureDetector;

class PhotoViewScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
    final PhotoView photoView;

    PhotoViewScaleListener(PhotoView photoView) {
        this.photoView = photoView;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float scaleFactor = detector.getScaleFactor();

        // A NaN or infinite factor is dropped and reported as unhandled, so it never reaches scale
        // or the matrix.
        if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor)) {
            return false;
        }
        // scale is the running product of factors. For example, 1.1 and then 1.2 from 1.0 gives
        // 1.32.
        photoView.scale *= scaleFactor;
        photoView.animMatrix.postScale(scaleFactor, scaleFactor,
                detector.getFocusX(), detector.getFocusY());
        photoView.applyMatrix();
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Returning true lets the detector go on to deliver onScale calls.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {

    }
}
