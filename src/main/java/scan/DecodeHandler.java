/*
 * Runs on the decode thread's looper. Each DECODE message carries one preview frame, which is
 * decoded with this handler's MultiFormatReader. The outcome goes back to the capture activity's
 * handler as DECODE_SUCCEEDED with the result and a thumbnail, or as DECODE_FAILED. QUIT stops the
 * looper, which ends the thread.
 */
package scan;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import camera.CameraManager;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Hashtable;

import ralvivel.MipcaActivityCapture;

/**
 * 在解码线程中识别预览帧, 结果发回 MipcaActivityCapture 的 CaptureHandler
 */
final class DecodeHandler extends Handler {

    private final MipcaActivityCapture capture;
    /**
     * One reader per handler, used only on the decode thread; its hints are set once, in the
     * constructor.
     */
    private final MultiFormatReader multiFormatReader = new MultiFormatReader();

    DecodeHandler(MipcaActivityCapture capture, Hashtable<DecodeHintType, Object> hints) {
        this.capture = capture;
        multiFormatReader.setHints(hints);
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case CaptureHandler.DECODE:
                // obj is read as the raw preview bytes, arg1 as the frame width and arg2 as the
                // height.
                decode((byte[]) message.obj, message.arg1, message.arg2);
                break;
            case CaptureHandler.QUIT:
                // myLooper is the decode thread's own looper, since this message is handled there.
                Looper.myLooper().quit();
                break;
        }
    }

    private void decode(byte[] data, int width, int height) {
        PlanarYUVLuminanceSource source = CameraManager.getInstance().buildLuminanceSource(data, width, height);
        Result rawResult = null;
        try {
            rawResult = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException re) {
            // 本帧没有可识别的码
        } finally {
            // Reset runs whether decoding succeeded or threw, clearing the reader's state before
            // the next frame.
            multiFormatReader.reset();
        }
        Handler handler = capture.getHandler();
        // With no capture handler the outcome is dropped and nothing asks for another frame.
        if (handler == null) {
            return;
        }
        if (rawResult != null) {
            Message message = Message.obtain(handler, CaptureHandler.DECODE_SUCCEEDED, rawResult);
            Bundle bundle = new Bundle();
            // The luminance source's thumbnail becomes an ARGB bitmap that travels in the message
            // bundle with the result.
            bundle.putParcelable(DecodeThread.BARCODE_BITMAP_KEY, Bitmap.createBitmap(source.renderThumbnail(),
                    source.getThumbnailWidth(), source.getThumbnailHeight(), Bitmap.Config.ARGB_8888));
            message.setData(bundle);
            message.sendToTarget();
        } else {
            Message.obtain(handler, CaptureHandler.DECODE_FAILED).sendToTarget();
        }
    }
}
