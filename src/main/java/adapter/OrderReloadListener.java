/*
 * Reloads an order tab and its neighbouring tabs from the first offset when the order adapter's
 * delete callback fires.
 */
package adapter;

import callback.ItemActionListener;

class OrderReloadListener implements ItemActionListener {

    final ListPagerAdapter owner;
    final int page;

    OrderReloadListener(ListPagerAdapter owner, int page) {
        this.owner = owner;
        this.page = page;
    }

    @Override
    public void onDataChanged() {
        owner.prefetchPages(page, true);
    }
}
