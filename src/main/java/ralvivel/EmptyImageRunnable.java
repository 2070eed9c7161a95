/*
 * Runnable posted to the UI thread when a QR code response carries no bytes; it only hides the
 * owning activity's progress bar.
 */
package ralvivel;

import android.view.View;

class EmptyImageRunnable implements Runnable {
    final QrCodeRequestCallback parent;

    EmptyImageRunnable(QrCodeRequestCallback qrCodeRequestCallback) {
        parent = qrCodeRequestCallback;
    }

    @Override
    public void run() {
        parent.activity.progressBar.setVisibility(View.GONE);
    }
}
