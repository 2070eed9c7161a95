/*
 * Presents a wrapped ListAdapter with the entry at skipIndex hidden, so later positions shift up
 * by one; getRawItem still reads entries unshifted.
 */
package adapter;

import android.content.Context;
import android.widget.ListAdapter;

/**
 * 包装适配器，跳过指定项
 */

public class SkipFirstAdapterWrapper extends SpinnerListAdapter {
    private final ListAdapter adapter;

    public SkipFirstAdapterWrapper(Context context, ListAdapter adapter) {
        super(context);
        this.adapter = adapter;
    }

    @Override
    public int getCount() {
        return adapter.getCount() - 1;
    }

    @Override
    public Object getItem(int position) {
        // With skipIndex 0 and wrapped items A, B, C, the count is 2, and positions 0 and 1 return
        // B and C.
        return position >= skipIndex ? adapter.getItem(position + 1) : adapter.getItem(position);
    }

    @Override
    public Object getRawItem(int position) {
        return adapter.getItem(position);
    }
}
