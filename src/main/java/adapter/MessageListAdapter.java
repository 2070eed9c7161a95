/*
 * Shows a list of either messages or complaints in the same row layout. isMessageMode decides
 * whether each entry in items is bound as a MessageBean or as a ComplainListBean.
 * onCreateViewHolder and onBindViewHolder delegate to createHolder and bindItem, and each bound
 * row gets a BeanClickListener built from the adapter and the bean. addItems appends and setItems
 * swaps the contents of the same list, and each then calls notifyDataSetChanged for the whole
 * list.
 */
package adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.my.myapplication.R;

import java.util.List;

import javabean.ComplainListBean;
import javabean.MessageBean;

public class MessageListAdapter extends RecyclerView.Adapter<MessageListAdapter.ItemHolder> {

    /**
     * When true, entries are bound as MessageBean, and when false as ComplainListBean, so every
     * entry in items must match the mode.
     */
    boolean isMessageMode;
    boolean isGet;
    boolean isSeller;
    Context context;
    /**
     * Kept by reference and changed in place by addItems and setItems.
     */
    private List<Object> items;

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        bindItem(holder, position);
    }

    public MessageListAdapter(Context context, boolean isMessageMode, List<Object> items,
                              boolean isGet, boolean isSeller) {
        super();
        this.context = context;
        this.isMessageMode = isMessageMode;
        this.items = items;
        this.isGet = isGet;
        this.isSeller = isSeller;
    }

    public ItemHolder createHolder(ViewGroup parent, int viewType) {
        // Both modes share this one row layout.
        View view = LayoutInflater.from(context).inflate(R.layout.receive_complain_list_items, parent, false);
        return new ItemHolder(view);
    }

    public void addItems(List<MessageBean> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setItems(List<MessageBean> items) {
        // removeAll with the list itself empties it but keeps the same list object, which the
        // caller passed in.
        this.items.removeAll(this.items);
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void bindItem(ItemHolder holder, int position) {
        Object bean = items.get(position);

        if(isMessageMode) {
            MessageBean messageBean = (MessageBean)bean;

            holder.timeView.setText(messageBean.getReadTime());
            holder.contentView.setText(messageBean.getSmsMsg());
            holder.titleView.setText(messageBean.getTitle());
        } else {
            ComplainListBean complainListBean = (ComplainListBean)bean;

            holder.timeView.setText(complainListBean.getLastdate());
            //收到申诉
            if(complainListBean.getTousername().isEmpty()) {
                // Reached when tousername is empty, which marks an appeal received; the text names
                // appealusername.
                holder.titleView.setText("收到一条申诉");
                holder.contentView.setText("您收到一条由" + complainListBean.getAppealusername() +
                        "对你提出的申诉");
            } else {
                // A non-empty tousername marks an appeal the user made against that name.
                holder.titleView.setText("您提出一条申诉");
                holder.contentView.setText("您对" + complainListBean.getTousername() + "提出一条申诉");
            }

            // States 0 to 3 show pending, responded, closed and completed. Any other value sets no
            // status text.
            switch(complainListBean.getState()) {
                case 0:
                    holder.statusView.setText("待处理");
                    break;
                case 1:
                    holder.statusView.setText("已回应");
                    break;
                case 2:
                    holder.statusView.setText("已关闭");
                    break;
                case 3:
                    holder.statusView.setText("处理完毕");
                    break;
                default:
                    break;
            }
        }
        // A new listener is built on each bind and carries the bean at this position.
        holder.itemLayout.setOnClickListener(new BeanClickListener(this, bean));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the row's container and four text views once, so binding only sets text and
     * listeners.
     */
    class ItemHolder extends RecyclerView.ViewHolder {

        LinearLayout itemLayout;
        TextView titleView;
        TextView timeView;
        TextView contentView;
        TextView statusView;

        public ItemHolder(View view) {
            super(view);
            itemLayout = (LinearLayout)view.findViewById(R.id.complaint_item_linear);
            titleView = (TextView)view.findViewById(R.id.complaint_item_title);
            timeView = (TextView)view.findViewById(R.id.complaint_item_time);
            contentView = (TextView)view.findViewById(R.id.complaint_item_content);
            statusView = (TextView)view.findViewById(R.id.complaint_item_status);
        }
    }
}
