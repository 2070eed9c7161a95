/*
 * Makes the header row span every grid column while each goods item takes one column, deciding by
 * the adapter's view type for each position.
 */
package adapter;

import android.support.v7.widget.GridLayoutManager;

class GridSpanLookup extends GridLayoutManager.SpanSizeLookup {
    final GoodsAdapter owner;
    final GridLayoutManager manager;

    GridSpanLookup(GoodsAdapter goodsAdapter, GridLayoutManager gridLayoutManager) {
        super();
        owner = goodsAdapter;
        manager = gridLayoutManager;
    }

    @Override
    public int getSpanSize(int position) {
        return (owner.getItemViewType(position) == GoodsAdapter.TYPE_HEADER) ? manager.getSpanCount() : 1;
    }
}
