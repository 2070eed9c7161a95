/*
 * Shows a user's QR image. onCreate first wires the toolbar back navigation. When MyApplication
 * has a logged-in account, it builds a request signed with SYS_KEY and carrying userid, enqueues
 * it on a new OkHttpClient and hands the response to QrCodeRequestCallback. Without an account no
 * request is sent and the progress view is hidden at once.
 */
package ralvivel;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.example.my.myapplication.R;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

import utils.HttpClient;
import utils.MyApplication;
import utils.SignUtils;

/**
 * 推广二维码: fetches the user's QR image and shows it.
 */
public class DimensioActivity extends AppCompatActivity {
    /**
     * Static, and replaced on every onCreate with a Handler on the main looper, since onCreate
     * runs on the main thread.
     */
    static Handler handler;
    View progressBar;
    ImageView qrImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dimensio);
        handler = new Handler();
        Toolbar toolbar = (Toolbar) findViewById(R.id.dimensio_toolbar);
        qrImageView = (ImageView) findViewById(R.id.dimensio_image);
        progressBar = findViewById(R.id.dimensio_progress);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new DimensioBackListener(this));

        String userId = MyApplication.getInstance().getUserAccount();
        if (userId != null) {
            Map<String, String> params = new HashMap<>();
            params.put("SYS_KEY", SignUtils.sign("YOUR_SYS_KEY"));
            params.put("userid", userId);
            Request request = HttpClient.getInstance().buildRequest(
                    "http://backend.example/app/vbluserbrokerage/qrcode.do", params);
            new OkHttpClient().newCall(request).enqueue(new QrCodeRequestCallback(this));
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }
}
