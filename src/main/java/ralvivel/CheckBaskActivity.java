/*
 * Loads one review through selectShareOrder.do when the screen is created, and deletes it through
 * deleteShareOrder.do; postRequest builds both from the joinid and goodsid extras. The delete
 * button first plays a shrink animation whose listener receives this activity. showDeleteDialog
 * and deleteOrder are package-private, so those listener classes can reach them. CheckBaskCallback
 * gets the isDelete flag so it can tell the two replies apart.
 */
package ralvivel;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.my.myapplication.R;
import com.gc.materialdesign.widgets.Dialog;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

import utils.HttpClient;
import utils.MyApplication;
import utils.ShrinkAnimator;
import utils.SignUtils;
import utils.StatusBarHelper;

/**
 * Shows the review of one order (text and picture, tap the picture to view it) and deletes it;
 * result 1 tells the order list the review was removed.
 */
public class CheckBaskActivity extends AppCompatActivity implements View.OnClickListener {
    private Toolbar toolbar;
    /**
     * A server-relative picture path; onClick appends it to the photo server URL to open the full
     * picture.
     */
    String imagePath;
    ImageView imageView;
    TextView evalTextView;
    View progressBar;
    private String joinId;
    private String goodsId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_bask);
        toolbar = (Toolbar) findViewById(R.id.check_bask_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        StatusBarHelper.apply(this);
        toolbar.setNavigationOnClickListener(new CheckBaskFinishListener(this));
        imageView = (ImageView) findViewById(R.id.check_bask_image);
        evalTextView = (TextView) findViewById(R.id.check_bask_text);
        progressBar = findViewById(R.id.check_bask_progress);
        findViewById(R.id.check_bask_delete).setOnClickListener(this);
        // Both extras are read once here and reused by every request, including the delete.
        joinId = getIntent().getStringExtra("joinid");
        goodsId = getIntent().getStringExtra("goodsid");
        postRequest("buyers/selectShareOrder.do", false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.check_bask_delete) {
            new ShrinkAnimator(v, new CheckBaskDeleteListener(this)).start();
        } else {
            Intent intent = new Intent(this, PictureShowActivity.class);
            intent.putExtra("path", MyApplication.getInstance().getPhotoServerUrl() + imagePath);
            intent.putExtra("isCom", true);
            startActivity(intent);
        }
    }

    void showDeleteDialog() {
        Dialog dialog = new Dialog(this, "提示", "确定要删除晒单吗？");
        dialog.addCancelButton(getResources().getString(R.string.cancle));
        // Accepting hands control to CheckBaskDeleteConfirmListener, which receives this activity.
        dialog.setOnAcceptButtonClickListener(new CheckBaskDeleteConfirmListener(this));
        dialog.setOnCancelButtonClickListener(new CheckBaskNoOpListener(this));
        dialog.show();
        dialog.getTitleTextView().setTextColor(Color.parseColor("#ff0000"));
        dialog.getButtonAccept().setText(getResources().getString(R.string.confirm));
    }

    void deleteOrder() {
        postRequest("buyers/deleteShareOrder.do", true);
    }

    private void postRequest(String url, boolean isDelete) {
        Map<String, String> params = new HashMap<>();
        params.put("SYS_KEY", SignUtils.sign("112233"));
        params.put("joinid", joinId);
        params.put("goodsid", goodsId);
        // Only the delete request carries the buyer's account; the load request sends just the two
        // ids.
        if (isDelete) {
            params.put("buyeruid", MyApplication.getInstance().getUserAccount());
        }
        HttpClient client = HttpClient.getInstance();
        Request request = client.buildRequest("http://server.example/app/" + url, params);
        // isDelete is passed on so the shared callback knows which reply it is handling.
        client.enqueue(getApplicationContext(), request, new CheckBaskCallback(this, isDelete));
    }
}
