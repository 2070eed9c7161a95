/*
 * Backs a list widget with category beans, showing each bean's class name in a single text row.
 * Rows are recycled through a view holder stored as the view's tag.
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

import javabean.ClassifyBean;

public class CategoryAdapter extends BaseAdapter {

    private Context context;
    private List<ClassifyBean> categories;

    public CategoryAdapter(Context context, List<ClassifyBean> categories) {
        this.context = context;
        this.categories = categories;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than the category
        // itself.
        return position;
    }

    /**
     * Caches the row's text view so a recycled row skips the findViewById lookup.
     */
    class ViewHolder {
        TextView titleView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A fresh row is inflated with no parent and tagged with its holder, while a recycled row
        // takes the holder from its tag. Either way the title is set again, because a recycled row
        // still shows its previous category.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.main_item_category, null);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.dra_item_text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.titleView.setText(categories.get(position).getClassname());
        return convertView;
    }
}
