/*
 * Runnable that runs on the UI thread, shows a decoded QR code bitmap in the owning activity's
 * image view, and then hides the progress bar.
 */
package ralvivel;

import android.graphics.Bitmap;
import android.view.View;

class ImageSetRunnable implements Runnable {
    final QrCodeRequestCallback parent;
    final Bitmap bitmap;

    ImageSetRunnable(QrCodeRequestCallback qrCodeRequestCallback, Bitmap bitmap) {
        parent = qrCodeRequestCallback;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        parent.activity.qrImageView.setImageBitmap(bitmap);
        parent.activity.progressBar.setVisibility(View.GONE);
    }
}
