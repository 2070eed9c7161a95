/*
 * Runs a looper thread that hosts a DecodeHandler for the capture activity, configured with hints
 * for the barcode formats, character set and result point callback. Other threads get the handler
 * through getHandler, which waits on a latch until run has created it.
 */
package scan;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ResultPointCallback;

import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

import ralvivel.MipcaActivityCapture;

final class DecodeThread extends Thread {

    public static final String BARCODE_BITMAP_KEY = "barcode_bitmap";

    private final MipcaActivityCapture capture;
    private final Hashtable<DecodeHintType, Object> hints;
    private Handler handler;
    private final CountDownLatch handlerInitLatch;

    DecodeThread(MipcaActivityCapture capture,
                 Vector<BarcodeFormat> decodeFormats,
                 String characterSet,
                 ResultPointCallback resultPointCallback) {

        this.capture = capture;
        handlerInitLatch = new CountDownLatch(1);

        hints = new Hashtable<DecodeHintType, Object>(3);

        // No formats requested: fall back to every supported format
        if (decodeFormats == null || decodeFormats.isEmpty()) {
            decodeFormats = new Vector<BarcodeFormat>();
            decodeFormats.addAll(DecodeFormats.productFormats);
            decodeFormats.addAll(DecodeFormats.oneDFormats);
            decodeFormats.addAll(DecodeFormats.qrFormats);
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        // Guarded because Hashtable refuses null values; resultPointCallback below has no such
        // guard and must be non-null.
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, resultPointCallback);
    }

    // Blocks until run() has created the handler on this thread's looper
    Handler getHandler() {
        try {
            // If the wait is interrupted, handler is returned as it stands, which is null before
            // run has set it.
            handlerInitLatch.await();
        } catch (InterruptedException ie) {
        }
        return handler;
    }

    @Override
    public void run() {
        // prepare must come before the DecodeHandler, which binds to this thread's looper; the
        // latch opens only after the field is set, and loop blocks until the looper quits.
        Looper.prepare();
        handler = new DecodeHandler(capture, hints);
        handlerInitLatch.countDown();
        Looper.loop();
    }

}
