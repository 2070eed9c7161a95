/*
 * Runnable posted to the UI thread after a QR code request fails or its bytes don't decode; it
 * hides the progress bar.
 */
package ralvivel;

import android.view.View;

class HideProgressRunnable implements Runnable {
    final QrCodeRequestCallback parent;

    HideProgressRunnable(QrCodeRequestCallback qrCodeRequestCallback) {
        parent = qrCodeRequestCallback;
    }

    @Override
    public void run() {
        parent.activity.progressBar.setVisibility(View.GONE);
    }
}
