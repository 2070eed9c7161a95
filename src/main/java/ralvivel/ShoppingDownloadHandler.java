package ralvivel;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * Receives download progress messages on the UI thread: what is 1 for progress (arg1 in percent),
 * 2 for done (obj holds the file name), and -1 for an error.
 */
class ShoppingDownloadHandler extends Handler {

	final ShoppingActivity activity;

	ShoppingDownloadHandler(ShoppingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 1:
				int rate = msg.arg1;
				activity.updateProgressBar.setProgress(rate);
				activity.updateText.setText(rate + "%");
				break;

			case 2:
				activity.progressDialog.dismiss();
				String fileName = (String) msg.obj;
				activity.showDownloadComplete("下载完成",fileName,true);
				break;

			case -1:
				activity.progressDialog.dismiss();
				Toast.makeText(activity.getApplicationContext(),
						"下载出错", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
		}
	}
}
