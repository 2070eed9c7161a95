/*
 * Scans QR codes either live from the camera or from an image picked from the gallery. The live
 * path opens the camera once the preview surface exists, either at once in onResume or later in
 * surfaceCreated, and then creates a CaptureHandler. handleDecode takes a decoded result, beeps
 * and vibrates, and opens ScanResultActivity with the text. The picture path resolves a file path
 * in onActivityResult, then shows a progress dialog and starts a DecodeRunnable thread;
 * decodeQrCode turns such a path into a Result. onPause stops the handler and closes the camera,
 * and onDestroy shuts down the timer and releases the beep player.
 */
package ralvivel;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import camera.CameraManager;

import com.example.my.myapplication.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import scan.BitmapLuminanceSource;
import scan.CaptureHandler;
import scan.InactivityTimer;
import view.ViewfinderView;

/**
 * 扫描二维码
 */
public class MipcaActivityCapture extends android.support.v7.app.AppCompatActivity implements SurfaceHolder.Callback, View.OnClickListener {

    /**
     * Vibration length in milliseconds after a successful scan.
     */
    private static final long VIBRATE_DURATION = 200L;
    private static final int PICK_IMAGE_REQUEST = 100;
    /**
     * Left and right channel volume for the beep, on a 0 to 1 scale.
     */
    private static final float BEEP_VOLUME = 0.10f;
    private static final int PREVIEW_HEIGHT = 303;
    private static final int PREVIEW_WIDTH = 300;
    private CaptureHandler handler;
    private ViewfinderView viewfinderView;
    /**
     * True between surfaceCreated and surfaceDestroyed; onResume uses it to choose between opening
     * the camera now and waiting for the callback.
     */
    private boolean hasSurface;
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    private boolean playBeep;
    private boolean vibrate;
    ProgressDialog progressDialog;
    String picturePath;
    Bitmap scanBitmap;
    /**
     * Handler built with this activity, used to deliver results to the UI thread.
     */
    Handler resultHandler = new ScanResultHandler(this);
    private final MediaPlayer.OnCompletionListener beepListener = new BeepCompletionListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        // 初始化 CameraManager
        CameraManager.init(getApplication());
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        findViewById(R.id.button_back).setOnClickListener(this);
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
        findViewById(R.id.button_function).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.button_back:
                this.finish();
                break;
            case R.id.button_function:
                intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, "选择二维码图片"), PICK_IMAGE_REQUEST);
                break;
        }
    }

    /**
     * 处理选择的图片
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker returns another code and nothing happens.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PICK_IMAGE_REQUEST:
                    // 获取选择照片的数据视图
                    Cursor cursor = getContentResolver().query(data.getData(), null, null, null, null);
                    // If the cursor is empty, picturePath keeps its earlier value.
                    if (cursor.moveToFirst()) {
                        // 从数据视图中获取已选择图片的路径; a provider without that column gives none
                        int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                        picturePath = column < 0 ? null : cursor.getString(column);
                    }
                    cursor.close();
                    // The dialog cannot be cancelled, so it stays until code elsewhere dismisses
                    // it.
                    progressDialog = new ProgressDialog(this);
                    progressDialog.setMessage("正在扫描...");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    new Thread(new DecodeRunnable(this)).start();
                    break;
            }
        }
    }

    // 解析二维码图片
    public Result decodeQrCode(final String photoPath) {
        if (TextUtils.isEmpty(photoPath)) {
            return null;
        }
        Result result = null;
        // 解析二维码
        Hashtable<DecodeHintType, String> hints = new Hashtable<>();
        hints.put(DecodeHintType.CHARACTER_SET, "UTF8");

        // 先获取原大小
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled in and no pixels are
        // loaded.
        scanBitmap = BitmapFactory.decodeFile(photoPath, options);
        options.inJustDecodeBounds = false; // 获取新的大小

        // The float divide then int cast truncates, so any height under 200 gives 0.
        int sampleSize = (int) (options.outHeight / (float) 200);
        if (sampleSize <= 0) {
            sampleSize = 1;
        }
        options.inSampleSize = sampleSize;
        scanBitmap = BitmapFactory.decodeFile(photoPath, options);
        BitmapLuminanceSource source = new BitmapLuminanceSource(scanBitmap);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
        QRCodeReader reader = new QRCodeReader();
        try {
            result = reader.decode(binaryBitmap, hints);
        } catch (NotFoundException e) {
            e.printStackTrace();
        } catch (ChecksumException e) {
            e.printStackTrace();
        } catch (FormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();

        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            // Activity onResume 时 执行 SurfaceView的初始化 以展示界面
            initCamera(surfaceHolder);
        } else {
            // Until the surface exists, opening the camera is left to surfaceCreated.
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        // Null formats and character set are passed as they are to a CaptureHandler created
        // afterwards.
        decodeFormats = null;
        characterSet = null;
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // The beep plays only in normal ringer mode; silent or vibrate mode stops initBeepSound
        // from creating a player.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        vibrate = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Nulling the handler lets initCamera create a new one on the next resume.
        if (handler != null) {
            handler.stop();
            handler = null;
        }
        CameraManager.getInstance().closeCamera();

    }

    @Override
    protected void onDestroy() {
        inactivityTimer.shutdown();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        super.onDestroy();
    }

    /**
     * Handle scan result
     */
    public void handleDecode(Result result, Bitmap barcode) {
        // Resets the inactivity timer, gives beep and vibrate feedback, then forwards the decoded
        // text.
        inactivityTimer.resetTimer();
        playBeepAndVibrate();
        Log.d("TAG", "result fomat===========" + result.getBarcodeFormat());
        showResult(result.getText(), barcode);
    }

    private void showResult(final String result, Bitmap bmp) {
        // Empty text shows a toast and leaves the scanner open; otherwise the text goes out as the
        // "url" extra and this activity finishes, so going back does not return to the scanner.
        if (TextUtils.isEmpty(result)) {
            Toast.makeText(MipcaActivityCapture.this, "Scan failed!", Toast.LENGTH_SHORT).show();
        } else {
            Intent resultIntent = new Intent(MipcaActivityCapture.this, ScanResultActivity.class);
            resultIntent.putExtra("url", result);
            startActivity(resultIntent);
            finish();
        }
    }

    /**
     * If opening the camera throws, no handler is created and no decoding starts until the camera
     * is opened again.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            // 打开相机 以展示界面
            CameraManager.getInstance().openCamera(surfaceHolder);
        } catch (IOException | RuntimeException ioe) {
            return;
        }
        if (handler == null) {
            handler = new CaptureHandler(this, decodeFormats, characterSet);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard makes the camera open only once per surface lifetime.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public Handler getHandler() {
        return handler;
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

    private void initBeepSound() {
        // The player is created once and reused on later resumes. If loading the raw beep fails,
        // mediaPlayer stays null, so playBeepAndVibrate skips the sound.
        if (playBeep && mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);
            AssetFileDescriptor file = getResources().openRawResourceFd(
                    R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer = null;
            }
        }
    }

    private void playBeepAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        // onResume always sets vibrate to true, so every handled result vibrates.
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

}
