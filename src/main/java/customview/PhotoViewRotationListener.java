/*
 * Applies rotation steps to the photo view only after the gesture has turned far enough.
 */
package customview;

class PhotoViewRotationListener implements RotationListener {
    final PhotoView photoView;

    PhotoViewRotationListener(PhotoView photoView) {
        this.photoView = photoView;
    }

    @Override
    public void onRotate(float thetaDegree, float focusX, float focusY) {
        // Each delta is accumulated. For example, steps of 20 and then 16 reach 36 and switch
        // rotating on, but those first 36 degrees are never applied to the matrix.
        photoView.pendingRotation += thetaDegree;

        if (photoView.isRotating) {
            photoView.rotateDegree += thetaDegree;
            photoView.animMatrix.postRotate(thetaDegree, focusX, focusY);
        } else {
            // Start rotating once the accumulated angle passes 35 degrees
            if (Math.abs(photoView.pendingRotation) >= 35.0F) {
                photoView.isRotating = true;
                photoView.pendingRotation = 0;
            }
        }
    }
}
