/*
 * Shows a drawable through a matrix with two parts: baseMatrix fits the picture into the view,
 * centred, and animMatrix adds the user's turn, scale and move. fitPicture resets both when the
 * drawable or the view size changes. applyMatrix combines them and refreshes imgRect, the
 * picture's bounds on screen. With zoom enabled, onTouchEvent passes two-finger twists to the
 * rotation listener and every event to the gesture and scale detectors. On release, onUp queues
 * animations on the Translator, which rebuilds animMatrix through compose on each frame.
 */
package customview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.OverScroller;
import android.widget.Scroller;

/**
 * An image viewer: once zoom is enabled it pans, flings, pinches, twists and double-tap zooms its
 * picture. The picture first fits the view (baseRect); animMatrix holds the user's changes on top.
 * When a gesture ends the picture animates back to a whole quarter turn, a scale between 1 and
 * MAX_SCALE, and a place that leaves no gap at an edge (centred where it is smaller than the view).
 * The gesture helpers (PhotoViewGestureListener, PhotoViewScaleListener, PhotoViewRotationListener)
 * work on the package fields below.
 */
public class PhotoView extends ImageView {

    /**
     * Receives the two values animated by withClip, once per frame.
     */
    interface ClipCallback {
        void onClip(float x, float y);
    }

    /**
     * The largest scale onUp lets the picture settle at.
     */
    static final float MAX_SCALE = 2.5f;
    private static final int ANIMATION_MS = 320;

    boolean hasOverTranslate, hasMultiTouch, isRotating, allowOverScrollX, allowOverScrollY, isZoomedIn;
    /**
     * imgRect is the picture on screen after both matrices, widgetRect the view, and baseRect the
     * fitted picture before the user's changes; prepareOverScroll sets edgeRect.
     */
    final RectF imgRect = new RectF(), widgetRect = new RectF(), edgeRect = new RectF(),
            baseRect = new RectF(), tmpRect = new RectF();
    final Matrix animMatrix = new Matrix(), tmpMatrix = new Matrix();
    final PointF scaleCenter = new PointF(), rotateCenter = new PointF();
    /**
     * scale is applied to baseRect about scaleCenter; 1 means the fitted size.
     */
    float rotateDegree, scale = 1, pendingRotation, halfBaseWidth, halfBaseHeight;
    int translateX, translateY;
    final Runnable clickRunnable = new DeferredClickRunnable(this);
    OnClickListener clickListener;
    final Translator translator = new Translator();

    private final Matrix baseMatrix = new Matrix(), drawMatrix = new Matrix();
    private final RectF drawableRect = new RectF();
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private final RotationListener rotationListener = new PhotoViewRotationListener(this);
    /**
     * 140dp in pixels; a picture pulled this far past its edge gets no more movement from
     * resistanceX.
     */
    private final float maxOverResistance;
    private float lastAngle;
    private boolean zoomEnabled;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Calls the superclass directly so that the matrix set by applyMatrix is what gets drawn.
        super.setScaleType(ScaleType.MATRIX);
        gestureDetector = new GestureDetector(context, new PhotoViewGestureListener(this));
        scaleDetector = new ScaleGestureDetector(context, new PhotoViewScaleListener(this));
        maxOverResistance = 140 * getResources().getDisplayMetrics().density;
    }

    public void enableZoom() {
        zoomEnabled = true;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        clickListener = l;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The new drawable is refitted, and any zoom, turn or move is dropped.
        fitPicture();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitPicture();
    }

    /** Fits the picture into the view and forgets the user's changes. */
    private void fitPicture() {
        Drawable d = getDrawable();
        // Nothing is fitted until the view has a width and the drawable a positive intrinsic
        // width; onSizeChanged tries again once the view is sized.
        if (getWidth() == 0 || d == null || d.getIntrinsicWidth() <= 0) return;
        // Stops any running animation so it cannot write old values over the reset below.
        translator.stop();
        widgetRect.set(0, 0, getWidth(), getHeight());
        drawableRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        // CENTER keeps the aspect ratio: a 2000x1000 picture in a 1080x1920 view becomes 1080x540,
        // with its top at 690.
        baseMatrix.setRectToRect(drawableRect, widgetRect, Matrix.ScaleToFit.CENTER);
        baseMatrix.mapRect(baseRect, drawableRect);
        halfBaseWidth = baseRect.width() / 2;
        halfBaseHeight = baseRect.height() / 2;
        scaleCenter.set(baseRect.centerX(), baseRect.centerY());
        rotateCenter.set(scaleCenter);
        scale = 1;
        rotateDegree = translateX = translateY = 0;
        isZoomedIn = false;
        animMatrix.reset();
        applyMatrix();
    }

    void applyMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(animMatrix);
        setImageMatrix(drawMatrix);
        drawMatrix.mapRect(imgRect, drawableRect);
        allowOverScrollX = imgRect.width() > widgetRect.width();
        allowOverScrollY = imgRect.height() > widgetRect.height();
    }

    /** The base picture turned about rotateCenter, scaled about scaleCenter, then moved. */
    private void compose(Matrix m, float s) {
        m.reset();
        // Moves the fitted picture's centre onto rotateCenter. This is zero right after
        // fitPicture, where the two centres coincide.
        m.postTranslate(rotateCenter.x - halfBaseWidth - baseRect.left, rotateCenter.y - halfBaseHeight - baseRect.top);
        m.postRotate(rotateDegree, rotateCenter.x, rotateCenter.y);
        m.postScale(s, s, scaleCenter.x, scaleCenter.y);
        m.postTranslate(translateX, translateY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!zoomEnabled) return super.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_POINTER_DOWN) {
            hasMultiTouch = true;
            pendingRotation = 0;
        }
        if (event.getPointerCount() > 1) {
            // the twist of the first two fingers, in degrees since the last event
            float angle = (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
            if (action == MotionEvent.ACTION_MOVE) {
                // Wraps the change into -180..180, so crossing the ±180 line of atan2 is not read
                // as almost a full turn. Example: going from 170 to -170 gives (-340+540)%360-180
                // = 20.
                float delta = (angle - lastAngle + 540) % 360 - 180;
                rotationListener.onRotate(delta, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                applyMatrix();
            }
            // Also updated on the event when the second finger lands, so the first move measures
            // from that moment.
            lastAngle = angle;
        }
        gestureDetector.onTouchEvent(event);
        scaleDetector.onTouchEvent(event);
        // Settles only when the last finger lifts or the gesture is cancelled.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) onUp(event);
        return true;
    }

    /** Settles the picture after a gesture: quarter turn, allowed scale, no gap at the edges. */
    void onUp(MotionEvent e) {
        // Does nothing while an animation runs, so a release never queues a second settle on top
        // of one.
        if (translator.isRunning) return;
        if (isRotating || rotateDegree % 90 != 0) {
            // Rounds to the nearest quarter turn: 130 degrees becomes 90, and 140 becomes 180.
            float to = Math.round(rotateDegree / 90) * 90;
            translator.withRotate((int) rotateDegree, (int) to);
            // Set to the target at once, but while the rotator runs each frame overwrites it with
            // the interpolated angle.
            rotateDegree = to;
        }
        // Example: a pinch to 3.2 settles at 2.5, and a pinch to 0.6 settles at 1.
        float target = Math.max(1, Math.min(MAX_SCALE, scale));
        if (target != scale) translator.withScale(scale, target);
        isZoomedIn = target > 1;
        // Both centres move to the picture's current centre and the move is cleared, so tmpRect
        // below is where the picture will end: centred where it is now, at the target turn and
        // scale.
        scaleCenter.set(imgRect.centerX(), imgRect.centerY());
        rotateCenter.set(scaleCenter);
        translateX = translateY = 0;
        compose(tmpMatrix, target);
        tmpMatrix.mapRect(tmpRect, baseRect);
        // The move that closes any edge gap is animated together with the scale and the turn.
        keepInBounds(tmpRect);
        translator.start();
    }

    /** Queues the move that brings rect inside the view, or centres it where it is smaller. */
    void keepInBounds(RectF rect) {
        int dx = 0, dy = 0;
        // Example along x in a 1080-wide view: a 900-wide rect centred at 500 moves by 40, and a
        // 1500-wide rect with left edge 100 moves by -100.
        if (rect.width() <= widgetRect.width()) dx = Math.round(widgetRect.centerX() - rect.centerX());
        else if (rect.left > widgetRect.left) dx = Math.round(widgetRect.left - rect.left);
        else if (rect.right < widgetRect.right) dx = Math.round(widgetRect.right - rect.right);
        if (rect.height() <= widgetRect.height()) dy = Math.round(widgetRect.centerY() - rect.centerY());
        else if (rect.top > widgetRect.top) dy = Math.round(widgetRect.top - rect.top);
        else if (rect.bottom < widgetRect.bottom) dy = Math.round(widgetRect.bottom - rect.bottom);
        translator.withTranslate(dx, dy);
    }

    /** Whether a drag by distance moves the picture without opening a gap at its edge. */
    boolean canScrollX(float distance) {
        if (imgRect.width() <= widgetRect.width()) return false;
        // A positive distance is tested as moving the picture left and a negative one as moving it
        // right; it is allowed only while the trailing edge stays outside the view.
        return distance < 0 ? Math.round(imgRect.left) - distance < widgetRect.left
                : Math.round(imgRect.right) - distance > widgetRect.right;
    }

    boolean canScrollY(float distance) {
        if (imgRect.height() <= widgetRect.height()) return false;
        return distance < 0 ? Math.round(imgRect.top) - distance < widgetRect.top
                : Math.round(imgRect.bottom) - distance > widgetRect.bottom;
    }

    /** Marks where the picture's visible part was when it began to be pulled past its edge. */
    void prepareOverScroll() {
        if (!hasOverTranslate) {
            // The overlap of picture and view, recorded only while no over-translate is in effect.
            edgeRect.set(Math.max(imgRect.left, widgetRect.left), Math.max(imgRect.top, widgetRect.top),
                    Math.min(imgRect.right, widgetRect.right), Math.min(imgRect.bottom, widgetRect.bottom));
        }
    }

    /** The part of distance that moves the picture when it is already overScroll past its edge. */
    float resistanceX(float overScroll, float distance) {
        // The share of the finger's movement falls off linearly. With maxOverResistance at 420
        // pixels, a picture already 210 pixels past its edge moves 5 for each 10 of finger
        // movement, and at 420 or more it moves 0.
        return distance * Math.max(0, maxOverResistance - Math.abs(overScroll)) / maxOverResistance;
    }

    float resistanceY(float overScroll, float distance) {
        return resistanceX(overScroll, distance);
    }

    /** Runs the queued animations together, one frame at a time. */
    class Translator implements Runnable {
        /**
         * True from start until a frame finds every scroller finished, or until stop.
         */
        boolean isRunning;
        private final OverScroller flinger = new OverScroller(getContext());
        private final Scroller mover = new Scroller(getContext(), new DecelerateInterpolator());
        private final Scroller scaler = new Scroller(getContext(), new DecelerateInterpolator());
        private final Scroller rotator = new Scroller(getContext(), new DecelerateInterpolator());
        private final Scroller clipper = new Scroller(getContext(), new DecelerateInterpolator());
        private ClipCallback clipCallback;
        private int flungX, flungY, movedX, movedY;

        void withTranslate(int dx, int dy) {
            // The mover runs from 0 and remembers what it has already applied, so each frame adds
            // only the new part to translateX/Y.
            movedX = movedY = 0;
            mover.startScroll(0, 0, dx, dy, ANIMATION_MS);
        }

        void withFling(float velocityX, float velocityY) {
            flungX = flungY = 0;
            // The bounds stop the fling where an edge of the picture meets the view's edge.
            // Example: a picture spanning -200 to 1500 in a 1080-wide view may move between -420
            // and 200.
            flinger.fling(0, 0, (int) velocityX, (int) velocityY,
                    Math.round(Math.min(0, widgetRect.right - imgRect.right)), Math.round(Math.max(0, widgetRect.left - imgRect.left)),
                    Math.round(Math.min(0, widgetRect.bottom - imgRect.bottom)), Math.round(Math.max(0, widgetRect.top - imgRect.top)));
        }

        void withScale(float from, float to) {
            // Scroller works in ints, so the scale is carried in ten-thousandths: going from 1.0
            // to 2.5 runs from 10000 over 15000.
            scaler.startScroll((int) (from * 10000), 0, (int) ((to - from) * 10000), 0, ANIMATION_MS);
        }

        void withRotate(int from, int to) {
            rotator.startScroll(from, 0, to - from, 0, ANIMATION_MS);
        }

        void withClip(float fromX, float fromY, float dx, float dy, int duration, ClipCallback callback) {
            clipCallback = callback;
            // Same ten-thousandths scaling as withScale, for both values.
            clipper.startScroll((int) (fromX * 10000), (int) (fromY * 10000), (int) (dx * 10000), (int) (dy * 10000), duration);
        }

        void start() {
            isRunning = true;
            // Frames run on the display's animation ticks.
            postOnAnimation(this);
        }

        void stop() {
            // Drops a frame already posted as well as ending every scroller.
            removeCallbacks(this);
            flinger.abortAnimation();
            mover.abortAnimation();
            scaler.abortAnimation();
            rotator.abortAnimation();
            clipper.abortAnimation();
            isRunning = false;
        }

        @Override
        public void run() {
            // Becomes true if any scroller is still running this frame; only then is the next
            // frame posted.
            boolean busy = false;
            if (scaler.computeScrollOffset()) {
                // Replaces scale outright, so any other change made during the animation is lost.
                scale = scaler.getCurrX() / 10000f;
                busy = true;
            }
            if (rotator.computeScrollOffset()) {
                rotateDegree = rotator.getCurrX();
                busy = true;
            }
            if (mover.computeScrollOffset()) {
                translateX += mover.getCurrX() - movedX;
                translateY += mover.getCurrY() - movedY;
                movedX = mover.getCurrX();
                movedY = mover.getCurrY();
                busy = true;
            }
            if (flinger.computeScrollOffset()) {
                translateX += flinger.getCurrX() - flungX;
                translateY += flinger.getCurrY() - flungY;
                flungX = flinger.getCurrX();
                flungY = flinger.getCurrY();
                busy = true;
            }
            if (clipper.computeScrollOffset()) {
                clipCallback.onClip(clipper.getCurrX() / 10000f, clipper.getCurrY() / 10000f);
                busy = true;
            }
            // animMatrix is rebuilt from the fields on every frame, including the last one, so the
            // picture lands on the final values.
            compose(animMatrix, scale);
            applyMatrix();
            if (busy) postOnAnimation(this);
            else isRunning = false;
        }
    }
}
