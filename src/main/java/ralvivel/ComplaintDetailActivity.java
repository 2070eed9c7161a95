/*
 * Runs the complaint detail screen. onCreate requests the detail, and every server call goes
 * through sendRequest with a type for the shared ComplaintDetailCallback: 1 for the detail, 2 for
 * a reply and 3 for a withdrawal. A reply first uploads each picked picture as its own multipart
 * request. pendingUploads counts those uploads, onUploadFinished counts them down, and the last
 * one posts SubmitAfterUploadRunnable to the main thread. canSubmit and the commit button's
 * clickable state stop a reply from being sent twice while this runs. The complaint arrives as a
 * ComplainListBean rebuilt by ParcelableBean's reflective CREATOR.
 */
package ralvivel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.edu.zafu.coreprogress.helper.ProgressHelper;

import com.example.my.myapplication.R;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import customview.ComplainDetailAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import adapter.ImageGridAdapter;
import javabean.ComplainListBean;
import utils.HttpClient;
import utils.MyApplication;
import utils.PicturePicker;
import utils.SignUtils;

/**
 * 申诉详情: the complaint, its proof images and replies; the received side replies, the sender
 * continues the appeal or withdraws it.
 */
public class ComplaintDetailActivity extends android.support.v7.app.AppCompatActivity implements ImageGridAdapter.SelectionListener, View.OnClickListener {
    /**
     * True while the reply form may be submitted; a sent reply keeps it false.
     */
    boolean canSubmit = true;
    /**
     * True on the received side. It is passed to every request callback, and when it is false
     * onCreate shows the continue and withdraw controls.
     */
    boolean isGet;
    TextView closeTimeView, detailTimeView, titleView, closeContentView, detailContentView;
    String appealUsername, toUsername;
    /**
     * The complaint's own proof image names; onSelection indexes this list by the tapped position
     * and prefixes the appeal image URL.
     */
    List<String> getPaths;
    /**
     * Server names of uploaded pictures, which submitReply joins into the proof parameter.
     */
    List<String> proofPaths = new ArrayList<>();
    ImageGridAdapter getImageAdapter, sendImageAdapter;
    RecyclerView getRecyclerView;
    View notUpView;
    ComplainDetailAdapter feedbackAdapter;
    ListView feedbackList;
    EditText feedbackEdit;
    View commitButton;
    private ComplainListBean bean;
    /**
     * Uploads still running. It is set to the picture count before the first upload starts and
     * counted down in onUploadFinished under the activity's lock.
     */
    private int pendingUploads = 0;
    /**
     * Created on the first tap of the add slot and then kept, so onActivityResult can read its
     * camera path.
     */
    private PicturePicker photoPicker;
    /**
     * Made when the activity is constructed on the main thread, so runnables posted from upload
     * threads run on the UI thread.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.complaint_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.complaint_detail_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new ComplaintDetailFinishListener(this));
        titleView = (TextView) findViewById(R.id.complaint_detail_title);
        closeTimeView = (TextView) findViewById(R.id.complaint_close_time);
        closeContentView = (TextView) findViewById(R.id.complaint_close_content);
        detailTimeView = (TextView) findViewById(R.id.complaint_detail_time);
        detailContentView = (TextView) findViewById(R.id.complaint_detail_content);
        getRecyclerView = (RecyclerView) findViewById(R.id.complaint_detail_images);
        getRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        notUpView = findViewById(R.id.complaint_not_up);
        feedbackList = (ListView) findViewById(R.id.complaint_feedback_list);
        feedbackEdit = (EditText) findViewById(R.id.complaint_feedback_edit);
        RecyclerView sendRecyclerView = (RecyclerView) findViewById(R.id.complaint_send_images);
        sendRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        List<String> paths = new ArrayList<>();
        paths.add("");
        sendImageAdapter = new ImageGridAdapter(paths, this, false);
        sendRecyclerView.setAdapter(sendImageAdapter);
        sendImageAdapter.setSelectionListener(this);
        commitButton = findViewById(R.id.complaint_commit);
        commitButton.setOnClickListener(this);
        // The bean comes through ParcelableBean's CREATOR, which rebuilds a ComplainListBean from
        // its parcelled fields; its id keys every request.
        bean = getIntent().getParcelableExtra("bean");
        isGet = getIntent().getBooleanExtra("isGet", false);
        if (!isGet) {
            // only the sender continues or withdraws the appeal
            ((TextView) commitButton).setText("继续申诉");
            View revokeButton = findViewById(R.id.complaint_revoke);
            revokeButton.setVisibility(View.VISIBLE);
            revokeButton.setOnClickListener(this);
        }
        Map<String, String> params = new HashMap<>();
        params.put("SYS_KEY", SignUtils.sign("YOUR_SYS_KEY"));
        params.put("id", bean.getId());
        // Type 1 tells the callback that this reply is the complaint detail.
        sendRequest("vblappeal/appealdetail.do", params, 1);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.complaint_revoke) {
            Map<String, String> params = new HashMap<>();
            params.put("SYS_KEY", SignUtils.sign("YOUR_SYS_KEY"));
            params.put("id", bean.getId());
            params.put("userid", MyApplication.getInstance().getUserAccount());
            sendRequest("vblappeal/revokeappeal.do", params, 3);
        } else if (feedbackEdit.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "请输入回复内容", Toast.LENGTH_SHORT).show();
        } else if (canSubmit) {
            // Both guards are set before any network work, so a second tap during the uploads does
            // nothing.
            canSubmit = false;
            commitButton.setClickable(false);
            // pictures are uploaded once; a retry sends the paths already uploaded
            if (sendImageAdapter.countPaths() == 0 || !proofPaths.isEmpty()) {
                new SubmitAfterUploadRunnable(this).run();
            } else {
                // Set before the loop enqueues anything: with three pictures it starts at 3, and
                // only the third finished upload brings it to 0.
                pendingUploads = sendImageAdapter.countPaths();
                for (int i = 0; i < pendingUploads; i++) {
                    uploadProof(i);
                }
            }
        }
    }

    @Override
    public void onSelection(int pos, boolean readOnly) {
        // A read-only tap opens the complaint's proof image at that position in the picture
        // viewer.
        if (readOnly) {
            Intent intent = new Intent(this, PictureShowActivity.class);
            intent.putExtra("path", MyApplication.getInstance().getAppealImageUrl() + getPaths.get(pos));
            intent.putExtra("isCom", true);
            startActivity(intent);
        } else if (sendImageAdapter.isPlaceholder(pos)) {
            if (photoPicker == null) {
                photoPicker = new PicturePicker(feedbackEdit.getRootView(), this);
            }
            // At most three pictures are allowed in all: with one already picked, the picker
            // allows two more.
            photoPicker.show(3 - sendImageAdapter.countPaths());
        } else {
            // Tapping a picture already picked removes it.
            sendImageAdapter.removePath(pos);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1: a camera shot from the picker; 2: pictures chosen in the image picker
        if (requestCode == 1) {
            // A camera shot is added only if the shot succeeded and the picker recorded a path.
            if (resultCode == RESULT_OK && photoPicker.getImagePath() != null) {
                sendImageAdapter.addPath(photoPicker.getImagePath());
            }
        } else if (resultCode == 2) {
            ArrayList<String> selectedDataList = data.getStringArrayListExtra("imagePath");
            if (selectedDataList != null) {
                sendImageAdapter.addPaths(selectedDataList);
            }
        }
    }

    final void submitReply() {
        Map<String, String> params = new HashMap<>();
        params.put("SYS_KEY", SignUtils.sign("YOUR_SYS_KEY"));
        params.put("id", bean.getId());
        params.put("userid", MyApplication.getInstance().getUserAccount());
        // The message is trimmed the same way onClick checked it, so the text sent is never blank.
        params.put("message", feedbackEdit.getText().toString().trim());
        // proofPaths is empty when no picture was picked.
        params.put("proof", SignUtils.join(proofPaths));
        sendRequest("vblappeal/replyappeal.do", params, 2);
    }

    /**
     * The sender's answer goes the same way as a reply; the server tells the sides apart by userid.
     */
    final void submitContinueAppeal() {
        submitReply();
    }

    private void sendRequest(String url, Map<String, String> params, int type) {
        HttpClient client = HttpClient.getInstance();
        Request request = client.buildRequest("http://api.example/app/" + url, params);
        // The callback receives the request type and the side, so one class handles all three
        // replies.
        client.enqueue(getApplicationContext(), request, new ComplaintDetailCallback(this, type, isGet));
    }

    private void uploadProof(int position) {
        // Each upload reads the local path at its position in the send adapter.
        File file = new File(sendImageAdapter.getPath(position));
        RequestBody requestBody = new MultipartBuilder()
                .type(MultipartBuilder.FORM)
                .addFormDataPart("file_upload", file.getName(), RequestBody.create(null, file))
                .build();
        Request request = new Request.Builder()
                .url("http://203.0.113.10:8189/fileupload/file/upload.do?SYS_KEY=YOUR_SYS_KEY&configName=appealImgSavePath")
                .post(ProgressHelper.addProgressRequestListener(requestBody, new UploadProgressListener(this, position)))
                .build();
        // A separate client with 10-second connect, read and write timeouts is used here instead
        // of the shared HttpClient.
        OkHttpClient client = new OkHttpClient();
        client.setConnectTimeout(10, TimeUnit.SECONDS);
        client.setReadTimeout(10, TimeUnit.SECONDS);
        client.setWriteTimeout(10, TimeUnit.SECONDS);
        client.newCall(request).enqueue(new UploadCallback(this));
    }

    /**
     * Called on an upload thread for every picture; the last one submits the reply.
     */
    final synchronized void onUploadFinished() {
        // synchronized makes the decrement and the zero check one step, so two uploads finishing
        // together cannot both miss zero or both reach it.
        if (--pendingUploads == 0) {
            // Posted through handler so the submit runs on the main thread, not on the upload
            // thread.
            handler.post(new SubmitAfterUploadRunnable(this));
        }
    }

    static void showMessage(ComplaintDetailActivity activity, String message) {
        // It is static and posts through handler, so upload threads can show a message on the UI
        // thread.
        activity.handler.post(new ShowMessageRunnable(activity, message));
    }

    /**
     * The list sits in a scroll view, so it is made as tall as all its rows.
     */
    final void setListHeightToContent(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
            item.measure(0, 0);
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows: three rows of 100 px with a 2 px divider give 300 + 2 ×
        // 2 = 304.
        params.height = height + listView.getDividerHeight() * (adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }
}
