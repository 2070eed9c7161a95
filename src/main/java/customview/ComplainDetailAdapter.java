/*
 * Fills a ListView with complaint replies whose rows are built in code: each row is a vertical
 * LinearLayout with a message TextView over a grey time TextView. addBean appends to the shared
 * list and refreshes it. Each bound row is aligned by the bean's isCom flag.
 */
package customview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import javabean.ComplainDetailBean;

/**
 * The replies under a complaint: each row is the reply's text over its time. Replies that came
 * from the server sit on the left, the one just posted here on the right.
 */
public class ComplainDetailAdapter extends BaseAdapter {
    private final Context context;
    private final List<ComplainDetailBean> beans;

    public ComplainDetailAdapter(Context context, List<ComplainDetailBean> beans) {
        this.context = context;
        this.beans = beans;
    }

    /**
     * Adds to the list passed to the constructor, which is kept by reference, so the caller's list
     * grows too.
     */
    public void addBean(ComplainDetailBean bean) {
        beans.add(bean);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is assumed to be one built below, with the message at child 0 and the
        // time at child 1.
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            // Eight density-independent pixels, converted to pixels.
            int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);
            row.addView(new TextView(context));
            TextView time = new TextView(context);
            time.setTextColor(Color.GRAY);
            row.addView(time);
        }
        ComplainDetailBean bean = beans.get(position);
        // Set on every bind, because a recycled row may still carry the other alignment.
        row.setGravity(bean.isCom() ? Gravity.START : Gravity.END);
        ((TextView) row.getChildAt(0)).setText(bean.getMessage());
        ((TextView) row.getChildAt(1)).setText(bean.getRecordtime());
        return row;
    }
}
