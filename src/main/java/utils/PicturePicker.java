/*
 * Shows a bottom popup with three actions: take a photo, choose from the gallery, or cancel. Each
 * action is a separate listener that reaches back into this object's package fields. The camera
 * action writes to a timestamped file under the app directory and starts request 1. The chooser
 * action starts ChoiceImageActivity with request 2 and the maximum image count from show. The host
 * activity receives both results and reads getImagePath after a camera result.
 */
package utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.my.myapplication.R;

import java.io.File;

public class PicturePicker {

	private View anchorView;
	PopupWindow popupWindow;
	int maxNumber;
	Activity activity;
	private String imagePath;
	
	public PicturePicker(View anchorView, Context context) {
		// The context must be an Activity; any other Context fails this cast in the constructor.
		this.activity = (Activity) context;
		this.anchorView = anchorView;
		View view = LayoutInflater.from(context).inflate(R.layout.pop_picture_layout, null);
		popupWindow = new PopupWindow(view,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		TextView take = (TextView) view.findViewById(R.id.take_picture);
		TextView choice = (TextView) view.findViewById(R.id.choice_picture);
		TextView cancle = (TextView) view.findViewById(R.id.cancle);
		take.setOnClickListener(new TakePictureListener(this));
		choice.setOnClickListener(new ChoiceListener(this, context));
		cancle.setOnClickListener(new CancelListener(this));
	}
	
	public void show(int maxNumber) {
		// Stored so ChoiceListener can pass it to the chooser.
		this.maxNumber = maxNumber;
		popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable()); //保证控件之外点击会消失
		popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
	}
	
	/**
	 * Creates the image directory if needed and names the file by the current time in
	 * milliseconds, for example "<millis>.jpg". The path is stored before the camera starts, so
	 * getImagePath returns it whether or not a photo was actually taken.
	 */
	final void takePicture() {
		File dir = new File(StorageUtils.getAppDir(),"image");
		if(!dir.exists()){
			dir.mkdirs();
		}
		File file = new File(dir, System.currentTimeMillis()+".jpg");
		imagePath = file.getAbsolutePath();
		Intent in = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera app is told to write the full image to this file rather than return a
		// thumbnail.
		in.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		in.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		activity.startActivityForResult(in, 1);
	}
	
	public String getImagePath() 
	{ return imagePath; }
}
