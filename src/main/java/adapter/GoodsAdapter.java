/*
 * Binds a goods grid that may start with one full-width header row holding a timed ad carousel and
 * up to three fixed top ads. With a header, adapter position 0 is the header and the goods index
 * is the position minus one, so getItemViewType, getItemCount, getGoodsPosition and GridSpanLookup
 * must agree on that offset. The carousel is built once, on the first header bind. After that a
 * Timer task posts AdPageSwitchTask to the main-thread handler every five seconds, and
 * onPageSelected keeps the dots and selectedAdIndex in step with the pager. Taps on goods go to
 * the page item listener, and taps on top ads open the detail screen.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.example.my.myapplication.R;

import callback.HeaderListener;
import callback.OnPageItemClickListener;

import customview.ExNetworkImageView;
import customview.ImageLoader;
import customview.ViewPagerCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javabean.AdBean;
import javabean.GoodsListBean;

import utils.FileNameUtils;
import utils.ImageCache;
import utils.MyApplication;
import utils.PageTransformer;
import utils.ScreenUtils;

import ralvivel.GoodsDetailActivity;

public class GoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ViewPagerCompat.OnPageChangeListener {


    private List<GoodsListBean> goodsList;
    private List<AdBean> ads;
    /**
     * Read by the three top ad click listeners, which index it at 0, 1 and 2 to match the images
     * bound in onBindViewHolder.
     */
    List<AdBean> topAds;
    /**
     * When null there is no header row, and every position is a goods item.
     */
    private View headerView;
    private Context context;

    /**
     * Set on the first header bind that has ads; once it is non-null, later header binds skip all
     * setup.
     */
    ViewPagerCompat adPager;
    private LinearLayout adIndexLayout;
    private Timer adTimer;
    /**
     * Dot that is currently enabled, kept so onPageSelected can disable it before enabling the new
     * one.
     */
    private int currentAdIndex = 0;
    /**
     * Page the timer advances from; AdPageSwitchTask and onPageSelected both write it.
     */
    int selectedAdIndex = 0;
    /**
     * Bound to the thread that constructs the adapter; timer ticks post page changes through it so
     * the pager is never touched from the timer thread.
     */
    private Handler handler = new Handler();

    private ImageLoader imageLoader;

    OnPageItemClickListener listener;

    /**
     * Also compared against the position, so the header can only ever sit at position 0.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM = 1;

    HeaderListener headerListener;

    /**
     * cacheSize goes to the single image loader shared by goods and top ad images. The lists are
     * held as given, so addGoods and replaceGoods change the caller's goods list directly.
     */
    public GoodsAdapter(Context context, List<GoodsListBean> list, View header, int cacheSize, List<AdBean> ads, List<AdBean> topAds){
        this.context = context;
        this.goodsList = list;
        RequestQueue requestQueue = MyApplication.getInstance().getRequestQueue();
        imageLoader = new ImageLoader(requestQueue, ImageCache.getInstance(),cacheSize);
        headerView = header;
        this.ads = ads;
        this.topAds = topAds;
    }

    public void setClickListener(OnPageItemClickListener listener){
        this.listener = listener;
    }

    /**
     * Skips up to the first five incoming goods whose id matches one of the last five already
     * held, so overlapping pages are not shown twice. The first incoming item with no match ends
     * the skip, and everything from there on is appended. Example: held ids end in 8,9,10 and
     * incoming is 9,10,11 gives a start index of 2, so only 11 is added. Fewer incoming or held
     * goods are compared as far as they go.
     */
    public void addGoods(List<GoodsListBean> goods){
        int oldCount = goodsList.size();
        int index = 0;
        for (; index < 5 && index < goods.size(); index ++){
            boolean duplicate = false;
            String goodsid = goods.get(index).getGoodsid();
            for (int i = oldCount - 1; i > oldCount - 6 && i >= 0; i--) {
                if (goodsid.equals(goodsList.get(i).getGoodsid())){
                    duplicate = true;
                    break;
                }
            }
            if (!duplicate)break;
        }
        for (; index < goods.size(); index++){
            goodsList.add(goods.get(index));
        }
        notifyDataSetChanged();

    }

    /**
     * Empties the held list in place, keeping the same list object, then appends the new goods.
     */
    public void replaceGoods(List<GoodsListBean> goods){
        goodsList.removeAll(goodsList);
        goodsList.addAll(goods);
        notifyDataSetChanged();
    }


    @Override
    public int getItemViewType(int position) {
        // Only position 0, and only when a header exists, is the header; every other position is a
        // goods card.
        return (headerView != null && position == TYPE_HEADER) ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // The header holder wraps the supplied header view itself instead of inflating a layout.
        if (headerView != null && viewType == TYPE_HEADER)holder = new GoodsHolder(headerView);
        else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_card, parent, false);
            holder = new GoodsHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_HEADER) {
            // adPager doubles as a setup flag, so listeners, carousel and top ads are wired once.
            // If ads is empty, adPager stays null and this block runs again on every header
            // rebind.
            if (adPager == null) {
                TextView headerText1 = (TextView)(holder.itemView.findViewById(R.id.Header_imageTop1));
                TextView headerText2 = (TextView) holder.itemView.findViewById(R.id.Header_imageTop2);
                headerText1.setOnClickListener(new HeaderLeftClickListener(this));
                headerText2.setOnClickListener(new HeaderRightClickListener(this));

                if (ads != null && ads.size() > 0) {
                    adPager = (ViewPagerCompat) holder.itemView.findViewById(R.id.header_viewPager);
                    adIndexLayout = (LinearLayout) holder.itemView.findViewById(R.id.hearder_ad_index);
                    List<ExNetworkImageView> viewList = new ArrayList<ExNetworkImageView>();

                    // Adds one image and one dot per ad; only the first dot starts enabled,
                    // matching pager page 0.
                    for (int index = 0; index < ads.size(); index++) {
                        viewList.add(createAdImage(index));
                        adIndexLayout.addView(createIndexDot(viewList.size() == 1));
                    }
                    AdPagerAdapter adapter = new AdPagerAdapter(viewList, context, ads);
                    adPager.setAdapter(adapter);
                    adPager.setPageTransformer(true, new PageTransformer());
                    adPager.setOnPageChangeListener(this);
                    // Does nothing if a timer is already running.
                    startAdTimer();
                }
                // Top ads fill up to three fixed header slots in order; any ads after the third
                // are not shown.
                if (topAds != null && topAds.size() > 0) {
                    String prefix = MyApplication.getInstance().getAdvertImageUrl();
                    ExNetworkImageView imageView = (ExNetworkImageView) holder.itemView.findViewById(R.id.Header_imageTop3);
                    imageView.setImageUrl(prefix + topAds.get(0).getUrl(), imageLoader);
                    imageView.setOnClickListener(new FirstAdClickListener(this));
                    if (topAds.size() > 1) {
                        imageView = (ExNetworkImageView) holder.itemView.findViewById(R.id.Header_imageTop4);
                        imageView.setImageUrl(prefix + topAds.get(1).getUrl(), imageLoader);
                        imageView.setOnClickListener(new SecondAdClickListener(this));
                    }

                    if (topAds.size() > 2) {
                        imageView = (ExNetworkImageView) holder.itemView.findViewById(R.id.Header_imageTop5);
                        imageView.setImageUrl(prefix + topAds.get(2).getUrl(), imageLoader);
                        imageView.setOnClickListener(new ThirdAdClickListener(this));
                    }
                }
            }
        } else {
            // Index comes from the holder's own position minus the header slot, not from position.
            int goodsIndex = getGoodsPosition(holder);
            GoodsListBean data = goodsList.get(goodsIndex);

            if (holder instanceof GoodsHolder) {
                ((GoodsHolder) holder).goodsImage.setDefaultImageResId(R.mipmap.empty_icon);
                ((GoodsHolder) holder).goodsImage.setErrorImageResId(R.mipmap.empty_icon);
                MyApplication myApplication = MyApplication.getInstance();
                String imageUrl = myApplication.getGoodsImageUrl();
                ((GoodsHolder) holder).goodsImage.setImageUrl(imageUrl + FileNameUtils.getDimensionSuffixedName(data.getImg(), 187), imageLoader);
                ((GoodsHolder) holder).titleText.setText(data.getGoodstitle());
                ((GoodsHolder) holder).promotionMoneyText.setText("￥" + data.getCostmoney());
                ((GoodsHolder) holder).oldMoneyText.setText("￥" + data.getPrice());
                ((GoodsHolder) holder).oldMoneyText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                // A last count of zero falls back to the next split count. Example: lastnum 0,
                // nextsplituplinenum 20 and num 100 show 剩余20/100.
                if (data.getLastnum() == 0) {
                    ((GoodsHolder) holder).surplusText.setText("剩余" + data.getNextsplituplinenum() + "/" + data.getNum());
                } else {
                    ((GoodsHolder) holder).surplusText.setText("剩余" + data.getLastnum() + "/" + data.getNum());
                }
                // hbImage is shown only for a positive singlecash; setting GONE otherwise resets
                // reused rows.
                if (data.getSinglecash() > 0) {
                    ((GoodsHolder) holder).hbImage.setVisibility(View.VISIBLE);
                } else {
                    ((GoodsHolder) holder).hbImage.setVisibility(View.GONE);
                }
                // Unknown sources hide the button; a known one shows it again on a recycled row.
                ((GoodsHolder) holder).directionButton.setVisibility(View.VISIBLE);
                if (data.getSource().equals("1")) {
                    ((GoodsHolder) holder).directionButton.setImageResource(R.mipmap.taobao_icon);
                } else if (data.getSource().equals("2")) {
                    ((GoodsHolder) holder).directionButton.setImageResource(R.mipmap.tianmao_icon);
                } else if (data.getSource().equals("3")) {
                    ((GoodsHolder) holder).directionButton.setImageResource(R.mipmap.jingdong_icon);
                } else if (data.getSource().equals("4")) {
                    ((GoodsHolder) holder).directionButton.setImageResource(R.mipmap.alibaba_icon);
                } else {
                    ((GoodsHolder) holder).directionButton.setVisibility(View.GONE);
                }
            }

            ((GoodsHolder) holder).cardView.setOnClickListener(new GoodsClickListener(this, position, data));
        }
    }

    /**
     * Subtracts the header slot from the holder's adapter position. Example: with a header,
     * adapter position 3 gives goods index 2; without one it stays 3.
     */
    public int getGoodsPosition(RecyclerView.ViewHolder holder){
        int p = holder.getAdapterPosition();
        if (headerView != null) p--;
        return p;
    }

    @Override
    public int getItemCount() {
        // Adds one extra slot for the header when there is one.
        return headerView == null ? goodsList.size() : goodsList.size() + 1;
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    /**
     * Moves the enabled dot from the old page to the new one. Disabling first keeps a reselect of
     * the same page enabled. selectedAdIndex is synced so the timer continues from a page the user
     * swiped to.
     */
    @Override
    public void onPageSelected(int i) {
        selectedAdIndex = i;
        // Dots are children of adIndexLayout in ad order, so page i maps to child i.
        adIndexLayout.getChildAt(currentAdIndex).setEnabled(false);
        adIndexLayout.getChildAt(i).setEnabled(true);
        currentAdIndex = i;
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * Serves both row kinds; for the header view every field stays null, so binding must check the
     * view type before using them.
     */
    class GoodsHolder extends RecyclerView.ViewHolder {
        private ExNetworkImageView goodsImage;
        private TextView titleText;
        private TextView promotionMoneyText;
        private TextView oldMoneyText;
        private TextView surplusText;
        private ImageButton directionButton;
        private CardView cardView;
        private ImageView hbImage;

        public GoodsHolder(View itemView) {
            super(itemView);
            // The header view has none of these child views, so the lookups are skipped for it.
            if (itemView != headerView) {
                cardView = (CardView) itemView.findViewById(R.id.grid_cardview);
                goodsImage = (ExNetworkImageView) itemView.findViewById(R.id.grid_imageView);
                titleText = (TextView) itemView.findViewById(R.id.grid_title);
                promotionMoneyText = (TextView) itemView.findViewById(R.id.grid_promotion_money);
                oldMoneyText = (TextView) itemView.findViewById(R.id.grid_old_money);
                surplusText = (TextView) itemView.findViewById(R.id.grid_surplus);
                directionButton = (ImageButton) itemView.findViewById(R.id.grid_direction);
                hbImage = (ImageView)itemView.findViewById(R.id.grid_hb);
                FrameLayout.LayoutParams imageLayout = (FrameLayout.LayoutParams) goodsImage.getLayoutParams();
                // The image height is half the screen width minus 20 pixels; a 1080 pixel wide
                // screen gives 520.
                imageLayout.height = ScreenUtils.getScreenWidth(context) / 2 - 20;
                goodsImage.setLayoutParams(imageLayout);
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Only a grid needs span sizes; GridSpanLookup makes the header span every column.
        if (layoutManager != null && layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridSpanLookup(this, gridLayoutManager));
        }
    }

    /**
     * Starts the detail activity from the adapter's context, with the id stored under the extra
     * key goodsId.
     */
    void openGoodsDetail(String goodsId){
        Intent detailIntent = new Intent(context, GoodsDetailActivity.class);
        detailIntent.putExtra("goodsId",goodsId);
        context.startActivity(detailIntent);
    }

    /**
     * Builds a full-width ad page image that stretches its picture to fill its bounds.
     */
    private ExNetworkImageView createAdImage(int index){
        ExNetworkImageView imageView = new ExNetworkImageView(context);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(lp);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    /**
     * The dot's look comes from a selector background, and its enabled state marks the selected
     * page; dots are spaced by a 10 pixel right margin.
     */
    private ImageView createIndexDot(boolean selected){
        ImageView imageView = new ImageView(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.rightMargin = 10;
        imageView.setLayoutParams(lp);
        imageView.setBackgroundResource(R.drawable.ad_index_selector);
        if (selected)imageView.setEnabled(true);else imageView.setEnabled(false);
        return imageView;
    }

    /**
     * Clears the field after cancelling so a later startAdTimer can create a new timer; it does
     * nothing when no timer exists.
     */
    public void stopAdTimer(){
        if (adTimer != null) {
            adTimer.cancel();
            adTimer = null;
        }
    }

    /**
     * Keeps at most one timer: the first tick comes after five seconds, then one every five
     * seconds.
     */
    public void startAdTimer(){
        if (adTimer == null) {
            adTimer = new Timer();
            adTimer.schedule(new AdRefreshTask(),5000,5000);
        }
    }

    /**
     * Runs on the Timer's background thread, so it only posts the page switch to the handler and
     * never touches views itself.
     */
    class AdRefreshTask extends TimerTask {
        // Adapter that owns this task, used by the page switch runnable
        final GoodsAdapter owner = GoodsAdapter.this;

        @Override
        public void run() {
            handler.post(new AdPageSwitchTask(this));
        }
    }

    /**
     * The two header text views report to this listener, with false for the left one and true for
     * the right one.
     */
    public void setHeaderListener(HeaderListener listener){
        this.headerListener = listener;
    }
}
