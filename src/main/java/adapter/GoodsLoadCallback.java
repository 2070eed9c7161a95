/*
 * Handles one page request for GoodsPagerAdapter, remembering the tab index and whether rows
 * replace or append. Non-empty rows go to bindGoodsList; an empty reply for a tab with no list yet
 * switches the whole pager to its no-results view. The row count then decides whether the tab has
 * more to load, and SearchActivity's progress shows for the request's span.
 */
package adapter;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.Toast;

import com.example.my.myapplication.R;

import java.util.List;

import javabean.GoodsListBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import customview.RequestCallback;

import utils.JsonUtils;

import ralvivel.SearchActivity;

class GoodsLoadCallback extends RequestCallback {
    final int pageIndex;
    final boolean reload;
    final GoodsPagerAdapter owner;

    GoodsLoadCallback(GoodsPagerAdapter owner,int pageIndex, boolean reload) {
        super();
        this.pageIndex = pageIndex;
        this.reload = reload;
        this.owner=owner;
    }

    @Override
    public void onStart() {
        ((SearchActivity)owner.context).showProgress(true);
    }

    @Override
    public void onError(String message) {
        Toast.makeText(owner.context,message,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFinish() {
        ((SearchActivity)owner.context).showProgress(false);
    }

    @Override
    public void onSuccess(String result) {
        Log.e("TAG","result="+result);
        try {
            JSONObject object=new JSONObject(result);
            JSONArray array=object.getJSONArray("rows");
            List<GoodsListBean> datas = JsonUtils.parseList(array, GoodsListBean.class);
            if (datas.size() > 0) {
                owner.bindGoodsList(datas, pageIndex, reload);
            } else {
                // 当搜索无结果并且没有可用的使用adapters
                RecyclerView recyclerView=owner.pageViews.get(pageIndex);
                // An empty reply on a tab that already shows rows just means the end was reached,
                // so its list stays.
                if (recyclerView.getAdapter() == null) {
                    owner.hasResults = false;
                    owner.notifyDataSetChanged();
                }
            }
            // Example: 13 rows with PAGE_SIZE 20 marks the tab finished; exactly 20 leaves it open
            // for another fetch.
            owner.updateHasMore(datas.size(), GoodsPagerAdapter.PAGE_SIZE, pageIndex);
        } catch (JSONException e) {
            Toast.makeText(owner.context,owner.context.getString(R.string.data_wrong),Toast.LENGTH_SHORT).show();
        }
    }
}
