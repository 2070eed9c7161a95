package ralvivel;

/**
 * Decodes the picked picture off the main thread and hands the result to resultHandler.
 */
class DecodeRunnable implements Runnable {

	final MipcaActivityCapture activity;

	DecodeRunnable(MipcaActivityCapture activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Decoding runs on this worker thread; the result goes as message 0 to the handler's
		// thread.
		activity.resultHandler.obtainMessage(0, activity.decodeQrCode(activity.picturePath)).sendToTarget();
	}
}
