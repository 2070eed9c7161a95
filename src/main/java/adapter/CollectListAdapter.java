/*
 * Lists saved goods with image, title, current and struck-through old price, remaining stock and a
 * source icon, and sends delete requests for them. A delete tap only reports the row index to the
 * registered OnDeleteListener; deleteItem is the separate call that signs and posts the request,
 * and CollectDeleteCallback removes the row once the server confirms. The bean list belongs to the
 * caller and is changed in place.
 */
package adapter;

import android.content.Context;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.example.my.myapplication.R;
import com.squareup.okhttp.Request;

import customview.ExNetworkImageView;
import customview.NetworkImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javabean.CollectListBean;

import utils.ImageCache;
import utils.FileNameUtils;
import utils.HttpClient;
import utils.MyApplication;
import utils.SignUtils;

public class CollectListAdapter extends BaseAdapter {

    List<CollectListBean> items;
    private NetworkImageLoader imageLoader;
    Context context;

    public CollectListAdapter(Context context,List<CollectListBean> items) {
        this.items=items;
        this.context=context;
        // Get the RequestQueue
        RequestQueue requestQueue = MyApplication.getInstance().getRequestQueue();
        ImageCache imageCache=ImageCache.getInstance();
        // One loader per adapter, built on the app-wide request queue and the shared image cache,
        // serves every row's image.
        imageLoader = new NetworkImageLoader(requestQueue,imageCache,0);

    }
    //添加
    public void addItems(List<CollectListBean> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }
    //清空
    public void clearItems() {
        // removeAll with the list itself empties it while keeping the same list object the caller
        // passed in.
        this.items.removeAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }


    @Override
    public Object getItem(int i) {
        // Returns null for a null list or an out-of-range index instead of throwing; getView reads
        // the list directly and has no such guard.
        if (items==null || i < 0 || i >= items.size() ){
            return null;
        }
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup parent) {
        CollectViewHolder holder;
        if (view==null){
            holder=new CollectViewHolder();
            // Inflated without a parent, so the layout parameters on the row's XML root are not
            // applied.
            view= LayoutInflater.from(context).inflate(R.layout.collect_list,null);
            holder.itemLayout=(LinearLayout)view.findViewById(R.id.item_liear);
            holder.image=(ExNetworkImageView)view.findViewById(R.id.collect_imge);
            holder.titleView=(TextView)view.findViewById(R.id.collect_title);//标题
            holder.addText=(TextView)view.findViewById(R.id.collect_add);
            holder.promotionView=(TextView)view.findViewById(R.id.collect_promotion);//价格
            holder.oldPriceView=(TextView)view.findViewById(R.id.collect_old);
            holder.surplusView=(TextView)view.findViewById(R.id.collect_surplus);
            holder.deleteView=(TextView)view.findViewById(R.id.collect_delect);//删除
            holder.directionButton=(ImageButton)view.findViewById(R.id.collect_derection);
            view.setTag(holder);
        }else {
            holder=(CollectViewHolder)view.getTag();
        }
        CollectListBean mcollect=items.get(i);
        String url;
        holder.image.setDefaultImageResId(R.mipmap.empty_icon);//没有数据的情况下显示的图片
        holder.image.setErrorImageResId(R.mipmap.empty_icon);
        MyApplication app=MyApplication.getInstance();
        url = app.getGoodsImageUrl();
        // The image path is the app's goods image base plus the bean's image name passed through
        // FileNameUtils with 187.
        holder.image.setImageUrl(url+ FileNameUtils.getDimensionSuffixedName(mcollect.getImg(),187),imageLoader);
        holder.titleView.setText(mcollect.getGoodstitle());
        holder.promotionView.setText("￥"+mcollect.getCostmoney());
        holder.oldPriceView.setText("￥"+mcollect.getPrice());
        // setFlags replaces every paint flag, so anti-aliasing is passed again together with
        // strike-through.
        holder.oldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        holder.surplusView.setText("剩余"+mcollect.getLastnum()+"/"+mcollect.getNum());
        //判断来源
        holder.directionButton.setVisibility(View.VISIBLE);
        // Visibility is reset to visible just above because a recycled row may have been hidden
        // for an unknown source; codes "1" to "4" each pick their own icon and any other value
        // hides the button.
        if (mcollect.getSource().equals("1")){
            holder.directionButton.setImageResource(R.mipmap.taobao_icon);
        }else if (mcollect.getSource().equals("2")){
            holder.directionButton.setImageResource(R.mipmap.tianmao_icon);
        }else if (mcollect.getSource().equals("3")){
            holder.directionButton.setImageResource(R.mipmap.jingdong_icon);
        }else if (mcollect.getSource().equals("4")){
            holder.directionButton.setImageResource(R.mipmap.alibaba_icon);
        }else {
            holder.directionButton.setVisibility(View.GONE);
        }
        //删除
        holder.deleteView.setOnClickListener(new CollectDeleteListener(this,i));
        return view;
    }

    //删除
    public void deleteItem(int i) {
        Map<String, String> params = new HashMap<>();
        String key = "SYS_KEY_PLACEHOLDER";
        params.put("SYS_KEY", SignUtils.sign(key));
        // The index must still be in range when called; the bean's id is the only item-specific
        // parameter sent, besides the signed key.
        params.put("id", items.get(i).getId());
        Log.e("TAG","dex="+i);
        Log.e("TAG","datas="+items.get(i).toString());
        // The same index goes to the callback, which captures the bean at that index before the
        // reply arrives, so later list changes do not redirect the removal.
        requestDelete("vblgoodscollec/delete.do", params, i);
    }

    private void requestDelete(String path, Map<String, String> params, int i) {
        HttpClient client = HttpClient.getInstance();
        Request request = client.buildRequest("http://serverapp.shop.example/app/" + path, params);
        client.enqueue(context,request,new CollectDeleteCallback(this,i));
    }

    /**
     * Null by default; CollectDeleteListener checks it on each tap.
     */
    OnDeleteListener deleteListener;
    //删除接口
    public interface OnDeleteListener {
        public void onDelete(int position);
    }
    public void setOnDeleteListener(OnDeleteListener listener) {
        this.deleteListener = listener;
    }

    //ViewHolder
    class CollectViewHolder{
        LinearLayout itemLayout;
        ExNetworkImageView image; //图片
        TextView titleView,promotionView,oldPriceView,surplusView,deleteView,addText; //标题,现价格,原来价格
        ImageButton directionButton; //来源
    }
}
