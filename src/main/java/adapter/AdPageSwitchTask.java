/*
 * Advances the header ad carousel by one page each time the adapter's timer task posts it,
 * wrapping from the last page back to the first (with 3 pages, index 2 goes to 0). It does nothing
 * until the pager and its adapter exist.
 */
package adapter;

class AdPageSwitchTask implements Runnable {
    final GoodsAdapter.AdRefreshTask task;

    AdPageSwitchTask(GoodsAdapter.AdRefreshTask adRefreshTask) {
        task = adRefreshTask;
    }

    @Override
    public void run() {
        if (task.owner.adPager != null && task.owner.adPager.getAdapter() != null) {
            task.owner.selectedAdIndex++;
            if (task.owner.selectedAdIndex >= task.owner.adPager.getAdapter().getCount()) {
                task.owner.selectedAdIndex = 0;
            }
            task.owner.adPager.setCurrentItem(task.owner.selectedAdIndex);
        }
    }
}
