/*
 * Lists score, experience or order-status records in a RecyclerView, and the type given at
 * construction decides what the value column shows. onCreateViewHolder and onBindViewHolder only
 * delegate to the public createItemViewHolder and bindItem. Type 1 shows the score and type 2 the
 * experience. Any other type reads the experience field as a status code and maps it to a label.
 */
package adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.my.myapplication.R;

import java.util.List;

import javabean.IntegalExpericenceBean;

/**
 * 积分列表适配器
 */
public class IntegralListAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * 1 means score, 2 means experience, and any other value means order-status codes.
     */
    private int type;
    /**
     * Kept by reference, so addItems appends into the caller's list.
     */
    private List<IntegalExpericenceBean> items;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder is the only source of holders for this
        // adapter.
        bindItem((IntegralViewHolder) holder, position);
    }

    public IntegralListAdapter(Context context,int type, List<IntegalExpericenceBean> items) {
        this.context = context;
        this.type = type;
        this.items = items;

    }

    /**
     * 加载列表项
     */
    public IntegralViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        IntegralViewHolder holder = new IntegralViewHolder(
                LayoutInflater.from(context).inflate(R.layout.integral_list_items, parent, false));

        return holder;
    }

    /**
     * 绑定列表项数据
     */
    public void bindItem(IntegralViewHolder holder, int position) {
        Log.e("TAG", "onBindViewHolder====================" + position);
        IntegalExpericenceBean entry = items.get(position);

        holder.timeView.setText(entry.getGettime());
        holder.sourceView.setText(entry.getDescribe());
        // The type is fixed for the adapter's lifetime, so every row uses the same branch.
        if (type == 1) {
            holder.integralView.setText(entry.getScore());
        }else  if(type == 2){
            holder.integralView.setText(entry.getExperience());
        }else{
            // A non-numeric experience value throws NumberFormatException here. A code outside 0
            // to 6 sets no text, so the view keeps whatever it last showed. For example, code 3
            // shows the pending-refund label.
            int status =  Integer.parseInt(entry.getExperience());
            if(status == 0){
                holder.integralView.setText("待填写下单号");
            }else if(status == 1){
                holder.integralView.setText("待审核下单号");
            }else if(status == 2){
                holder.integralView.setText("单号正确");
            }else if(status == 3){
                holder.integralView.setText("待返款");
            }else if(status == 4){
                holder.integralView.setText("返款中");
            }else if(status == 5){
                holder.integralView.setText("已完成");
            }else if(status == 6){
                holder.integralView.setText("下单号有误");
            }
        }
    }

    /**
     * 增加数据
     */
    public void addItems(List<IntegalExpericenceBean> items) {
        // Appends without clearing and then rebinds the whole list.
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    //列表项视图
    class IntegralViewHolder extends RecyclerView.ViewHolder {
        TextView timeView;  // 收益时间
        TextView sourceView; // 收益类型
        TextView integralView;  // 收益积分

        public IntegralViewHolder(View itemView) {
            super(itemView);
            this.timeView = (TextView) itemView.findViewById(R.id.itg_item_time);
            this.sourceView = (TextView) itemView.findViewById(R.id.itg_item_source);
            this.integralView = (TextView) itemView.findViewById(R.id.itg_item_itg);
        }
    }
}
