/*
 * Shows a scanned string passed in the url extra and decides whether it is a link. If java.net.URL
 * can parse it, the access view gets a click listener carrying the string. If not, the screen
 * switches to a plain-text layout and hides the access view.
 */
package ralvivel;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.my.myapplication.R;

import java.net.MalformedURLException;
import java.net.URL;

public class ScanResultActivity extends AppCompatActivity {

    private ImageView imageView;
    private TextView contentView;
    private TextView accessView;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_result_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.scan_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new ScanResultCloseClickListener(ScanResultActivity.this));
        titleView = (TextView) findViewById(R.id.scan_prompt);
        contentView = (TextView) findViewById(R.id.scan_content);
        accessView = (TextView) findViewById(R.id.scan_access);
        imageView = (ImageView) findViewById(R.id.scan_img);
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        contentView.setText(url);

        try{
            new URL(url);
            accessView.setOnClickListener(new ScanResultOrderClickListener(ScanResultActivity.this,url));
        }catch(MalformedURLException ex){
            titleView.setText(getResources().getString(R.string.scan_result_text));
            imageView.setImageResource(R.mipmap.scan_text);
            accessView.setVisibility(View.GONE);
        }

    }
}
