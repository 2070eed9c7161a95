/*
 * Handles the response to one page request for one page of a RecordPagerAdapter, identified by
 * position. A body of exactly "[]" marks the end of data. Any other body has its "rows" array
 * parsed into beans of the class chosen by the owner's type and passed to owner.onDataLoaded. When
 * the request finishes, that page's refresh spinner is stopped.
 */
package adapter;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.example.my.myapplication.R;

import customview.RequestCallback;

import java.util.List;

import javabean.ComplainListBean;
import javabean.IntegalExpericenceBean;
import javabean.MessageBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分页加载的回调
 */
class PageLoadCallback extends RequestCallback {
    final int position;
    final RecordPagerAdapter owner;
    PageLoadCallback(RecordPagerAdapter owner, int position) {
        super();
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onStart() {}

    @Override
    public void onError(String message) {
        Toast.makeText(owner.context, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(String result) {
        List list = null;
        try {
            // Only the literal string "[]" counts as the end; an object whose rows array is empty
            // goes through parsing instead.
            if (result.equals("[]")) {
                // 所有数据加载完成
                owner.hasMoreFlags.put(position, false);    // 置为非加载状态
                RecyclerView.Adapter adapter = owner.recyclerViews.get(position).getAdapter();
                // The empty hint is shown only for type 2, and only when the page's list has no
                // adapter or no rows yet.
                if (owner.type == 2 && (adapter == null || adapter.getItemCount() == 0)) { // 列表数据为空时显示提示
                    owner.showHint(position, false);
                }
            } else {
                JSONObject jsonObject = new JSONObject(result);
                JSONArray array = jsonObject.getJSONArray("rows");
                // Type 3 parses messages, type 2 complaints, and any other type score/experience
                // records.
                if (owner.type == 3)
                    list = utils.JsonUtils.parseList(array, MessageBean.class);
                else if (owner.type == 2)
                    list = utils.JsonUtils.parseList(array, ComplainListBean.class);
                else
                    list = utils.JsonUtils.parseList(array, IntegalExpericenceBean.class);
                owner.onDataLoaded(position, list);
            }
        } catch (JSONException e) {
            // A malformed body only shows a toast, and no data is passed on.
            Toast.makeText(owner.context, owner.context.getString(R.string.data_wrong), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFinish() {
        // Refreshing is cleared only if it is active, on success and on error alike.
        if (owner.refreshLayouts.get(position).isRefreshing())
            owner.refreshLayouts.get(position).setRefreshing(false);
    }
}
