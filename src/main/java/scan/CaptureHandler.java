/*
 * Drives the camera scan loop on the main thread. Construction starts the decode thread and the
 * preview, then asks for one preview frame for the decode thread and one auto-focus callback here.
 * Each failed decode asks for the next frame, auto-focus re-arms itself while previewing, and a
 * success hands the result and thumbnail to the activity without asking for another frame. stop
 * ends the preview, quits the decode thread, waits for it and drops pending results.
 */
package scan;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import camera.CameraManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.Vector;

import ralvivel.MipcaActivityCapture;

/**
 * 扫描界面的消息循环: 预览, 自动对焦, 解码结果
 */
public final class CaptureHandler extends Handler {

    /**
     * Message codes shared with DecodeHandler: DECODE and QUIT go to the decode thread, and the
     * others come back to this handler.
     */
    static final int AUTO_FOCUS = 1;
    static final int DECODE = 2;
    static final int DECODE_SUCCEEDED = 3;
    static final int DECODE_FAILED = 4;
    static final int QUIT = 5;

    /**
     * Only PREVIEW keeps auto-focus re-arming; SUCCESS and DONE let it lapse.
     */
    private enum State {
        PREVIEW, SUCCESS, DONE
    }

    private final MipcaActivityCapture activity;
    private final DecodeThread decodeThread;
    private State state;

    public CaptureHandler(MipcaActivityCapture activity, Vector<BarcodeFormat> decodeFormats,
                          String characterSet) {
        this.activity = activity;
        decodeThread = new DecodeThread(activity, decodeFormats, characterSet, activity.getViewfinderView());
        decodeThread.start();
        state = State.PREVIEW;
        CameraManager.getInstance().startPreview();
        // Frames go straight to the decode thread's handler, one per request, without passing
        // through this handler.
        CameraManager.getInstance().requestPreviewFrame(decodeThread.getHandler(), DECODE);
        CameraManager.getInstance().requestAutoFocus(this, AUTO_FOCUS);
        activity.drawViewfinder();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case AUTO_FOCUS:
                // Focus is requested again only while previewing, so after a result or stop no
                // further focus is requested.
                if (state == State.PREVIEW) {
                    CameraManager.getInstance().requestAutoFocus(this, AUTO_FOCUS);
                }
                break;
            case DECODE_SUCCEEDED:
                // No next frame is requested here, so decoding stops after the first success.
                state = State.SUCCESS;
                Bitmap barcode = message.getData().getParcelable(DecodeThread.BARCODE_BITMAP_KEY);
                activity.handleDecode((Result) message.obj, barcode);
                break;
            case DECODE_FAILED:
                // 没有识别到, 继续取下一帧
                state = State.PREVIEW;
                CameraManager.getInstance().requestPreviewFrame(decodeThread.getHandler(), DECODE);
                break;
        }
    }

    public void stop() {
        state = State.DONE;
        CameraManager.getInstance().stopPreview();
        // QUIT is queued behind any pending DECODE, and join waits until the decode looper ends,
        // so no decode runs after this returns.
        Message.obtain(decodeThread.getHandler(), QUIT).sendToTarget();
        try {
            decodeThread.join();
        } catch (InterruptedException e) {
            // 继续退出
        }
        // Results posted by the last decode before it quit are dropped, so handleDecode does not
        // run after stop.
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
    }
}
