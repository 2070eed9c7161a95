package callback;

public interface PointListener {

    public void onPoint(float position, float arg);
}
