/*
 * Lets a buyer post a text review with one photo for an order. The photo comes from PicturePicker,
 * either from the camera (request code 1) or from the image chooser (result code 2), and is
 * previewed in uploadView. Commit taps run a shrink animation handing off to
 * BaskOrderSubmitListener. uploadImage posts the file as multipart with progress reporting, and
 * submitEvaluation posts the review fields, including uploadedImage, and the photo's pixel size.
 * Network callbacks report errors through showError, which hops to the main thread via handler.
 */
package ralvivel;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.edu.zafu.coreprogress.helper.ProgressHelper;

import com.example.my.myapplication.R;
import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import utils.HttpClient;
import utils.ImageLoader;
import utils.MyApplication;
import utils.PicturePicker;
import utils.ShrinkAnimator;
import utils.SignUtils;
import utils.StatusBarHelper;

public class BaskOrderActivity extends AppCompatActivity implements View.OnClickListener {
	private Toolbar toolbar;
	private TextView titleView;
	private EditText evaluateEdit;
	private ImageView uploadView;
	private TextView commitView;
	private PicturePicker picker;
	private String imagePath;
	ProgressBar progressBar;
	ProgressBarCircularIndeterminate progressCircle;
	/**
	 * Not assigned in this class. submitEvaluation sends whatever it holds as "img", so it has to
	 * be filled before that call.
	 */
	String uploadedImage;
	private String joinId;
	private String goodsId;
	Handler handler=new Handler();
	/**
	 * Starts true. uploadImage sets it back to true when the chosen file no longer exists.
	 */
	boolean uploadIdle=true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bask_order);
		initViews();
	}

	private void initViews() {
		toolbar = (Toolbar) findViewById(R.id.bask_toobar);
		toolbar.setTitle("");
		setSupportActionBar(toolbar);
		StatusBarHelper.apply(this);
		toolbar.setNavigationOnClickListener(new BaskOrderFinishListener(this));
		progressBar = (ProgressBar) findViewById(R.id.bask_order_progress);
		progressCircle = (ProgressBarCircularIndeterminate) findViewById(R.id.bask_order_progresscircle);
		titleView = (TextView) findViewById(R.id.bask_title_text);
		commitView = (TextView) findViewById(R.id.bask_commit);
		uploadView = (ImageView) findViewById(R.id.bask_upload);
		evaluateEdit = (EditText) findViewById(R.id.bask_evaluate_edit);
		uploadView.setOnClickListener(this);
		commitView.setOnClickListener(this);
		Intent recIntent = getIntent();
		// joinId and goodsId come from the launching intent and are passed through unchanged to
		// the share-order request.
		titleView.setText(recIntent.getStringExtra("title"));
		joinId = recIntent.getStringExtra("joinid");
		goodsId = recIntent.getStringExtra("goodsid");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bask_commit:
			ShrinkAnimator animator=new ShrinkAnimator(v, new BaskOrderSubmitListener(this));
			animator.start();
			break;
		case R.id.bask_upload:
			// The upload view toggles. With an image selected, a tap discards it and restores the
			// placeholder; otherwise the picker opens.
			if (imagePath != null) {
				imagePath = null;
				uploadView.setImageResource(R.mipmap.imgupload);
			} else {
				// Created once and reused, so the camera file path it stores survives until
				// onActivityResult reads it.
				if (picker == null) {
					picker = new PicturePicker(v.getRootView(), this);
				}
				// The maximum of 1 is passed on to the image chooser.
				picker.show(1);
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 1 is the camera launched by PicturePicker.takePicture. The photo lands at the
		// path the picker chose beforehand, so that path is read back here.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				imagePath = picker.getImagePath();
				showImage();
			}
		} else if (resultCode == 2) {
			ArrayList<String> paths = data.getStringArrayListExtra("imagePath");
			if(paths.size()>0){
				imagePath = paths.get(0);
				showImage();
			}
		}
	}

	private void showImage() {
		if(imagePath!=null){
			// A null bitmap means the file could not be decoded, so the user gets a read-error
			// toast and the old preview stays.
			Bitmap bitmap=ImageLoader.createScaledImage(imagePath, 90);
			if(bitmap!=null){
				uploadView.setImageBitmap(bitmap);
			} else {
				Toast.makeText(this, "图片读取错误!", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Checks the review text first, then the image, showing one toast for the first gap; returns
	 * true only when both are present.
	 */
	final boolean checkInput() {
		if(evaluateEdit.getText().toString().trim().isEmpty()){
			Toast.makeText(this, "请进行评价", Toast.LENGTH_SHORT).show();
		} else if(imagePath==null){
			Toast.makeText(this, "请选择晒单图", Toast.LENGTH_SHORT).show();
		} else {
			return true;
		}
		return false;
	}

	/**
	 * Does nothing at all when no user account is stored in MyApplication. Otherwise the buyer id
	 * and name come from there.
	 */
	public void submitEvaluation() {
		MyApplication app=MyApplication.getInstance();
		if(app.getUserAccount()!=null){
			Map<String, String> params = new HashMap<String, String>();
			String key=SignUtils.sign("112233");
			params.put("SYS_KEY", key);
			params.put("buyeruid", app.getUserAccount());
			params.put("buyer", app.getUserName());
			params.put("content", evaluateEdit.getText().toString().trim());
			params.put("img", uploadedImage);
			// Only the size is read, not the pixels; an unreadable file gives -1.
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imagePath, bounds);
			// The + "" turns the int dimensions into form strings.
			params.put("img_width", bounds.outWidth + "");
			params.put("img_height", bounds.outHeight + "");
			params.put("joinid",joinId );
			params.put("goodsid", goodsId);
			Log.e("TAG", "PARAMS="+params.keySet());
			postRequest("buyers/shareOrder.do", params);
		}
	}

	/**
	 * This base URL uses https, unlike the upload address in uploadImage.
	 */
	private void postRequest(String url, Map<String, String> params) {
		HttpClient client = HttpClient.getInstance();
		url = "https://server.example/app/" + url;
		Request request = client.buildRequest(url, params);
		client.enqueue(getApplicationContext(), request, new BaskOrderCallback(this));
	}

	/**
	 * Shows the linear progress bar before anything else. A missing file resets uploadIdle and
	 * reports an error. Otherwise the file goes out as form part "file_upload", wrapped so
	 * BaskOrderProgressListener gets write progress, and BaskOrderImageUploadCallback gets the
	 * result.
	 */
	final void uploadImage() {
		progressBar.setVisibility(View.VISIBLE);
		String url = "http://203.0.113.10:8189/appupload/file/upload.do";
		File file = new File(imagePath);
		if (!file.exists()) {
			uploadIdle=true;
			showError( "图片上传错误");
		} else {
			BaskOrderProgressListener listener = new BaskOrderProgressListener(this);
			RequestBody requestBody = new MultipartBuilder().type(MultipartBuilder.FORM)
					.addFormDataPart("file_upload", file.getName(), RequestBody.create(null, file)).build();
			RequestBody body = ProgressHelper.addProgressRequestListener(requestBody, listener);
			String key="YOUR_SYS_KEY";
			String configName="orderImgSavePath";
			// The key and config name are appended as a raw query string without URL encoding.
			url += "?SYS_KEY=" + key + "&configName=" + configName;
			Request request = new Request.Builder().url(url).post(body).build();
			// A fresh OkHttpClient is built per upload, separate from the HttpClient singleton, so
			// the 10-second connect, read and write timeouts apply only to this call.
			OkHttpClient client=new OkHttpClient();
			client.setConnectTimeout(10, TimeUnit.SECONDS);
			client.setReadTimeout(10, TimeUnit.SECONDS);
			client.setWriteTimeout(10, TimeUnit.SECONDS);
			Call call=client.newCall(request);
			call.enqueue(new BaskOrderImageUploadCallback(this));
		}
	}
	
	/**
	 * Posts the toast through the main-thread handler so it can be called from OkHttp callback
	 * threads.
	 */
	void showError(final String msg){
		handler.post(new BaskOrderToastTask(this, msg));
	}

}
