/*
 * Handles the two referral-earnings replies, chosen by loadList: a page of brokerage rows for the
 * list, or the account summary of total, drawn and available amounts. A list page with fewer than
 * 20 rows, or a "[]" body for a list request, sets hasMore to false, which stops
 * TuiGuangLoadMoreScrollListener from requesting further pages. A failed list request rolls
 * pageIndex back. onFinish hides the progress bar that the scroll listener uses as its loading
 * flag.
 */
package ralvivel;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.example.my.myapplication.R;

import java.util.List;

import customview.RequestCallback;
import javabean.OweMoneyBean;
import javabean.OweMoneyListBean;

import org.json.JSONArray;
import org.json.JSONObject;

import utils.JsonUtils;

class TuiGuangOweMoneyCallback extends RequestCallback {
    final TuiGuangEarnActivity activity;
    final boolean loadList;

    TuiGuangOweMoneyCallback(TuiGuangEarnActivity activity, boolean loadList) {
        this.activity = activity;
        this.loadList = loadList;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onError(String info) {
        // A failed page is asked for again at the next scroll.
        if (loadList && activity.pageIndex > 0) activity.pageIndex--;
        Toast.makeText(activity.getApplicationContext(), info, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(String result) {
        try {
            Log.e("TAG", "RESULT=" + result);
            // A literal "[]" body means there is no more data; the empty view is shown only once,
            // and only over an empty list.
            if (result.equals("[]")) {
                if (loadList) activity.hasMore = false;
                if (activity.hintText == null && activity.adapter == null) {
                    activity.showEmptyHint();
                }
                return;
            }
            JSONObject object = new JSONObject(result);
            if (loadList) {
                JSONArray rows = object.getJSONArray("rows");
                List<OweMoneyListBean> beans = JsonUtils.parseList(rows, OweMoneyListBean.class);
                if (beans.size() > 0) {
                    activity.showOweMoneyList(beans);
                }
                // 20 rows counts as a full page: 35 rows arrive as 20 and then 15, and the 15-row
                // page ends paging.
                if (beans.size() < 20) {
                    activity.hasMore = false;
                }
            } else {
                OweMoneyBean bean = JsonUtils.parseObject(object, OweMoneyBean.class);
                // A total of exactly "0" leaves the total text as it was; the drawn and available
                // amounts are set in every case.
                if (!bean.getAmount().equals("0")) {
                    activity.totalMoneyText.setText(bean.getAmount());
                }
                activity.getMoneyText.setText(bean.getDrawmoney());
                activity.couldMoneyText.setText(bean.getBalance());
            }
        } catch (Exception e) {
            // Any exception, such as a missing rows field, shows the data-error toast.
            Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.data_wrong), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onFinish() {
        // Hiding the bar lets the scroll listener request another page, because it skips loading
        // while the bar is visible.
        if (activity.progressBar.getVisibility() == View.VISIBLE) {
            activity.progressBar.setVisibility(View.GONE);
        }
    }
}
