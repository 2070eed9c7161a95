/*
 * Handles the three requests of the complaint detail screen, chosen by type: 1 loads the complaint
 * and its replies, 2 posts a reply, and any other value withdraws the complaint. A load treats the
 * first array entry as the complaint itself, which fills titles, times, user names and proof
 * images, and every later entry as a reply in the feedback list. A posted reply is added to the
 * list from the local edit text and proof paths; the screen is not reloaded. canSubmit goes back
 * to true on errors, and onFinish makes the commit button clickable again after a reply request.
 */
package ralvivel;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.example.my.myapplication.R;

import adapter.ImageGridAdapter;

import customview.ComplainDetailAdapter;
import customview.RequestCallback;

import java.util.ArrayList;
import java.util.List;

import javabean.ComplainDetailBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.JsonUtils;
import utils.SignUtils;

class ComplaintDetailCallback extends RequestCallback {
    final ComplaintDetailActivity activity;
    /**
     * True when the user received the complaint, false when the user filed it. It selects the
     * title and summary wording.
     */
    final boolean isReceived;
    /**
     * Request kind: 1 detail, 2 reply, anything else withdraw.
     */
    final int type;

    ComplaintDetailCallback(ComplaintDetailActivity activity, int type, boolean isReceived) {
        this.activity = activity;
        this.type = type;
        this.isReceived = isReceived;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onError(String info) {
        // canSubmit set to true marks the reply form as usable again, on failure and in the
        // error paths below.
        activity.canSubmit = true;
        Toast.makeText(activity.getApplicationContext(), info, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(String result) {
        Log.e("TAG", "result=" + result);
        try {
            if (type == 1) {
                JSONArray array = new JSONArray(result);
                List<ComplainDetailBean> beans = JsonUtils.parseList(array, ComplainDetailBean.class);
                // An empty array leaves the screen unchanged.
                if (beans.size() > 0) {
                    ComplainDetailBean firstBean = beans.get(0);
                    activity.closeTimeView.setText(firstBean.getRecordtime());
                    activity.detailTimeView.setText(firstBean.getRecordtime());
                    // A received complaint names the user who complained; a filed one names the
                    // user it targets.
                    if (isReceived) {
                        activity.titleView.setText("收到一条申诉");
                        activity.closeContentView.setText("您收到一条由" + firstBean.getAppealusername() + "对你提出的申诉");
                    } else {
                        activity.titleView.setText("您提出一条申诉");
                        activity.closeContentView.setText("您对" + firstBean.getTousername() + "提出一条申诉");
                    }
                    activity.appealUsername = firstBean.getAppealusername();
                    activity.toUsername = firstBean.getTousername();
                    activity.detailContentView.setText(firstBean.getMessage());
                    // Proof is a single joined string of image paths. SignUtils.toList splits it
                    // for the grid adapter, which reports selections to the activity. An empty
                    // proof hides the grid and shows the no-upload view instead.
                    if (!firstBean.getProof().equals("")) {
                        activity.getPaths = SignUtils.toList(firstBean.getProof());
                        activity.getImageAdapter = new ImageGridAdapter(activity.getPaths, activity, true);
                        activity.getRecyclerView.setAdapter(activity.getImageAdapter);
                        activity.getImageAdapter.setSelectionListener(activity);
                    } else {
                        activity.notUpView.setVisibility(View.VISIBLE);
                        activity.getRecyclerView.setVisibility(View.GONE);
                    }

                    // the entries after the first one are the replies
                    List<ComplainDetailBean> commentBeans = new ArrayList<>();
                    for (int i = 1; i < beans.size(); i++) {
                        ComplainDetailBean feedBean = beans.get(i);
                        // Loaded replies are flagged with setIsCom(true), while a reply posted
                        // from this screen is flagged false.
                        feedBean.setIsCom(true);
                        commentBeans.add(feedBean);
                    }
                    // With no replies no adapter is created here, so the first posted reply
                    // creates it in the type 2 branch.
                    if (commentBeans.size() > 0) {
                        activity.feedbackAdapter = new ComplainDetailAdapter(activity, commentBeans);
                        activity.feedbackList.setAdapter(activity.feedbackAdapter);
                        activity.setListHeightToContent(activity.feedbackList);
                    }
                }

            } else if (type == 2) {
                JSONObject object = new JSONObject(result);
                int sign = JsonUtils.getInt(object, "result");
                // Result 0 means the complaint is missing or not pending, and canSubmit is reset
                // so the user can try again. Any result other than 0 or 1 only ends the request.
                if (sign == 0) {
                    activity.canSubmit = true;
                    Toast.makeText(activity.getApplicationContext(), "申诉信息不存在或状态非待处理", Toast.LENGTH_SHORT).show();
                } else if (sign == 1) {
                    Toast.makeText(activity.getApplicationContext(), "回复成功", Toast.LENGTH_SHORT).show();
                    // The local entry reads feedbackEdit and proofPaths at reply time. The edit
                    // text and selected proofs must therefore still hold the sent values when this
                    // reply arrives.
                    ComplainDetailBean detailBean = new ComplainDetailBean();
                    detailBean.setIsCom(false);
                    detailBean.setMessage(activity.feedbackEdit.getText().toString());
                    detailBean.setRecordtime(SignUtils.getCurrentTime());
                    detailBean.setProof(SignUtils.join(activity.proofPaths));
                    List<ComplainDetailBean> beans = new ArrayList<>();
                    beans.add(detailBean);
                    // The first reply creates the adapter; each reply sizes the list to its rows.
                    if (activity.feedbackAdapter == null) {
                        activity.feedbackAdapter = new ComplainDetailAdapter(activity, beans);
                        activity.feedbackList.setAdapter(activity.feedbackAdapter);
                        activity.setListHeightToContent(activity.feedbackList);
                    } else {
                        activity.feedbackAdapter.addBean(detailBean);
                        activity.setListHeightToContent(activity.feedbackList);
                    }
                }
            } else {
                JSONObject object = new JSONObject(result);
                int sign = JsonUtils.getInt(object, "result");
                // Withdraw reply: 1 closes the screen with result code 1; 0 means the complaint is
                // missing or already handled; any other value reports the purchase record as
                // missing.
                if (sign == 1) {
                    Toast.makeText(activity.getApplicationContext(), "撤销成功", Toast.LENGTH_SHORT).show();
                    activity.setResult(1);
                    activity.finish();
                } else if (sign == 0) {
                    Toast.makeText(activity.getApplicationContext(), "申诉信息不存在或该申诉未处理或已回应", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity.getApplicationContext(), "抢购信息不存在", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (JSONException e) {
            // A malformed reply of any type re-enables submitting and shows the generic data-error
            // string.
            activity.canSubmit = true;
            Toast.makeText(activity.getApplicationContext(), activity.getApplicationContext().getString(R.string.data_wrong), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFinish() {
        // Only the reply request re-enables the commit button; load and withdraw leave it
        // unchanged.
        if (type == 2) {
            activity.commitButton.setClickable(true);
        }
    }
}
