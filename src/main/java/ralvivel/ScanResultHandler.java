package ralvivel;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.google.zxing.Result;

/**
 * Receives the decode result of a gallery picture on the main thread.
 */
class ScanResultHandler extends Handler {

	final MipcaActivityCapture activity;

	ScanResultHandler(MipcaActivityCapture activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// The dialog closes in both outcomes, and any obj other than a Result counts as a failed
		// scan.
		activity.progressDialog.dismiss();
		if (msg.obj instanceof Result) {
			activity.handleDecode((Result) msg.obj, activity.scanBitmap);
		} else {
			Toast.makeText(activity, "Scan failed!", Toast.LENGTH_SHORT).show();
		}
	}
}
