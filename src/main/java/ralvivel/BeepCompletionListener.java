package ralvivel;

import android.media.MediaPlayer;

/**
 * Rewinds the beep when it has played, so the next scan can play it again.
 */
class BeepCompletionListener implements MediaPlayer.OnCompletionListener {

	final MipcaActivityCapture activity;

	BeepCompletionListener(MipcaActivityCapture activity) {
		this.activity = activity;
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		// Rewinds to the start so the next start() plays the whole beep.
		mediaPlayer.seekTo(0);
	}
}
