/*
 * Advances the owning fragment's ad pager by one page on each run and wraps from the last page
 * back to page 0, so three pages cycle 0, 1, 2, 0.
 */
package app.ui;

// 轮播图自动翻页,到最后一页后回到第一页
class BannerTickTask implements Runnable {
    private final CommodityFragment.AdvertTimerTask holder;

    BannerTickTask(CommodityFragment.AdvertTimerTask holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.owner.currentPage++;
        if (holder.owner.currentPage >= holder.owner.adPager.getAdapter().getCount()) {
            holder.owner.currentPage = 0;
        }
        holder.owner.adPager.setCurrentItem(holder.owner.currentPage);
    }
}
