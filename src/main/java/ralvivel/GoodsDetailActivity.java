/*
 * Shows one goods item: it fetches the item's detail from a remote API, fills a swipeable image
 * banner with page indicator dots, and handles the share, coupon, collect and buy buttons. Every
 * server call goes through requestApi, which hands the reply to a GoodsDetailResponseCallback
 * tagged with an operation code: 1 for the detail, 2 for adding or removing a collection entry, 4
 * for buying and 5 for the join query. Many fields and methods are package-private, so the
 * callback and listener classes built here with this activity can read and call them. goodsDetail
 * stays null until a detail has loaded. buyerOrder is built once by startOrder, and the pendingBuy
 * flag decides whether startOrder also opens the purchase flow.
 */
package ralvivel;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.ClipboardManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.my.myapplication.R;
import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.gc.materialdesign.widgets.Dialog;
import com.squareup.okhttp.Request;
import com.umeng.socialize.UMShareAPI;

import adapter.ImagePagerAdapter;
import app.ui.ShareDialogFragment;
import customview.ExNetworkImageView;
import customview.TimeTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javabean.BuyerOrderBean;
import javabean.GoodsDetailBean;

import utils.FileNameUtils;
import utils.HttpClient;
import utils.MyApplication;
import utils.PageTransformer;
import utils.ScreenUtils;
import utils.ShrinkAnimator;
import utils.SignUtils;

public class GoodsDetailActivity extends NetworkStateChangeActivity implements
        ViewPager.OnPageChangeListener, View.OnClickListener {
    /**
     * Base address that each request path, such as "vblgoods/info.do", is appended to.
     */
    private static final String URL = "https://api.example/app/";
    /**
     * Names of intent extras and request parameters; ID is both the extra that carries the
     * collection id and the parameter sent to the delete call.
     */
    private static final String ISCOLLECTION = "iscollection";
    private static final String ID = "id";
    private static final String SYS_KEY = "SYS_KEY";
    private static final String USER_ID = "usersid";
    private static final String GOODS_ID = "goodsid";
    /**
     * Passed through SignUtils.sign to produce the SYS_KEY parameter that every request in this
     * class sends.
     */
    private static final String LOCAL_SYS_KEY = "YOUR_SYS_KEY";
    private static final String BUYERUSID = "buyeruid";

    ProgressBarCircularIndeterminate progressBar; //环形进度条
    private UMShareAPI shareApi;
    GoodsDetailBean goodsDetail;
    ViewPager viewPager; //图片页面
    private Toolbar toolbar;
    private ImageButton backButton;  //返回
    private ImageButton shareButton;  //分享
    TextView collectionText; //收藏
    TextView buyText; //拍下
    TextView titleText; //标题
    TextView moneyText;
    TextView hbIconText; //红包图标
    TextView surplusText;
    TextView detailText; //详情
    TextView promptMoneyText; //拍下的钱
    TextView companyText;
    TextView goodsText;
    TextView couponText;
    TimeTextView timeText; //剩余时间
    ImageView directionImage; //指向
    private LinearLayout adIndexLayout; //广告栏索引
    private AppBarLayout appBar;
    /**
     * Index of the indicator dot that is enabled now; onPageSelected disables it when the page
     * changes.
     */
    private int currentPage = 0; //当前广告栏页面
    BuyerOrderBean buyerOrder; //购买bean类
    String goodsId; //商品ID
    String collectionId; //收藏的ID
    /**
     * Set from the intent; it decides which detail endpoint loadDetail calls and under which key
     * the user id is sent.
     */
    boolean isCollection;
    boolean isRefreshing;
    /**
     * startOrder clears this flag and only launches the purchase page while it is set.
     */
    boolean pendingBuy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.commodity_detail);
        initViews();
    }

    @Override
    protected void onNetworkAvailable() {
        // Reloads only while no detail has loaded, so a reconnect after a successful load does not
        // fetch again.
        if (goodsDetail == null) loadDetail(); //加载详情
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.detail_toolbar);
        initToolbar(toolbar); //初始化标题栏
        progressBar = (ProgressBarCircularIndeterminate)
                findViewById(R.id.detail_progress);
        viewPager = (ViewPager) findViewById(R.id.details_viewpager);
        adIndexLayout = (LinearLayout) findViewById(R.id.goods_ad_index);
        backButton = (ImageButton) findViewById(R.id.detail_back);
        collectionText = (TextView) findViewById(R.id.detail_collection);
        buyText = (TextView) findViewById(R.id.detail_buy);
        titleText = (TextView) findViewById(R.id.detail_title);
        moneyText = (TextView) findViewById(R.id.detail_money);
        hbIconText = (TextView) findViewById(R.id.hb_icon);
        timeText = (TimeTextView) findViewById(R.id.detail_time);
        detailText = (TextView) findViewById(R.id.detail_detail);
        surplusText = (TextView) findViewById(R.id.detail_surplus);
        directionImage = (ImageView) findViewById(R.id.detail_derection);
        promptMoneyText = (TextView) findViewById(R.id.detail_prompt_money);
        companyText = (TextView) findViewById(R.id.detail_company);
        goodsText = (TextView) findViewById(R.id.detail_goods);
        shareButton = (ImageButton) findViewById(R.id.detail_share);
        couponText = (TextView) findViewById(R.id.detail_coupon);
        appBar = (AppBarLayout) findViewById(R.id.appbar);
        // Makes the app bar as tall as the screen is wide, so a 1080 px wide screen gives a 1080
        // px tall banner area.
        ViewGroup.LayoutParams params = appBar.getLayoutParams();
        params.height = ScreenUtils.getScreenWidth(getApplicationContext()); //屏幕的宽
        appBar.setLayoutParams(params);
        //获取商品详情
        Intent intent = getIntent();
        // When the activity is opened from a collection list, the extras also carry the collection
        // id that deleteCollection needs, and the button changes to the delete label.
        isCollection = intent.getBooleanExtra(ISCOLLECTION, false);
        if (isCollection) {
            collectionText.setText("删除收藏"); //显示删除收藏
            collectionId = intent.getStringExtra(ID);
        }
        goodsId = intent.getStringExtra("goodsId");
        loadDetail(); //加载详情
        //设置监听器
        backButton.setOnClickListener(this);
        buyText.setOnClickListener(this);
        collectionText.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        couponText.setOnClickListener(this);
        // GoodsDetailTimeoutListener receives the countdown's end event.
        timeText.setOnTimeEndListener(new GoodsDetailTimeoutListener(this));
    }

    /**
     * Builds one image view and one indicator dot per URL. The adapter gets the views and the
     * rewritten URLs as parallel lists, so index i of one matches index i of the other.
     */
    void setupBanner(List<String> urls) {
        if (urls.size() < 0) return;
        List<ExNetworkImageView> netImageViews = new ArrayList<>();
        List<String> realImgsUrl = new ArrayList<>();
        MyApplication application = MyApplication.getInstance();
        for (String url : urls) {
            ExNetworkImageView imageView = createImageView();
            netImageViews.add(imageView);
            // Keeps the part before "_187_". If the URL has no such marker, split returns the
            // whole URL and it passes through unchanged.
            String fileName = url.split("_187_")[0];
            String suffixed = FileNameUtils.getDimensionSuffixedName(
                    fileName, 384);
            // The sized file name is prefixed with the application's goods image base address.
            realImgsUrl.add(application.getGoodsImageUrl() + suffixed);
            // The list size is 1 only in the first pass, so only the first dot starts enabled,
            // which matches page 0 and the initial currentPage.
            ImageView indexImage = createIndicator(netImageViews.size() == 1);
            adIndexLayout.addView(indexImage); //加入一个索引
        }
        ImagePagerAdapter adapter =
                new ImagePagerAdapter(netImageViews, this, realImgsUrl);
        viewPager.setAdapter(adapter);
        // Page changes reach onPageSelected, which moves the enabled dot.
        viewPager.addOnPageChangeListener(this);
        PageTransformer transformer = new PageTransformer();
        viewPager.setPageTransformer(true, transformer);
    }

    private ExNetworkImageView createImageView() {
        ExNetworkImageView netImageView = new ExNetworkImageView(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, //充满屏幕
                ViewGroup.LayoutParams.WRAP_CONTENT);
        netImageView.setLayoutParams(params);
        // FIT_XY stretches each image to fill its view, ignoring the aspect ratio.
        netImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return netImageView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.detail_share:
                // Sharing needs a loaded detail and a logged-in user. Without a user, the login
                // screen opens and the break skips the dialog.
                if (goodsDetail != null) {
                    // Created lazily; onActivityResult forwards results to the share API only
                    // after this has run.
                    if (shareApi == null) shareApi = UMShareAPI.get(this);
                    MyApplication application = MyApplication.getInstance();
                    if (application.getUserAccount() == null) { //未登录
                        openLogin(); //打开登录界面
                        break;
                    }
                    ShareDialogFragment fragment = new ShareDialogFragment();
                    fragment.show(getSupportFragmentManager(), "dialog");
                    fragment.setShareListener(new GoodsDetailShareListener(this, application));
                }
                break;
            case R.id.detail_back:
                finish();
                break;
            case R.id.detail_coupon:
                if (goodsDetail != null && couponText != null &&
                        goodsDetail.getCouponhref() != null) {
                    // This local bean only carries the coupon URL to ShoppingActivity. It shadows
                    // the buyerOrder field, so the field is left unchanged.
                    BuyerOrderBean buyerOrder = new BuyerOrderBean(); //优惠券页面,不是订单
                    buyerOrder.setOrderUrl(goodsDetail.getCouponhref());
                    Intent intent = new Intent(getApplicationContext(), ShoppingActivity.class);
                    intent.putExtra("BuyerOrderBean", buyerOrder); //订单bean类
                    startActivityForResult(intent, 1);
                }
                break;
            case R.id.detail_collection:
            case R.id.detail_buy:
                // Collect and buy both play a ShrinkAnimator on the pressed view, which is given a
                // GoodsDetailActionListener.
                handleActionClick(v);
                break;
        }
    }

    private void handleActionClick(View v) {
        ShrinkAnimator animator = new ShrinkAnimator(v,
                new GoodsDetailActionListener(this));
        animator.start();
    }

    /**
     * Uses request code 1. LoginActivity sets result code 2 on a successful login, and
     * onActivityResult here checks for that code.
     */
    final void openLogin() { //打开登录界面
        startActivityForResult(new Intent(this, LoginActivity.class),
                1); //获取登录成功的信息
    }

    private ImageView createIndicator(boolean isFirst) {
        ImageView imageView = new ImageView(getApplicationContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The 10 px right margin spaces the dots apart; the enabled state picks the look from the
        // ad_index_selector drawable.
        params.rightMargin = 10;
        imageView.setLayoutParams(params);
        imageView.setBackgroundResource(R.drawable.ad_index_selector);
        if (isFirst) imageView.setEnabled(true);
        else imageView.setEnabled(false);
        return imageView;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 2 needs data. An existing buyerOrder takes the returned "url" as its order
        // URL. The detail reloads only when a user is logged in and the "isCanFresh" extra is
        // true.
        if (resultCode == 2 && data != null) { //登录成功
            String account = MyApplication.getInstance().getUserAccount();
            if (buyerOrder != null) {
                buyerOrder.setOrderUrl(data.getStringExtra("url"));
            }
            if (account != null && data.getBooleanExtra(
                    "isCanFresh", false)) //已经登录
                loadDetail(); //刷新详情
        }
        // Forwards every result to the share API once it exists, whatever was handled above.
        if (shareApi != null)
            shareApi.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * On success the dialog shows the order prompt, with a keep-shopping cancel button and a
     * go-to-order accept button. On failure it shows errorMsg with a single confirm button. The
     * accept listener receives the success flag.
     */
    void showResultDialog(boolean success, String errorMsg) { //显示购买结果
        String title, content, accept;
        if (success) {
            title = getResources().getString(R.string.shop_sucess);
            accept = getResources().getString(R.string.go_order);
            content = getResources().getString(R.string.order_prompt);
        } else {
            title = "账户异常";
            accept = getResources().getString(R.string.confirm);
            content = errorMsg;
        }
        Dialog dialog = new Dialog(this, title, content);
        dialog.setOnDismissListener(new GoodsDetailDismissListener(
                this));
        if (success) {
            dialog.addCancelButton(getResources().getString(R.string.keep_shop));
            dialog.setOnCancelButtonClickListener(new GoodsDetailCloseListener(this));
        }
        dialog.setOnAcceptButtonClickListener(new GoodsDetailResultAcceptListener(this, success));
        dialog.show();
        // The title colour and accept label are set after show().
        dialog.getTitleTextView().setTextColor(Color.parseColor("#ff0000"));
        dialog.getButtonAccept().setText(accept);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageSelected(int position) { //页面切换
        // Enables the new dot first, then disables the old one. Going from page 0 to page 2
        // enables child 2, disables child 0 and stores 2.
        adIndexLayout.getChildAt(position).setEnabled(true);
        adIndexLayout.getChildAt(currentPage).setEnabled(false);
        currentPage = position; //保存当前页
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    /**
     * Collected items query vblgoodscollec/info.do with the user under "usersid"; other items
     * query vblgoods/info.do with the user under "buyeruid". The user id is left out when nobody
     * is logged in. The reply comes back as operation 1.
     */
    final void loadDetail() {
        Map<String, String> params = new HashMap<>();
        params.put(SYS_KEY, SignUtils.sign(LOCAL_SYS_KEY));
        params.put(GOODS_ID, goodsId);
        String userId = MyApplication.getInstance().getUserAccount();
        String method;
        if (isCollection) {
            if (userId != null) params.put(USER_ID, userId);
            method = "vblgoodscollec/info.do"; //收藏的商品
        } else {
            if (userId != null) params.put(BUYERUSID, userId);
            method = "vblgoods/info.do"; //非收藏的商品
        }
        requestApi(method, params,
                1); //获取详情
    }

    /**
     * Uses the collection id taken from the intent, not the goods id. It shares operation code 2
     * with addCollection.
     */
    final void deleteCollection() {
        Map<String, String> params = new HashMap<>();
        params.put(SYS_KEY, SignUtils.sign(LOCAL_SYS_KEY));
        params.put(ID, collectionId);
        requestApi("vblgoodscollec/delete.do", params, 2);
    }

    final void addCollection() {
        Map<String, String> params = new HashMap<>();
        params.put(SYS_KEY, SignUtils.sign(LOCAL_SYS_KEY));
        params.put(GOODS_ID, goodsId);
        params.put(USER_ID, MyApplication.getInstance().getUserAccount());
        requestApi("vblgoodscollec/insert.do", params, 2);
    }

    /**
     * Sends the goods id and the current user as "buyeruid" and tags the reply as operation 4.
     * requestSelectJoin below sends the same parameters as operation 5.
     */
    final void requestBuyGoods() { //发送购买商品的请求
        Map<String, String> params = new HashMap<>();
        params.put(SYS_KEY, SignUtils.sign(LOCAL_SYS_KEY));
        params.put(GOODS_ID, goodsId);
        String userId = MyApplication.getInstance().getUserAccount();
        params.put(BUYERUSID, userId);
        requestApi("vblgoods/goodsBuy.do", params, 4);
    }

    final void requestSelectJoin() { //查询订单
        Map<String, String> params = new HashMap<>();
        params.put(SYS_KEY, SignUtils.sign(LOCAL_SYS_KEY));
        params.put(GOODS_ID, goodsId);
        String userId = MyApplication.getInstance().getUserAccount();
        params.put(BUYERUSID, userId);
        requestApi("buyers/selectJoin.do", params, 5);
    }

    /**
     * Builds the request from the base address plus the method path and the parameters, then
     * queues it with this activity as context.
     */
    private void requestApi(String method, Map<String, String> params,
                            int operation) {
        HttpClient client = HttpClient.getInstance();
        Request request = client.buildRequest(URL + method, params);
        client.enqueue(this, request, new GoodsDetailResponseCallback(this, operation));
    }

    /**
     * Needs goodsDetail to be loaded. Only when the order type is "5" and the token is non-empty
     * does it copy the token to the clipboard and return true. startOrder then tries the external
     * app; a false result sends it to the shopping page instead.
     */
    final boolean copyTaokouling() { //拷贝淘口令
        boolean canBuy = false;
        if (goodsDetail.getOrdertype() != null &&
                goodsDetail.getOrdertype().equals("5") &&
                goodsDetail.getTaokouling() != null &&
                !goodsDetail.getTaokouling().equals("")) {
            ClipboardManager clipboardManager = (ClipboardManager)
                    getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager.setText(goodsDetail.getTaokouling());
            canBuy = true;
        }
        return canBuy;
    }

    /**
     * The bean is built only on the first call, so later calls keep the first joinId. The order
     * URL comes from goodsDetail when the bean has none yet.
     */
    void startOrder(String joinId) {
        if (buyerOrder == null) {
            buyerOrder = new BuyerOrderBean();
            buyerOrder.setJoinid(joinId);
            MyApplication application = MyApplication.getInstance();
            buyerOrder.setBuyername(application.getUserName());
            buyerOrder.setBuyeruid(application.getUserAccount());
            buyerOrder.setTradeNo("");
            if (buyerOrder.getOrderUrl() == null) {
                String orderUrl = goodsDetail.getOrderurl(); //拿到商品链接
                buyerOrder.setOrderUrl(orderUrl); //商品链接
            }
        }
        if (pendingBuy) {
            pendingBuy = false;
            if (copyTaokouling()) { //自动复制淘口令
                try {
                    Intent taobaoIntent = new Intent();
                    // NEW_TASK starts the external app's welcome screen in its own task.
                    taobaoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ComponentName comp = new ComponentName("com.taobao.taobao",
                            "com.taobao.tao.welcome.Welcome");
                    taobaoIntent.setComponent(comp);
                    taobaoIntent.setAction("android.intent.action.VIEW");
                    startActivity(taobaoIntent);
                } catch (ActivityNotFoundException e) {
                    openShoppingPage();
                }
            } else {
                openShoppingPage();
            }
        }
    }

    /**
     * Request code 1 sends the shopping page's result back to onActivityResult, where code 2 can
     * update the order URL.
     */
    private void openShoppingPage() {
        Intent intent = new Intent(getApplicationContext(), ShoppingActivity.class);
        intent.putExtra("BuyerOrderBean", buyerOrder); //订单bean类
        startActivityForResult(intent, 1);
    }

    final void disableBuyButton() {
        buyText.setBackgroundResource(R.drawable.btn_unselect_back);
        // The padding is set again after the background change, because setBackgroundResource can
        // replace the padding with the drawable's own.
        buyText.setPadding(10, 10, 10, 10);
        buyText.setClickable(false);
    }

    /**
     * time is in milliseconds and goes in as seconds, so 90000 becomes 90. Running stops while the
     * value changes, and run() is called only when the countdown has not started yet.
     */
    void updateCountdown(long time, String prompt) {
        timeText.setCanRun(false);
        timeText.setCountdown(time / 1000, prompt);
        timeText.setCanRun(true);
        if (!timeText.isStarted()) timeText.run();
    }
}
