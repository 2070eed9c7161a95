/*
 * Wraps one android.hardware.Camera for barcode scanning, as a single instance created by init and
 * fetched with getInstance. The calls run in order: openCamera onto a SurfaceHolder, startPreview,
 * then the requests. Each request stores a handler and message code that the matching callback
 * uses once and then clears, so the caller must request again for every further frame or focus
 * result. getFramingRect sizes a centred on-screen square, and getFramingRectInPreview maps it
 * into preview pixels, which buildLuminanceSource crops for ZXing decoding. closeCamera stops
 * preview before releasing.
 */
package camera;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * 相机管理: 打开/关闭相机, 预览帧和自动对焦交给 Handler
 */
public final class CameraManager {

    /**
     * Delay before the focus result is delivered, so a handler that asks again on each message
     * refocuses about every 1.5 seconds.
     */
    private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;
    /**
     * Bounds, in screen pixels, for the side of the scanning square; see getFramingRect.
     */
    private static final int MIN_FRAME_SIZE = 240;
    private static final int MAX_FRAME_SIZE = 675;

    /**
     * Set once by init; getInstance returns null before that.
     */
    private static CameraManager cameraManager;

    private final Context context;
    private Camera camera;
    private Camera.Size previewSize;
    private Rect framingRect;
    private boolean previewing;
    private Handler previewHandler;
    private int previewMessage;
    private Handler autoFocusHandler;
    private int autoFocusMessage;

    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            if (previewHandler != null) {
                // arg1 and arg2 carry the preview size read when the camera opened, and obj
                // carries the raw frame bytes.
                previewHandler.obtainMessage(previewMessage, previewSize.width, previewSize.height, data)
                        .sendToTarget();
                // Cleared so that each requestPreviewFrame delivers at most one message.
                previewHandler = null;
            }
        }
    };

    private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            if (autoFocusHandler != null) {
                autoFocusHandler.sendMessageDelayed(
                        autoFocusHandler.obtainMessage(autoFocusMessage, success), AUTO_FOCUS_INTERVAL_MS);
                // Forgotten after one result; the next focus cycle needs another requestAutoFocus.
                autoFocusHandler = null;
            }
        }
    };

    private CameraManager(Context context) {
        this.context = context;
    }

    /**
     * Later calls keep the first context; the instance is never replaced.
     */
    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager(context);
        }
    }

    public static CameraManager getInstance() {
        return cameraManager;
    }

    public void openCamera(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            // Camera.open() returns null when the device has no back-facing camera, which becomes
            // an IOException here.
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("No camera");
            }
            camera.setPreviewDisplay(holder);
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                // Turns the displayed preview a quarter turn in portrait; the frame data and
                // previewSize keep the sensor's orientation.
                camera.setDisplayOrientation(90);
            }
            previewSize = camera.getParameters().getPreviewSize();
        }
    }

    public void closeCamera() {
        if (camera != null) {
            // Preview stops first, so the pending handlers are dropped before the camera is
            // released.
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            // Clears any pending one-shot callback before stopping, and the handler fields are
            // nulled so a late callback sends nothing.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            previewHandler = null;
            autoFocusHandler = null;
            previewing = false;
        }
    }

    /** 下一帧预览数据以 message(width, height, data) 发给 handler */
    public void requestPreviewFrame(Handler handler, int message) {
        if (camera != null && previewing) {
            previewHandler = handler;
            previewMessage = message;
            // Does nothing unless previewing, so a request made before startPreview or after
            // stopPreview is dropped.
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    public void requestAutoFocus(Handler handler, int message) {
        if (camera != null && previewing) {
            autoFocusHandler = handler;
            autoFocusMessage = message;
            camera.autoFocus(autoFocusCallback);
        }
    }

    /** 屏幕中央的扫描框 */
    public Rect getFramingRect() {
        if (framingRect == null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // Five eighths of the short screen side, then clamped. Example: a 1080x1920 screen
            // gives 675, which the clamp keeps; a 320x480 screen gives 200, raised to 240.
            int size = Math.min(metrics.widthPixels, metrics.heightPixels) * 5 / 8;
            size = Math.max(MIN_FRAME_SIZE, Math.min(size, MAX_FRAME_SIZE));
            int left = (metrics.widthPixels - size) / 2;
            int top = (metrics.heightPixels - size) / 2;
            // Cached after the first call, so later changes to the display metrics are not picked
            // up.
            framingRect = new Rect(left, top, left + size, top + size);
        }
        return framingRect;
    }

    /** 预览帧中与扫描框对应的区域: 居中的正方形, 按预览与屏幕短边之比缩放 */
    public Rect getFramingRectInPreview() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int shortSide = Math.min(previewSize.width, previewSize.height);
        // Scales the frame side by the ratio of the preview's short side to the screen's short
        // side. Example: a 675 frame on a 1080-wide screen with a 1280x720 preview gives
        // 675*720/1080 = 450, placed at left 415, top 135.
        int size = Math.min(shortSide,
                getFramingRect().width() * shortSide / Math.min(metrics.widthPixels, metrics.heightPixels));
        int left = (previewSize.width - size) / 2;
        int top = (previewSize.height - size) / 2;
        return new Rect(left, top, left + size, top + size);
    }

    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        Rect rect = getFramingRectInPreview();
        // The crop handed to ZXing is the preview-space square; the final false means the image is
        // not mirrored horizontally.
        return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top,
                rect.width(), rect.height(), false);
    }
}
