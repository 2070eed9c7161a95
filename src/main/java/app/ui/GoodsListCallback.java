/*
 * Handles replies to the home screen's two kinds of request. An ad reply stores its parsed "rows"
 * as the top list (modular id 1) or the banner list (any other id). A goods reply passes its rows
 * to the fragment and updates whether more pages can load. Success and error both bump the
 * fragment's shared loadedCount, and reaching exactly 2 starts the goods load, so the two ad
 * replies together gate the first goods request.
 */
package app.ui;

import android.util.Log;
import android.widget.Toast;

import com.example.my.myapplication.R;

import java.util.List;

import javabean.AdBean;
import javabean.GoodsListBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import customview.RequestCallback;
import utils.JsonUtils;

class GoodsListCallback extends RequestCallback {
    private final HomeFragment owner;
    private final boolean isAdRequest;
    private final int modularId;

    GoodsListCallback(HomeFragment owner, boolean isAdRequest, int modularId) {
        this.owner = owner;
        this.isAdRequest = isAdRequest;
        this.modularId = modularId;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onError(String error) {
        // Counted on error as well, so a failed ad request still lets goods load once both ad
        // replies are in.
        if (++owner.loadedCount == 2) {
            owner.loadGoods();
        }
        if (error != null) {
            Toast.makeText(owner.getActivity(), error, Toast.LENGTH_SHORT).show();
        }
        // Setting this back to true lets the scroll listener try paging again after a failed goods
        // request.
        owner.canLoadMore = true;
    }

    @Override
    public void onSuccess(String result) {
        Log.e("TAG", "isAdresult=" + result);
        // json转成list
        try {
            JSONObject object = new JSONObject(result);
            if (!isAdRequest) {
                JSONArray array = object.getJSONArray("rows");
                List<GoodsListBean> list = JsonUtils.parseList(array, GoodsListBean.class);
                // 设置数据
                if (list.size() > 0) {
                    owner.showGoods(list);
                    owner.canLoadMore = true;
                }
                // 不满一页,说明没有更多数据
                if (list.size() < HomeFragment.PAGE_SIZE) {
                    owner.canLoadMore = false;
                }
            } else {
                JSONArray array = object.getJSONArray("rows");
                if (modularId == 1) {
                    owner.topAds = JsonUtils.parseList(array, AdBean.class);
                } else {
                    owner.bannerAds = JsonUtils.parseList(array, AdBean.class);
                }
            }
        } catch (JSONException e) {
            Toast.makeText(owner.getContext(),
                    owner.getResources().getString(R.string.data_wrong),
                    Toast.LENGTH_SHORT).show();
        }
        // Goods replies also increment the counter, which pushes it past 2, so they never start
        // another goods load.
        if (++owner.loadedCount == 2) {
            owner.loadGoods();
        }
    }

    @Override
    public void onFinish() {
    }
}
