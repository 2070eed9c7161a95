/*
 * Draws the scan overlay above the camera preview using the framing rectangle from CameraManager:
 * a translucent mask outside it, a stroked border, a scan line that steps down and wraps, and dots
 * for candidate points. foundPossibleResultPoint adds points and onDraw draws and clears them,
 * both under the list's lock. Each draw schedules the next one 20 ms later, so the overlay keeps
 * animating without outside calls.
 */
package view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import camera.CameraManager;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 相机预览上层的扫描框: 框外半透明遮罩, 框线, 扫描线和解码时找到的特征点
 */
public final class ViewfinderView extends View implements ResultPointCallback {

    private static final long ANIMATION_DELAY = 20L;
    private static final int MASK_COLOR = 0x60000000;
    private static final int FRAME_COLOR = 0xFF00C853;
    private static final int POINT_COLOR = 0xC0FFBD21;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<ResultPoint> possibleResultPoints = new ArrayList<>();
    /**
     * The scan line's current top in view pixels; it is kept between draws so the line advances.
     */
    private int scanLineTop;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        CameraManager cameraManager = CameraManager.getInstance();
        // With no camera manager, nothing is drawn and no redraw is scheduled, so the animation
        // stops until something invalidates the view, such as drawViewfinder.
        if (cameraManager == null) {
            return;
        }
        Rect frame = cameraManager.getFramingRect();
        int width = getWidth();
        int height = getHeight();
        paint.setColor(MASK_COLOR);
        // Four rectangles cover the areas above, left of, right of and below the frame, leaving
        // the frame itself clear.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        paint.setColor(FRAME_COLOR);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        canvas.drawRect(frame, paint);
        paint.setStyle(Paint.Style.FILL);
        // The line restarts at the top on the first draw, when the frame has moved, or within 4 px
        // of the bottom; for a frame spanning 100 to 300 the drawn tops go 104, 108 … 296, then
        // back to 104.
        if (scanLineTop < frame.top || scanLineTop >= frame.bottom - 4) {
            scanLineTop = frame.top;
        }
        scanLineTop += 4;
        canvas.drawRect(frame.left + 8, scanLineTop, frame.right - 8, scanLineTop + 2, paint);

        // 特征点是预览帧中扫描区域内的坐标, 按扫描框的大小画在框内
        paint.setColor(POINT_COLOR);
        synchronized (possibleResultPoints) {
            if (!possibleResultPoints.isEmpty()) {
                // The scale maps preview coordinates to view pixels; for example, a 600 px frame
                // over a 300 px preview area gives 2, so a point at x 50 lands 100 px right of
                // frame.left.
                float scale = frame.width() / (float) cameraManager.getFramingRectInPreview().width();
                for (ResultPoint point : possibleResultPoints) {
                    canvas.drawCircle(frame.left + point.getX() * scale, frame.top + point.getY() * scale, 6, paint);
                }
                // Points are cleared after drawing, so each dot shows for one frame and only newly
                // reported points appear next time.
                possibleResultPoints.clear();
            }
        }
        // Only the frame rectangle is invalidated, because the scan line and the dots are drawn
        // inside it.
        postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
    }

    public void drawViewfinder() {
        invalidate();
    }

    @Override
    public void foundPossibleResultPoint(ResultPoint point) {
        // The list is shared with onDraw, which reads and clears it, so both sides hold the same
        // lock.
        synchronized (possibleResultPoints) {
            possibleResultPoints.add(point);
        }
    }
}
