/*
 * Gives the same skipping view over a plain List: one entry fewer than the list, and positions at
 * or after skipIndex read the next element.
 */
package adapter;

import android.content.Context;

import java.util.List;

/**
 * Spinner列表适配器：跳过指定项
 */

public class SkipFirstListAdapter<T> extends SpinnerListAdapter {

    private final List<T> items;

    public SkipFirstListAdapter(Context context, List<T> items) {
        super(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        // The list needs at least one entry; an empty list gives a count of -1.
        return items.size() - 1;
    }

    @Override
    public T getItem(int position) {
        // With skipIndex 1 and items A, B, C, positions 0 and 1 return A and C.
        return position >= skipIndex ? items.get(position + 1) : items.get(position);
    }

    @Override
    public T getRawItem(int position) {
        return items.get(position);
    }

}
