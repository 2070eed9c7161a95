/*
 * Collects an order complaint: a type, a contact kind and value, a reason and up to three proof
 * pictures, together with the order passed in the "bean" extra. On confirm, validateInput checks
 * the fields. Any pictures are uploaded with one request each, and onUploadFinished counts
 * pendingUploads down and, at zero, posts SubmitAppealRunnable to the main-thread handler.
 * submitAppeal builds the form from the order, the fields and proofPaths and sends it through the
 * shared HttpClient to ComplaintSubmitCallback. showMessage posts its toast through the same
 * handler, so it can be called off the main thread.
 */
package ralvivel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.edu.zafu.coreprogress.helper.ProgressHelper;

import com.example.my.myapplication.R;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import customview.NiceSpinner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import adapter.ImageGridAdapter;
import javabean.BuyerOrderBean;
import utils.HttpClient;
import utils.PicturePicker;
import utils.SignUtils;
import utils.StatusBarHelper;

public class OrderComplaintActivity extends android.support.v7.app.AppCompatActivity implements ImageGridAdapter.SelectionListener  ,View.OnClickListener,AdapterView.OnItemSelectedListener{
    private NiceSpinner complaintTypeSpinner, contactTypeSpinner;
    private EditText contactEdit, reasonEdit;
    private RecyclerView proofRecycler;
    TextView confirmButton;
    private PicturePicker photoPicker;
    ImageGridAdapter proofAdapter;
    private Toolbar toolbar;
    private BuyerOrderBean order;
    /**
     * Joined into the "proof" parameter when set; while it is null the appeal sends an empty
     * proof.
     */
    List<String> proofPaths;
    /**
     * Created on the first confirm that has pictures; once it exists, a later confirm submits
     * without uploading again.
     */
    SparseIntArray uploadResults;
    /**
     * Uploads still outstanding; it is set to the picture count before any request starts.
     */
    private int pendingUploads = 0;
    /**
     * Starts true to match the contact spinner's first item, and selects which pattern
     * validateInput applies.
     */
    private boolean isQqContact = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.complaint);
        initViews();
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.order_complaint_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        StatusBarHelper.apply(this);
        toolbar.setNavigationOnClickListener(new OrderComplaintBackClickListener(this));
        complaintTypeSpinner = (NiceSpinner) findViewById(R.id.complaint_type);
        contactTypeSpinner = (NiceSpinner) findViewById(R.id.contract_type);
        contactEdit = (EditText) findViewById(R.id.contarct_edit);
        reasonEdit = (EditText) findViewById(R.id.resource_edit);
        proofRecycler = (RecyclerView) findViewById(R.id.order_complaint_resylerView);
        confirmButton = (TextView) findViewById(R.id.order_complaint_confirm);
        String[] types = getResources().getStringArray(R.array.complaint_type);
        complaintTypeSpinner.setItems(Arrays.asList(types));
        String[] contacts = getResources().getStringArray(R.array.contact_type);
        contactTypeSpinner.setItems(Arrays.asList(contacts));
        List<String> paths = new ArrayList<>();
        // The list starts with one empty string instead of being empty; countPaths counts pictures
        // only, so this entry is never counted.
        paths.add("");
        proofAdapter = new ImageGridAdapter(paths, this, false);
        proofRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        proofRecycler.setAdapter(proofAdapter);
        proofAdapter.setSelectionListener(this);
        contactTypeSpinner.setOnItemSelectedListener(this);
        confirmButton.setOnClickListener(this);
        order = getIntent().getParcelableExtra("bean");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.order_complaint_confirm) {
            if (validateInput()) {
                // The button is made unclickable before any request, so repeated taps cannot start
                // a second upload or submission.
                confirmButton.setClickable(false);
                // countPaths counts the pictures only, so 0 means no proof and the appeal is sent
                // directly.
                if (proofAdapter.countPaths() == 0) {
                    submitAppeal();
                } else if(uploadResults==null){
                    uploadResults = new SparseIntArray();
                    // The full count is stored before the loop, so the countdown in
                    // onUploadFinished starts from it. With two pictures it goes 2, 1, 0, and only
                    // the last finish posts the submission.
                    pendingUploads = proofAdapter.countPaths();
                    for (int i = 0; i < pendingUploads; i++) {
                        uploadProof(i);
                    }

                }else{
                    submitAppeal();
                }
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Only the contact spinner has this listener; position 0 selects the digits-only check,
        // and any other position selects the mobile-number pattern.
        isQqContact = position == 0;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onSelection(int pos, boolean readOnly) {
        if (proofAdapter.isPlaceholder(pos)) {
            if (photoPicker == null) {
                // The picker is built only once, on first use, with the window's root view taken
                // from the spinner.
                photoPicker = new PicturePicker(complaintTypeSpinner.getRootView(), this);
            }
            // Caps the total at three pictures: three minus the pictures already picked.
            photoPicker.show(3 - proofAdapter.countPaths());
        } else {
            proofAdapter.removePath(pos);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 takes the single path the picker stored; any other request code with
        // result code 2 takes the list under "imagePath". A null path or list adds nothing.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                String imagePath = photoPicker.getImagePath();
                if (imagePath != null) {
                    proofAdapter.addPath(imagePath);
                }
            }
        } else {
            if (resultCode == 2) {
                ArrayList<String> selectedDataList = data.getStringArrayListExtra("imagePath");
                if (selectedDataList != null) {
                    proofAdapter.addPaths(selectedDataList);
                }
            }
        }
    }

    /**
     * Checks run in order and stop at the first failure, each showing its own toast; the reason is
     * checked only once the contact passes. For example, with isQqContact false, "13812345678"
     * passes: a 1, a 3 from the class, an 8, then eight more digits, eleven in all.
     */
    private boolean validateInput() {
        boolean isInputValid = true;
        String contact = contactEdit.getText().toString().trim();
        if (contact.isEmpty()) {
            isInputValid = false;
            Toast.makeText(this, "请输入联系方式", Toast.LENGTH_SHORT).show();
        } else if (isQqContact && !matchesPattern(contact,"^[0-9]*$")) {
            isInputValid = false;
            Toast.makeText(this, "QQ输入不正确", Toast.LENGTH_SHORT).show();
        } else if (!isQqContact && !matchesPattern(contact,"^1[3|4|5|7|8][0-9]\\d{8}$")) {
            isInputValid = false;
            Toast.makeText(this, "手机输入不正确", Toast.LENGTH_SHORT).show();
        } else {
            String reason = reasonEdit.getText().toString().trim();
            if (reason.isEmpty()) {
                isInputValid = false;
                Toast.makeText(this, "请输入申诉理由", Toast.LENGTH_SHORT).show();
            }
        }
        return isInputValid;
    }

    public void submitAppeal() {
        Map<String, String> param = new HashMap<>();
        param.put("SYS_KEY", SignUtils.sign("YOUR_SYS_KEY"));
        param.put("joinid", order.getJoinid());
        param.put("goodsid", order.getGoodsid());
        param.put("goodstitle", order.getGoodstitle());
        param.put("appealuserid", order.getBuyeruid());
        param.put("appealusername", order.getBuyername());
        param.put("touserid", order.getSellerid());//卖家ID
        param.put("tousername", order.getSeller());//卖家昵称
        param.put("message", reasonEdit.getText().toString().trim());
        if(proofPaths!=null) {
            param.put("proof",SignUtils.join(proofPaths));
        }else{
            param.put("proof","");
        }
        // The spinner index is zero-based, so the first complaint type is sent as "1".
        param.put("appealtype", "" + (complaintTypeSpinner.getSelectedIndex() + 1));
        param.put("userstatus", "1");
        param.put("touserissee", "1");
        param.put("buyercontact", contactEdit.getText().toString());
        sendRequest("vblappeal/addappeal.do",param);


    }
    /**
     * Prefixes the endpoint with the server's app base path and enqueues the request with the
     * application context.
     */
    private void sendRequest(String url, Map<String,String> param){
        HttpClient client = HttpClient.getInstance();
        Request request = client.buildRequest("http://server.example/app/" + url, param);
        client.enqueue(getApplicationContext(), request,new ComplaintSubmitCallback(this));
    }
    /**
     * Unlike the unclickable state set in onClick, this also swaps the button's background.
     */
    final void disableSubmit() {
        confirmButton.setClickable(false);
        confirmButton.setBackgroundResource(R.drawable.btn_unselect_back);
    }

    /**
     * Each picture gets its own client with 10-second connect, read and write timeouts; position
     * identifies which slot the callback reports on.
     */
    private void uploadProof(int position){
        File file = new File(proofAdapter.getPath(position));
        ComplaintUploadProgressListener progressListener = new ComplaintUploadProgressListener(this,position);
        // The file goes into form field "file_upload" under its own name, with no media type
        // given.
        RequestBody requestBody = new MultipartBuilder()
                .type(MultipartBuilder.FORM)
                .addFormDataPart("file_upload", file.getName(),
                        RequestBody.create(null, file))
                .build();
        // ProgressHelper wraps the body so progressListener receives progress for this position.
        Request request = new Request.Builder()
                .url("http://203.0.113.10:8189/fileupload/file/upload.do?SYS_KEY=YOUR_SYS_KEY&configName=appealImgSavePath")
                .post(ProgressHelper.addProgressRequestListener(requestBody, progressListener))
                .build();
        OkHttpClient client = new OkHttpClient();
        client.setConnectTimeout(10, TimeUnit.SECONDS);
        client.setReadTimeout(10, TimeUnit.SECONDS);
        client.setWriteTimeout(10,TimeUnit.SECONDS);
        client.newCall(request).enqueue(new ImageUploadCallback(this,position));

    }
    /**
     * Created while the activity is constructed on the main thread, so posted runnables run on the
     * UI thread.
     */
    private Handler handler = new Handler();
    final void showMessage(final String message) {
        handler.post(new ToastRunnable(this,message));
    }

    /**
     * Each call takes one outstanding upload off the count; the call that reaches zero posts the
     * submission to the main thread.
     */
    final void onUploadFinished() {
        if (--pendingUploads == 0) {
            handler.post(new SubmitAppealRunnable(this));
        }
    }

    /**
     * The pattern is compiled on every call, and matches() requires the whole input to fit, not
     * just part of it.
     */
    private boolean matchesPattern(String input,String patternStr){
          Pattern pattern = Pattern.compile(patternStr);
        Matcher matcher = pattern.matcher(input);
        return matcher.matches();

    }
}
