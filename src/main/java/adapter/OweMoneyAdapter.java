/*
 * Shows a list of earning records, each row giving a user name, a date line and a brokerage amount
 * as text. onCreateViewHolder and onBindViewHolder hand off to createHolder and bindItem, which
 * inflate the row layout from the stored context and fill it from the record at that position.
 * addItems appends to the held list and refreshes every row.
 */
package adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.my.myapplication.R;

import java.util.List;

import javabean.OweMoneyListBean;

public class OweMoneyAdapter extends RecyclerView.Adapter {

    /**
     * Held as given, so addItems appends to the caller's list.
     */
    private List<OweMoneyListBean> items;
    private Context context;

    public OweMoneyAdapter(Context context, List<OweMoneyListBean> items){
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup,i);
    }

    public OweMoneyHolder createHolder(ViewGroup parent, int viewType) {
        return new OweMoneyHolder(LayoutInflater.from(context).inflate(R.layout.earn_list_items,parent,false));
    }

    public void addItems(List<OweMoneyListBean> newItems){
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public void bindItem(OweMoneyHolder holder, int index){
        OweMoneyListBean item = items.get(index);
        holder.nameText.setText(item.getUsername());
        holder.timeText.setText(item.getDateline());
        holder.moneyText.setText(item.getBrokerage());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class OweMoneyHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView timeText;
        TextView moneyText;
        public OweMoneyHolder(View itemView) {
            super(itemView);
            nameText = (TextView)itemView.findViewById(R.id.name_text);
            timeText = (TextView)itemView.findViewById(R.id.time_text);
            moneyText = (TextView)itemView.findViewById(R.id.money_text);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Every holder comes from createHolder, so this cast always matches.
        bindItem((OweMoneyHolder)holder,position);
    }
}
