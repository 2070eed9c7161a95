/*
 * Receives one rotation step in degrees together with the gesture's focal point.
 */
package customview;

interface RotationListener {
    void onRotate(float degrees, float focusX, float focusY);
}
