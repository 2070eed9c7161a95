/*
 * Dialog that lets the user pick an activity length of 7, 10 or 14 days for the goods in an
 * ActiveListBean and sends that choice to the server. The radio group keeps the days field in step
 * with the checked button, starting at 7. submitActivityTime reads that field together with the
 * bean's goods and user ids and posts them through the shared HttpClient, handing the reply to
 * AddItemCallback. The bean travels in the fragment arguments so it survives re-creation.
 */
package app.ui;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioGroup;

import com.example.my.myapplication.R;
import com.gc.materialdesign.views.ButtonFlat;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

import callback.ActivityCheckListener;
import javabean.ActiveListBean;

import utils.HttpClient;
import utils.MyApplication;
import utils.SignUtils;

public class ActivityCheckDialog extends DialogFragment implements RadioGroup.OnCheckedChangeListener {

    private View rootView;

    private ButtonFlat confirmButton;

    private RadioGroup radioGroup;

    private String days;

    ActivityCheckListener listener;

    private ActiveListBean activeBean;

    /** The constructor a framework re-create uses; the activity comes back from the arguments. */
    public ActivityCheckDialog() {
    }

    /**
     * Stores the bean in the arguments as well as the field, so onCreateView can restore it after
     * the framework rebuilds the dialog through the no-argument constructor.
     */
    public ActivityCheckDialog(ActiveListBean activeBean) {
        this.activeBean = activeBean;
        Bundle args = new Bundle();
        args.putSerializable("activeBean", activeBean);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reads the bean back on every call; in a recreated instance the field starts null and the
        // arguments are its only source.
        activeBean = (ActiveListBean) getArguments().getSerializable("activeBean");
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A BitmapDrawable with no bitmap draws nothing, so the window background around the
        // layout is left clear.
        getDialog().getWindow().setBackgroundDrawable(new BitmapDrawable());
        // The view is inflated and wired once; later calls reuse it, keeping the checked button
        // and days as they were.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_check_dialog, container, false);
            radioGroup = (RadioGroup) rootView.findViewById(R.id.radioGroup);
            confirmButton=(ButtonFlat)rootView.findViewById(R.id.activity_flat);
            confirmButton.getTextView().setTextColor(getResources().getColor(R.color.barPrimary));
            radioGroup.setOnCheckedChangeListener(this);
            radioGroup.check(R.id.radio_one);
            days="7";
            confirmButton.setOnClickListener(new SubmitTimeClickListener(this));
        }

        // A cached view may still be attached to its old container, and giving a view a second
        // parent throws, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Maps the checked button id to the days string, e.g. radio_two gives "10"; any other id
        // leaves days unchanged.
        switch (i) {
            case R.id.radio_one:
                days="7";
                break;
            case R.id.radio_two:
                days="10";
                break;
            case R.id.radio_three:
                days="14";
                break;
        }
    }

    final void submitActivityTime() {
        // activeBean must already be set, by the constructor or by onCreateView; days holds the
        // last checked choice, "7" unless the user changed it.
        Map<String, String> param = new HashMap<>();
        param.put("SYS_KEY", SignUtils.sign("YOUR_SYS_KEY"));
        param.put("goodsid", activeBean.getGoodsid());
        param.put("userid", activeBean.getUserid());
        param.put("days", days);
        param.put("doUserId", MyApplication.getInstance().getUserAccount());
        param.put("doUserName", activeBean.getUsername());
        param.put("userStatus","2");
        postRequest("vblgoods/addActivityTime.do", param);
    }

    private void postRequest(String url, Map<String, String> params) {
        HttpClient client = HttpClient.getInstance();
        Request request = client.buildRequest("https://api.shop.example/app/" + url, params);
        // Sends asynchronously; the reply goes to AddItemCallback, which is given this dialog.
        client.enqueue(getContext(), request, new AddItemCallback(this));
    }

    public void setListener(ActivityCheckListener listener) {
        this.listener = listener;
    }

}
