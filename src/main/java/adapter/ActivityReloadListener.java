/*
 * Reloads an activity page and its neighbouring tabs from the first offset each time the list
 * adapter reports changed data.
 */
package adapter;

import callback.ItemActionListener;

class ActivityReloadListener implements ItemActionListener {

    final ListPagerAdapter owner;
    final int page;

    ActivityReloadListener(ListPagerAdapter owner, int page){
        this.owner = owner;
        this.page = page;
    }

    @Override
    public void onDataChanged() {
        owner.prefetchPages(page, false);
    }
}
