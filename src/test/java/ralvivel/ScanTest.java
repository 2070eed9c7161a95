/*
 * Runs the MipcaActivityCapture scanner under Robolectric. A camera preview frame or a picked
 * picture holding a ZXing-drawn QR code must reach the app's decoder and end in ScanResultActivity
 * with the decoded text, while a picture without a code must only show a failure toast. Each test
 * builds the scanner in openScanner and tears it down in closeScanner. startCamera opens the
 * camera through the surface callback so its ShadowCamera can push frames, and waitFor polls with
 * sleeps while idling the main looper until decoding has ended.
 */
package ralvivel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.view.SurfaceView;

import camera.CameraManager;

import com.example.my.myapplication.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/** QR scan: camera preview frames and gallery pictures through the app's decoding. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanTest {

	private static final String URL = "http://shop.example.com/goods?id=7";
	private ActivityController<MipcaActivityCapture> controller;
	private MipcaActivityCapture activity;

	@Before
	public void openScanner() {
		// the shadow player plays any data source (the beep) it is given a MediaInfo for
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		controller = Robolectric.buildActivity(MipcaActivityCapture.class).setup();
		activity = controller.get();
	}

	@After
	public void closeScanner() {
		// Runs the rest of the lifecycle, so each test ends with the activity destroyed.
		controller.pause().stop().destroy();
	}

	private static BitMatrix qrCode(String text) throws Exception {
		// A 200x200 matrix; frame and pickPicture both place it assuming that size.
		return new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
	}

	/** A 640x480 NV21 preview frame (the shadow camera's preview size), the code in its middle. */
	private static byte[] frame(BitMatrix code) {
		// NV21 holds a full-size luminance plane of 640*480 = 307200 bytes followed by half as
		// many chroma bytes, 460800 in all; 0xFF makes every luminance value white.
		byte[] frame = new byte[640 * 480 * 3 / 2];
		Arrays.fill(frame, (byte) 0xFF);
		for (int y = 0; code != null && y < code.getHeight(); y++) {
			for (int x = 0; x < code.getWidth(); x++) {
				if (code.get(x, y)) {
					// Offsets 220 and 140 centre the code, since (640 - 200) / 2 = 220 and (480 -
					// 200) / 2 = 140; only the luminance plane is written, where 0 is black.
					frame[(140 + y) * 640 + 220 + x] = 0;
				}
			}
		}
		return frame;
	}

	private ShadowCamera startCamera() {
		// surfaceCreated is called directly so the activity opens its camera, and the Camera
		// object is then read from CameraManager's private field to reach its shadow.
		activity.surfaceCreated(((SurfaceView) activity.findViewById(R.id.preview_view)).getHolder());
		return shadowOf((Camera) ReflectionHelpers.getField(CameraManager.getInstance(), "camera"));
	}

	private void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
		// Runs at most 200 rounds of 20 ms, about four seconds, and returns without failing on
		// timeout, which leaves the assertions after it to fail.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private void assertResultOpened(String text) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ScanResultActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(text, next.getStringExtra("url"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void cameraFrameWithQrCodeBeepsAndOpensResult() throws Exception {
		startCamera().invokePreviewCallback(frame(qrCode(URL)));
		waitFor(activity::isFinishing);
		assertResultOpened(URL);
		// The success path also starts the beep and the vibration.
		assertTrue(((MediaPlayer) ReflectionHelpers.getField(activity, "mediaPlayer")).isPlaying());
		assertTrue(shadowOf((Vibrator) activity.getSystemService(Activity.VIBRATOR_SERVICE)).isVibrating());
	}

	@Test
	public void cameraFrameWithoutCodeKeepsScanning() throws Exception {
		ShadowCamera camera = startCamera();
		camera.invokePreviewCallback(frame(null));
		// frames reach the decoder again only once the blank one has failed
		byte[] next = frame(qrCode("next frame"));
		// The same frame is offered in every round until one is accepted and decoded.
		waitFor(() -> {
			camera.invokePreviewCallback(next);
			return activity.isFinishing();
		});
		assertResultOpened("next frame");
	}

	/** Picks a picture through a provider that gives its path in the given column (-1: none). */
	private void pickPicture(BitMatrix code, int column) throws Exception {
		// A 300x300 white picture with the 200x200 code drawn at offset 50, leaving a 50-pixel
		// white margin on each side.
		Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		picture.eraseColor(0xFFFFFFFF);
		for (int y = 0; code != null && y < 200; y++) {
			for (int x = 0; x < 200; x++) {
				picture.setPixel(50 + x, 50 + y, code.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
			}
		}
		File file = new File(activity.getCacheDir(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Uri uri = Uri.parse("content://scan.test/picked");
		// The resolver answers the picked uri with this cursor, which always finds a first row and
		// reports the given column index. It returns the file's path, or throws for a negative
		// index, so -1 makes reading the path fail.
		shadowOf(activity.getContentResolver()).setCursor(uri, new BaseCursor() {
			@Override public boolean moveToFirst() { return true; }
			@Override public int getColumnIndex(String name) { return column; }
			@Override public String getString(int index) {
				if (index < 0) throw new IllegalStateException("no column " + index);
				return file.getPath();
			}
			@Override public void close() { }
		});
		// button_function starts the picker, whose intent is answered with RESULT_OK and the uri;
		// the wait ends when the progress dialog shown while decoding has closed.
		activity.findViewById(R.id.button_function).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivity();
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		waitFor(() -> !activity.progressDialog.isShowing());
	}

	@Test
	public void galleryPictureWithQrCodeOpensResult() throws Exception {
		pickPicture(qrCode(URL), 0);
		assertResultOpened(URL);
	}

	@Test
	public void galleryPictureWithoutCodeSaysSo() throws Exception {
		pickPicture(null, 0);
		assertEquals("Scan failed!", ShadowToast.getTextOfLatestToast());
		// The toast is reset so the next check sees only a toast from the second pick.
		ShadowToast.reset();
		// This time the code is valid but the path cannot be read, which must end the same way and
		// start no screen; pickPicture has already taken the picker's intent.
		pickPicture(qrCode(URL), -1);
		assertEquals("Scan failed!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
