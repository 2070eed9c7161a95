/*
 * Receives the OkHttp result of a DimensioActivity's QR code image request and turns it into UI
 * updates. These callbacks are not on the UI thread, so each outcome is posted as a runnable
 * through the activity's static handler. A decoded bitmap is shown in the image view; a failure,
 * null bytes or undecodable bytes only hide the progress bar.
 */
package ralvivel;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

class QrCodeRequestCallback implements Callback {
    final DimensioActivity activity;

    QrCodeRequestCallback(DimensioActivity dimensioActivity) {
        activity = dimensioActivity;
    }

    @Override
    public void onFailure(Request request, IOException e) {
        DimensioActivity.handler.post(new HideProgressRunnable(this));
    }

    @Override
    public void onResponse(Response response) throws IOException {
        byte[] bytes = response.body().bytes();
        if (bytes != null) {
            // decodeByteArray returns null for bytes that aren't a supported image, which routes
            // to the branch that only hides the progress bar.
            final Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (bitmap != null) {
                DimensioActivity.handler.post(new ImageSetRunnable(this, bitmap));
            } else
                DimensioActivity.handler.post(new HideProgressRunnable(this));
        } else
            DimensioActivity.handler.post(new EmptyImageRunnable(this));
    }
}
