/*
 * Base adapter for spinners that shows each item's toString in a shared row layout and leaves
 * counting and item lookup to subclasses. skipIndex is read by subclasses to hide one entry, and
 * getRawItem reads entries without that shift.
 */
package adapter;

import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.my.myapplication.R;

/**
 * Spinner列表类
 */

public abstract class SpinnerListAdapter<T> extends BaseAdapter {
    /**
     * Defaults to 0, so subclasses hide the first entry until setSkipIndex is called.
     */
    protected int skipIndex; // 需要跳过的项索引
    protected  Context context;

    public SpinnerListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SpinnerViewHolder holder;
        // Rows are recycled: a new row stores its holder in the view tag, and a reused row reads
        // the holder back instead of inflating again.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.spinner_list_item, null);
            TextView tv = (TextView) convertView.findViewById(R.id.tv_tinted_spinner);
            // setBackground exists only from API 16 (JELLY_BEAN), so older versions keep the
            // layout's own background.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                tv.setBackground(ContextCompat.getDrawable(context, R.drawable.selector));
            holder = new SpinnerViewHolder(tv);
            convertView.setTag(holder);
        } else {
            holder = (SpinnerViewHolder) convertView.getTag();
        }
        // getItem must not return null, because toString is called on the result.
        holder.textView.setText(getItem(position).toString());
        return convertView;
    }

    protected static class SpinnerViewHolder {

        public SpinnerViewHolder(TextView textView) {
            this.textView = textView;
        }

        public TextView textView;
    }

    /**
     * 获取要跳过的项索引
     * @return 跳过项的索引号
     */
    public int getSkipIndex() {
        return skipIndex;
    }

    /**
     * 设置要跳过的项索引
     * @param skipIndex 跳过项的索引号
     */
    public void setSkipIndex(int skipIndex) {
        // This does not notify observers, so a spinner already on screen keeps its old rows until
        // it next queries the adapter.
        this.skipIndex = skipIndex;
    }

    public abstract T getRawItem(int position);

    @Override
    public abstract int getCount();

    @Override
    public abstract T getItem(int position);
}
