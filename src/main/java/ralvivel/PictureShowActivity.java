/*
 * Shows one picture, given by the "path" extra, in a zoomable PhotoView. When "isCom" is true, the
 * path goes to ImageLoader at screen width together with the progress bar; otherwise the progress
 * bar is hidden and the file is decoded directly.
 */
package ralvivel;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.example.my.myapplication.R;

import customview.PhotoView;
import utils.ImageLoader;
import utils.ScreenUtils;

public class PictureShowActivity extends android.support.v7.app.AppCompatActivity {
   private PhotoView photoView;
   private ProgressBar progressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picture_dialog_layout);
        loadPicture();
    }

    private void loadPicture(){
        Intent intent = getIntent();
        String url = intent.getStringExtra("path");
        photoView = (PhotoView) findViewById(R.id.picture_dialog_image);
        photoView.enableZoom();
        progressBar = (ProgressBar) findViewById(R.id.picture_dialog_progress);
        if(intent.getBooleanExtra("isCom",false)) {
            ImageLoader.load(photoView, url,ScreenUtils.getScreenWidth(this), progressBar,false);
        }else {
            progressBar.setVisibility(View.GONE);
            // local file: the path follows the last '='
            url = url.substring(url.lastIndexOf("=")+1,url.length());
            // With no '=' the index is -1, so the substring starts at 0 and keeps the whole
            // string; for "a=/pics/p.jpg" it yields "/pics/p.jpg". A failed decode gives a null
            // bitmap and leaves the view empty.
            Bitmap bitmap = BitmapFactory.decodeFile(url);
            if(bitmap!=null) {
                photoView.setImageBitmap(bitmap);
            }
        }
    }
}
