/*
 * Shows account bindings as rows of account, two categories and an action label, and reports a tap
 * on the action to one registered listener with the row's bean and position. The host updates rows
 * in place or appends them, and every change refreshes the list.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.my.myapplication.R;

import java.util.List;

import javabean.BindCategoryBean;

public class BindCategoryAdapter extends BaseAdapter {
    private Context context;
    List<BindCategoryBean> bindings;

    public BindCategoryAdapter(List<BindCategoryBean> bindings, Context context) {
        this.bindings = bindings;
        this.context = context;
    }

    // 更新指定位置的绑定
    public void updateBinding(BindCategoryBean binding, int position) {
        // Ignores a null binding or a position past the end; only the account and the two
        // categories are copied onto the stored bean, so its other fields, such as the one read by
        // isAdd, are kept.
        if (binding != null && position < bindings.size()) {
            BindCategoryBean item = bindings.get(position);
            item.setAccount(binding.getAccount());
            item.setCategory1(binding.getCategory1());
            item.setCategory2(binding.getCategory2());
            notifyDataSetChanged();
        }
    }

    // 新增绑定
    public void addBinding(BindCategoryBean binding) {
        bindings.add(binding);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return bindings.size();
    }

    @Override
    public Object getItem(int position) {
        return bindings.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        BindViewHolder holder;

        // Inflates a row only when no recycled view is given, caching its three text views in a
        // holder tag so later binds skip the lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_taobao_item, parent, false);
            holder=new BindViewHolder();
            holder.accountView=(TextView)convertView.findViewById(R.id.bind_item_account);
            holder.categoryView=(TextView)convertView.findViewById(R.id.bind_item_category);
            holder.operateView=(TextView)convertView.findViewById(R.id.bind_item_operater);
            convertView.setTag(holder);
        }else{
            holder=(BindViewHolder)convertView.getTag();
        }
        // 复用的view也要绑定当前位置
        holder.operateView.setOnClickListener(new BindClickListener(this,position,position));

        // 设置控件的值
        BindCategoryBean binding = bindings.get(position);
        holder.accountView.setText(binding.getAccount());
        holder.categoryView.setText(binding.getCategory1() + "\t" + binding.getCategory2());
        // The add flag picks between two label strings for the action text.
        holder.operateView.setText(context.getResources().getString(binding.isAdd() ? R.string.bind_updata:R.string.bind_change));

        return convertView;
    }
    /**
     * Read by BindClickListener at click time, so it may be set after rows are bound; while null,
     * taps do nothing.
     */
    OnBindActionListener listener;
    public interface OnBindActionListener {
        public void onBindAction(BindCategoryBean binding, int position);
    }

    public void setOnBindActionListener(OnBindActionListener listener) {
        this.listener = listener;
    }

    class BindViewHolder {
        TextView accountView,operateView,categoryView;
    }
}
