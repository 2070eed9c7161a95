/*
 * Applies each server reply on the goods detail screen to GoodsDetailActivity, with operation
 * picking the branch; other operation values are parsed and ignored. onStart sets isRefreshing and
 * shows progressBar, and onFinish clears both, so GoodsDetailActionListener ignores clicks while a
 * request runs. The detail branch fills the views, sets goodsDetail and the collection state, and
 * restarts the countdown. Failures parsing JSON, dates or numbers all end in the same data_wrong
 * toast.
 */
package ralvivel;

import android.view.View;
import android.widget.Toast;

import com.example.my.myapplication.R;

import customview.RequestCallback;

import java.text.ParseException;
import java.util.Arrays;

import javabean.GoodsDetailBean;

import org.json.JSONException;
import org.json.JSONObject;

import utils.JsonUtils;
import utils.SignUtils;

/**
 * Replies of the goods detail screen by operation: 1 the detail, 2 collect or un-collect,
 * 4 buy (goodsBuy), 5 the buyer's order for the goods (selectJoin).
 */
class GoodsDetailResponseCallback extends RequestCallback {
    final GoodsDetailActivity activity;
    final int operation;

    GoodsDetailResponseCallback(GoodsDetailActivity activity, int operation) {
        this.activity = activity;
        this.operation = operation;
    }

    @Override
    public void onStart() {
        activity.isRefreshing = true;
        activity.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(String msg) {
        Toast.makeText(activity.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(String result) {
        try {
            JSONObject json = new JSONObject(result);
            switch (operation) {
                case 1:
                    showDetail(json);
                    break;
                case 2: //收藏或取消收藏
                    Toast.makeText(activity.getApplicationContext(), json.getString("content"),
                            Toast.LENGTH_SHORT).show();
                    // The collection flag flips only when the server reports bool true. The id is
                    // stored only when switching to collected; otherwise the previous collectionId
                    // stays as it was.
                    if (json.getBoolean("bool")) {
                        activity.isCollection = !activity.isCollection;
                        if (activity.isCollection) activity.collectionId = json.optString("id");
                        activity.collectionText.setText(activity.isCollection ? "删除收藏" : "收藏");
                    }
                    break;
                case 4: //拍下
                    activity.showResultDialog(JsonUtils.getInt(json, "result") == 1,
                            json.optString("content"));
                    break;
                case 5: //订单
                    String joinId = json.optString("joinid");
                    // An empty or missing joinid leads to no order screen and no message.
                    if (!joinId.isEmpty()) activity.startOrder(joinId);
                    break;
            }
        } catch (JSONException | ParseException | NumberFormatException e) {
            Toast.makeText(activity.getApplicationContext(),
                    activity.getString(R.string.data_wrong), Toast.LENGTH_SHORT).show();
        }
    }

    private void showDetail(JSONObject json) throws JSONException, ParseException {
        GoodsDetailBean goods = JsonUtils.parseObject(json, GoodsDetailBean.class);
        // A missing goodsid returns before goodsDetail is set, so an earlier detail, or null,
        // stays in place.
        if (goods.getGoodsid() == null) { //商品不存在
            Toast.makeText(activity.getApplicationContext(), json.optString("content"),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        activity.goodsDetail = goods;
        activity.titleText.setText(goods.getGoodstitle());
        activity.moneyText.setText("￥" + goods.getCostmoney());
        activity.hbIconText.setText("红包￥" + goods.getSinglecash());
        activity.hbIconText.setVisibility(goods.getSinglecash() > 0 ? View.VISIBLE : View.GONE);
        activity.surplusText.setText("剩余" + goods.getLastnum() + "/" + goods.getNum());
        activity.detailText.setText(goods.getDetail());
        activity.promptMoneyText.setText("原价￥" + goods.getPrice() + "，拍下返现￥" + goods.getBackmoney());
        activity.companyText.setText("商家：" + goods.getUsername());
        activity.goodsText.setText(goods.getDiscount() + "折");
        boolean hasCoupon = goods.getCouponhref() != null && !goods.getCouponhref().isEmpty();
        activity.couponText.setText("领取优惠券");
        activity.couponText.setVisibility(hasCoupon ? View.VISIBLE : View.GONE);
        int[] icons = {R.mipmap.taobao_icon, R.mipmap.tianmao_icon, R.mipmap.jingdong_icon, R.mipmap.alibaba_icon};
        // Source codes "1" to "4" map by index to the four icons; any other value gives -1 and
        // keeps the current image.
        int source = Arrays.asList("1", "2", "3", "4").indexOf(goods.getSource());
        if (source >= 0) activity.directionImage.setImageResource(icons[source]);
        if (goods.getIscollect() != null) { //登录后的收藏状态
            activity.isCollection = goods.getIscollect().equals("1");
            if (activity.isCollection) activity.collectionId = goods.getCollectid();
            activity.collectionText.setText(activity.isCollection ? "删除收藏" : "收藏");
        }
        // The banner is built only once, on the first detail that has images; later reloads, such
        // as the one after the buy dialog, leave the pager as it is.
        if (activity.viewPager.getAdapter() == null && goods.getImgs() != null)
            activity.setupBanner(Arrays.asList(goods.getImgs().split(",")));
        // systemtime goes through SignUtils.toMillis, while endtime is parsed directly as a long;
        // a negative difference is clamped, e.g. end 1000 and now 1500 give 0.
        long now = SignUtils.toMillis(goods.getSystemtime());
        long end = Long.parseLong(goods.getEndtime());
        activity.updateCountdown(Math.max(end - now, 0), "距结束 ");
    }

    @Override
    public void onFinish() {
        activity.isRefreshing = false;
        activity.progressBar.setVisibility(View.GONE);
    }
}
