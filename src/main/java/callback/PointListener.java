/*
 * Callback receiving one point as float x and y coordinates.
 */
package callback;

public interface PointListener {

    public void onPoint(float x, float y);
}
