/*
 * Shows a user's activity entries in a RecyclerView and handles taps on each row's action views.
 * Each bind reads goodsType: 0 marks a pending entry whose only action is a delete, confirmed in a
 * dialog and then posted to the server. Any other value marks a reviewed entry with a detail page,
 * an orders-people page and, when status is 2, a review-time dialog. Action views carry their
 * adapter position as a tag, and onClick reads it back to find the bean. The list given to the
 * constructor is kept and changed in place by addItems and replaceItems.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.example.my.myapplication.R;
import com.gc.materialdesign.widgets.Dialog;
import com.squareup.okhttp.Request;

import callback.ItemActionListener;
import customview.ExNetworkImageView;
import customview.ImageLoader;
import app.ui.ActivityCheckDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javabean.ActiveListBean;

import utils.FileNameUtils;
import utils.HttpClient;
import utils.ImageCache;
import utils.MyApplication;
import utils.SignUtils;

import ralvivel.GoodsDetailActivity;
import ralvivel.ShopPeopleActivity;

/**
 * 活动列表信息适配器
 */
public class ActiveListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * Kept by reference, so addItems and replaceItems change the caller's own list, which must
     * therefore support addAll and removeAll.
     */
    private List<ActiveListBean> items;
    Context context;
    private ImageLoader imageLoader;
    ItemActionListener listener;
    public ActiveListAdapter(Context context,List<ActiveListBean> items){
        this.items=items;
        this.context=context;
        // All rows load their images through this one loader, which shares the application-wide
        // request queue and the ImageCache instance.
        RequestQueue requestQueue = MyApplication.getInstance().getRequestQueue();
        imageLoader = new ImageLoader(requestQueue, ImageCache.getInstance(), 0);
    }
    public void addItems(List<ActiveListBean> items) {
        // Appends to the end without clearing; passing null throws from addAll.
        // notifyDataSetChanged rebinds every row, not just the new range.
        this.items.addAll(items);
        notifyDataSetChanged();
    }
    public void replaceItems(List<ActiveListBean> items) {
        // Removing the list's own contents empties it in place, so the same list object stays
        // shared with the caller.
        this.items.removeAll(this.items);
        // Null or empty input leaves the adapter with no rows.
        if (items!=null&&items.size()>0) this.items.addAll(items);
        notifyDataSetChanged();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_list_item, parent, false);
        return new ActivityViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ActiveListBean bean = items.get(position);
        // 设置默认图片与出错图片
        ((ActivityViewHolder) holder).imageView.setDefaultImageResId(R.mipmap.empty_icon);
        ((ActivityViewHolder) holder).imageView.setErrorImageResId(R.mipmap.empty_icon);
        // The image URL is the application's goods image base followed by the bean's image name
        // with the 187 dimension suffix added by FileNameUtils.
        MyApplication app = MyApplication.getInstance();
        ((ActivityViewHolder) holder).imageView.setImageUrl(
                app.getGoodsImageUrl() + FileNameUtils.getDimensionSuffixedName(bean.getImg(), 187),
                imageLoader);

        ((ActivityViewHolder) holder).titleView.setText(bean.getGoodstitle());

        // goodsType is a numeric string, and a non-numeric value throws NumberFormatException
        // here. Both branches set the visibility of peopleView and timeView explicitly because
        // holders are recycled and would otherwise keep the previous row's state.
        if(Integer.parseInt(bean.getGoodsType()) == 0){
            ((ActivityViewHolder) holder).statusView.setText("待审核");
            ((ActivityViewHolder) holder).checkView.setText(context.getResources().getString(R.string.activity_delect));
            ((ActivityViewHolder) holder).checkView.setOnClickListener(this);
            ((ActivityViewHolder) holder).checkView.setTag(position);
            ((ActivityViewHolder) holder).peopleView.setVisibility(View.GONE);
            ((ActivityViewHolder) holder).timeView.setVisibility(View.GONE);

        }else{
            ((ActivityViewHolder) holder).checkView.setText(context.getResources().getString(R.string.activity_check));
            ((ActivityViewHolder) holder).peopleView.setVisibility(View.VISIBLE);
            ((ActivityViewHolder) holder).checkView.setOnClickListener(this);
            ((ActivityViewHolder) holder).peopleView.setOnClickListener(this);
            ((ActivityViewHolder) holder).checkView.setTag(position);
            ((ActivityViewHolder) holder).peopleView.setTag(position);
            ((ActivityViewHolder) holder).statusView.setText("已审核");
            // Among reviewed entries, only status 2 exposes the review-time action. Its tag is set
            // only in this case because onClick reads it only for a visible timeView.
            if(bean.getStatus() == 2){
                ((ActivityViewHolder) holder).timeView.setVisibility(View.VISIBLE);
                ((ActivityViewHolder) holder).timeView.setOnClickListener(this);
                ((ActivityViewHolder) holder).timeView.setTag(position);
            }else{
                ((ActivityViewHolder) holder).timeView.setVisibility(View.GONE);
            }
        }
        ((ActivityViewHolder) holder).moneyView.setText("下单价："+bean.getCostmoney()+"元");
        ((ActivityViewHolder) holder).numberView.setText("份数："+bean.getNum());
        ((ActivityViewHolder) holder).discountView.setText("折扣："+bean.getDiscount());
        // 设置是否显示操作列表
        LinearLayout operationLayout = ((ActivityViewHolder) holder).operationLayout;
        // The operation row's toggle is given whether any action view is visible. A new listener
        // is created on every bind so a recycled holder never toggles with an earlier row's state.
        boolean hasOperations = false;
        if(((ActivityViewHolder) holder).checkView.getVisibility() == View.VISIBLE||
          ((ActivityViewHolder) holder).timeView.getVisibility() == View.VISIBLE||
          ((ActivityViewHolder) holder).peopleView.getVisibility() == View.VISIBLE){
            hasOperations = true;
        }
        ((ActivityViewHolder) holder).itemLayout.setOnClickListener(
                new ToggleVisibilityListener(this,operationLayout, hasOperations));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Caches the row's view lookups so binding does not call findViewById again.
     */
    class ActivityViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout operationLayout;   // 操作列表视图
        private LinearLayout itemLayout;   // 内容视图
        private ExNetworkImageView imageView;  // 活动图片
        private TextView titleView; //活动名称
        private TextView statusView; //活动状态
        private TextView moneyView; //活动下单价
        private TextView numberView; //活动份数
        private TextView discountView; //折扣
        private TextView checkView; //审核、删除
        private TextView peopleView; //下单人数
        private TextView timeView; //审核时长

        public ActivityViewHolder(View itemView) {
            super(itemView);
            this.itemLayout = (LinearLayout) itemView.findViewById(R.id.activity_item);
            this.operationLayout = (LinearLayout) itemView.findViewById(R.id.activity_operation);
            this.imageView = (ExNetworkImageView) itemView.findViewById(R.id.activity_imge);
            this.titleView = (TextView) itemView.findViewById(R.id.activity_title);
            this.statusView = (TextView) itemView.findViewById(R.id.activity_status);
            this.moneyView = (TextView) itemView.findViewById(R.id.activity_money);
            this.numberView = (TextView) itemView.findViewById(R.id.activity_number);
            this.discountView = (TextView) itemView.findViewById(R.id.activity_discount);

            this.checkView = (TextView) itemView.findViewById(R.id.activity_check);
            this.peopleView = (TextView) itemView.findViewById(R.id.activity_people);
            this.timeView = (TextView) itemView.findViewById(R.id.activity_time);

        }
    }
    @Override
    public void onClick(View v) {
        // One listener serves every row: the view id picks the action, and the tag set during bind
        // gives the position.
        switch (v.getId()){
            case R.id.activity_check:
                int position = (int) v.getTag();
                ActiveListBean activeListBean = items.get(position);
                // goodsType is checked again at click time. For example, a row with goodsType "0"
                // opens the delete confirmation, while "1" opens GoodsDetailActivity.
                if (Integer.parseInt(activeListBean.getGoodsType()) == 0){
                    showDeleteDialog(position);
                }else{
                    startDetailActivity(GoodsDetailActivity.class,true,(int) v.getTag());
                }
                break;
            case R.id.activity_people:
                    startDetailActivity(ShopPeopleActivity.class,false,(int) v.getTag());
                break;
            case R.id.activity_time:
                int timePosition = (int) v.getTag();
                // The cast below requires the adapter to have been built with an AppCompatActivity
                // context; any other Context throws ClassCastException.
                ActivityCheckDialog checkDialog =new ActivityCheckDialog(items.get(timePosition));
                checkDialog.show(((AppCompatActivity)context).getSupportFragmentManager(),"dialog");
                checkDialog.setListener(new ExerciseConfirmListener(this));
                break;
        }
    }
    /**
     * isCollection true (detail page) adds only iscollection=false; false (people page) adds num
     * and lastNum instead. goodsId is added in both cases.
     */
    private void startDetailActivity(Class activity,boolean isCollection,int position){
        ActiveListBean activeListBean = items.get(position);
        Intent intent = new Intent(context,activity);
        if(isCollection)
            intent.putExtra("iscollection", false);
        else {
            intent.putExtra("num", activeListBean.getNum());
            intent.putExtra("lastNum", activeListBean.getLastNum());
        }
        intent.putExtra("goodsId",activeListBean.getGoodsid());
        context.startActivity(intent);
    }
    /**
     * The item is deleted only when the accept button is pressed; the cancel handler does nothing
     * beyond closing.
     */
    private void showDeleteDialog(final int position){
        Dialog dialog = new Dialog(context, context.getResources().getString(R.string.activity_delect),
                context.getResources().getString(R.string.activity_confirm_delect));
        dialog.addCancelButton(context.getResources().getString(R.string.cancle));
        dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteActivity(position);
            }
        });
        dialog.setOnCancelButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        dialog.show();
        dialog.getButtonAccept().setText(context.getResources().getString(R.string.confirm));
    }

    /**
     * Builds the delete request from the row's bean. The bean's user id is sent both as owner and
     * as acting user, with operType 0.
     */
    final void deleteActivity(int position) {
        ActiveListBean goods = items.get(position);
        Map<String, String> params = new HashMap<>();
        params.put("SYS_KEY", SignUtils.sign("YOUR_SYS_KEY"));

        params.put("goodsid",goods.getGoodsid());
        params.put("userid", goods.getUserid());
        params.put("operType", "0");
        params.put("doUserId", goods.getUserid());
        params.put("doUserName", goods.getUsername());
        params.put("describe", "直接删除操作");

        // 日志中不输出SYS_KEY
        Map<String, String> loggedParams = new HashMap<>(params);
        loggedParams.remove("SYS_KEY");
        Log.e("TAG","PARAMS="+loggedParams.toString());
        postRequest("vblgoods/delActivity.do", params,position);
    }

    /**
     * Posts to the fixed server base plus url. The result is handled by ExerciseCallback,
     * which holds this adapter; position is not passed on.
     */
    private void postRequest(String url, Map<String, String> params,final int position) {
        HttpClient httpClient = HttpClient.getInstance();
        Request request = httpClient.buildRequest("http://serverapp.example/app/" + url, params);
        // The request runs asynchronously, and nothing here removes the item from the local list.
        httpClient.enqueue(context, request, new ExerciseCallback(this));
    }
    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }
}
