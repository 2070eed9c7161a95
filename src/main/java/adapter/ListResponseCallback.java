/*
 * Handles the server reply for one page load. onSuccess reads the rows array and parses it into
 * goods, order or activity beans by the owner's pageType. Non-empty results go to the owner's
 * apply methods, and the empty hint is shown when a page ends up with nothing. When fewer than 10
 * rows arrive, the page's has-more flag is cleared. onStart and onFinish bracket the request: they
 * show and hide a progress view on order pages, and onFinish stops the page's spinner.
 */
package adapter;

import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.example.my.myapplication.R;

import java.util.List;

import customview.RequestCallback;

import javabean.ActiveListBean;
import javabean.BuyerOrderBean;
import javabean.GoodsListBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.JsonUtils;

import ralvivel.OrderManagerActivity;

class ListResponseCallback extends RequestCallback {

    final ListPagerAdapter owner;
    /**
     * Used only for goods. Order and activity results choose between replacing and appending by
     * offset.
     */
    final boolean refresh;
    final int page;

    ListResponseCallback(ListPagerAdapter owner, boolean refresh, int page) {
        this.owner = owner;
        this.refresh = refresh;
        this.page = page;
    }

    @Override
    public void onStart() {
        // On order pages the context must be an OrderManagerActivity, or this cast fails.
        if(owner.pageType == 2) {
            ((OrderManagerActivity) owner.context).showProgress();
        }
    }

    @Override
    public void onError(String exception) {
        Toast.makeText(owner.context, exception, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // A reply without a rows array throws JSONException and only shows the data error
            // toast.
            JSONArray rows = jsonObject.getJSONArray("rows");

            if(owner.pageType == 1) {
                List<GoodsListBean> goods = JsonUtils.parseList(rows, GoodsListBean.class);

                if(goods.size() > 0) {
                    owner.applyGoodsList(goods, refresh, page);
                }
                // Fewer than 10 rows stops further load-more for the goods key currentType ^ page.
                if(goods.size() < 10) {
                    owner.hasMoreFlags.put(owner.currentType^page, false);
                }
            } else if(owner.pageType == 2) {
                List<BuyerOrderBean> buyerOrderBeans = JsonUtils.parseList(rows, BuyerOrderBean.class);

                if(buyerOrderBeans.size() > 0) {
                    owner.applyOrderList(buyerOrderBeans, page);
                } else {
                    // An empty order result from offset 0 clears the shown list. The hint appears
                    // when nothing remains or when no adapter exists yet.
                    RecyclerView recyclerView = owner.recyclerViews.get(page);
                    RecyclerView.Adapter adapter = recyclerView.getAdapter();

                    if(adapter != null) {
                        if(owner.pageOffsets.get(owner.mapTabToFlag(page)) == 0) {
                            ((OrderAdapter)adapter).replaceOrders(buyerOrderBeans);
                        }
                        if(adapter.getItemCount() == 0) {
                            owner.showOrderHint(page, false);
                        }
                    } else {
                        owner.showOrderHint(page, false);
                    }
                }

                if(buyerOrderBeans.size() < 10) {
                    // Keyed by the tab flag, the same key OrderScrollListener checks.
                    owner.hasMoreFlags.put(owner.mapTabToFlag(page), false);
                }
            } else {
                List<ActiveListBean> activeListBeans = JsonUtils.parseList(rows, ActiveListBean.class);

                if(activeListBeans.size() > 0) {
                    owner.applyActivityList(activeListBeans, page);
                } else {
                    // An empty activity result is handled like the order case above, but keyed by
                    // position.
                    RecyclerView recyclerView = owner.recyclerViews.get(page);
                    RecyclerView.Adapter adapter = recyclerView.getAdapter();

                    if(adapter != null) {
                        if (owner.pageOffsets.get(page) == 0) {
                            ((ActiveListAdapter) adapter).replaceItems(activeListBeans);
                        }
                        if (adapter.getItemCount() == 0) {
                            owner.showActivityHint(page, false);
                        }
                    } else {
                        owner.showActivityHint(page, false);
                    }
                }
                if (activeListBeans.size() < 10) {
                    owner.hasMoreFlags.put(page, false);
                }
            }
        } catch (JSONException e) {
            Toast.makeText(owner.context, owner.context.getString(R.string.data_wrong),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFinish() {
        // Stops the spinner started by pull-to-refresh, load-more or a page rebuild.
        if(owner.refreshLayouts.get(page).isRefreshing()) {
            owner.refreshLayouts.get(page).setRefreshing(false);
        }
        if(owner.pageType == 2) {
            ((OrderManagerActivity) owner.context).hideProgress();
        }
    }

}
