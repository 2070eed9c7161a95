/*
 * Binds buyer orders to RecyclerView rows. Each row has an image, price, cashback text, a
 * countdown and up to four action buttons whose visibility and labels depend on the order's
 * numeric flag. Per-position state lives in three sparse arrays: countdowns (remaining seconds,
 * lowered each second by a Timer running CountdownTask), expandable (whether the action area may
 * open) and expandedStates (whether it is open). Button taps go through showPopupMenu to
 * ActionMenuItemListener, which calls back here; server replies return through
 * OrderActionCallback. stopCountdown is the only place the Timer is cancelled.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.example.my.myapplication.R;
import com.gc.materialdesign.widgets.Dialog;
import com.squareup.okhttp.Request;

import callback.ItemActionListener;
import customview.ExNetworkImageView;
import customview.ImageLoader;
import customview.TimeTextView;

import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javabean.BuyerOrderBean;

import utils.FileNameUtils;
import utils.HttpClient;
import utils.ImageCache;
import utils.MyApplication;
import utils.ShrinkAnimator;
import utils.SignUtils;

import ralvivel.OrderManagerActivity;

public class OrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for resources, toasts and starting screens. The for-result starts cast it to
     * OrderManagerActivity, and the order-number dialogs cast it to AppCompatActivity.
     */
    Context context;
    /**
     * Held by reference, so appendOrders and replaceOrders change the caller's own list.
     */
    private List<BuyerOrderBean> orders;
    private ImageLoader imageLoader;
    /**
     * Remaining seconds per row position, created on the first countdown; CountdownTask reads and
     * lowers it on the Timer thread.
     */
    SparseArray<Long> countdowns;
    private Timer countdownTimer;
    /**
     * A single task instance, scheduled once when countdowns is first created.
     */
    private TimerTask countdownTask = new CountdownTask(this);
    /**
     * Optional listener told when an order is given up or its number is saved; while null, no one
     * is told.
     */
    ItemActionListener deleteCallback;
    //保存所有可以显示操作菜单的item的状态
    SparseBooleanArray expandable;
    //保存所有已经显示操作菜单的item的状态
    SparseBooleanArray expandedStates;

    /**
     * Only expandedStates is created here; expandable and countdowns are created lazily during
     * binding, which is why replaceOrders checks them for null. Images load through the app's
     * shared request queue and image cache.
     */
    public OrderAdapter(Context context, List<BuyerOrderBean> orders) {
        this.orders = orders;
        this.context = context;
        expandedStates = new SparseBooleanArray();
        RequestQueue mQueue = MyApplication.getInstance().getRequestQueue();
        imageLoader = new ImageLoader(mQueue, ImageCache.getInstance(), 0);
    }

    /**
     * Adds to the end, so existing positions keep matching their stored countdowns and menu
     * states.
     */
    public void appendOrders(List<BuyerOrderBean> list) {
        orders.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Clears the same list instance the adapter holds, then refills it. A null list leaves the
     * adapter empty. The stored countdowns and menu states are cleared too, so each row takes its
     * own order's countdown afresh and shows its menu closed.
     */
    public void replaceOrders(List<BuyerOrderBean> list) {
        orders.removeAll(orders);
        if (countdowns != null) {
            countdowns.clear();
        }
        if (expandable != null) {
            expandable.clear();
        }
        expandedStates.clear();
        if (list != null) {
            orders.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_list_item, parent, false);
        return new OrderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Everything below keys on the bind-time position. The click listeners capture it too, so
        // they act on whatever order sits at that index when tapped.
        final BuyerOrderBean bean = orders.get(position);
        /********************setupviews start**********************/
        ((OrderViewHolder) holder).imageView.setDefaultImageResId(R.mipmap.empty_icon);
        ((OrderViewHolder) holder).imageView.setErrorImageResId(R.mipmap.empty_icon);
        // The default and error images are set first, so both loading and failure show the empty
        // icon. The URL is the app's goods-image base plus the file name passed through
        // getDimensionSuffixedName.
        MyApplication myapp = MyApplication.getInstance();
        ((OrderViewHolder) holder).imageView.setImageUrl(myapp.getGoodsImageUrl() + FileNameUtils.getDimensionSuffixedName(bean.getImg(), 187), imageLoader);

        ((OrderViewHolder) holder).titleView.setText(bean.getGoodstitle());
        ((OrderViewHolder) holder).moneyView.setText("￥" + bean.getCostmoney());
        ((OrderViewHolder) holder).backMoneyView.setText("返现金:" + bean.getBackMoney());
        final LinearLayout operationLayout = ((OrderViewHolder) holder).operationLayout;
        // Restores the state saved by OperationToggleListener. Rows never toggled read false and
        // stay closed, which also resets a recycled view.
        if (expandedStates.get(position)) {
            operationLayout.setVisibility(View.VISIBLE);
        } else {
            operationLayout.setVisibility(View.GONE);
        }

        ((OrderViewHolder) holder).itemLayout.setOnClickListener(new OperationToggleListener(this, operationLayout, position));
        ((OrderViewHolder) holder).imageView.setOnClickListener(new GoodsDetailClickListener(this, bean));

        ((OrderViewHolder) holder).timeView.setCanRun(false);
        // The flag string decides the whole layout below, and a non-numeric flag throws
        // NumberFormatException here. The time view was stopped just before and is re-enabled only
        // for rows with a countdown.
        int status = Integer.parseInt(bean.getFlag());

        // Created lazily on first bind; replaceOrders clears it only when it exists.
        if (expandable == null) {
            expandable = new SparseBooleanArray();
        }
        // Status 5: there is no countdown. The shop button shows one of two bask labels by
        // isShowOrder, the other three buttons are hidden and the menu can open.
        if (status == 5) {
            if (((OrderViewHolder) holder).timeView.getVisibility() == View.VISIBLE) {
                ((OrderViewHolder) holder).timeView.setVisibility(View.GONE);
            }
            if (((OrderViewHolder) holder).shopView.getVisibility() == View.GONE) {
                ((OrderViewHolder) holder).shopView.setVisibility(View.VISIBLE);
            }
            if (bean.getIsShowOrder().equals("1")) {
                ((OrderViewHolder) holder).shopView.setText(context.getResources().getString(R.string.order_bask));
            } else {
                ((OrderViewHolder) holder).shopView.setText(context.getResources().getString(R.string.bask_title));
            }
            expandable.put(position, true);
            ((OrderViewHolder) holder).editNumberView.setVisibility(View.GONE);
            ((OrderViewHolder) holder).complaintView.setVisibility(View.GONE);
            ((OrderViewHolder) holder).giveUpView.setVisibility(View.GONE);
        } else {
            // Zero is the fallback when a date fails to parse; the countdown then starts at zero
            // and CountdownTask never lowers it.
            long endMilliseconds = 0;
            String timeTitle = "";
            // Status 0 counts down to the close-post time and shows all four buttons with their
            // default labels; the menu can open.
            if (status == 0) {
                try {
                    Date startDate = SignUtils.toDate(Long.parseLong(bean.getClosePostTime()));
                    // Remaining time is measured against the order's systemtime, not the device
                    // clock. A deadline 90,500 ms after systemtime gives 90,500 here, and
                    // startCountdown later stores it as 90 seconds.
                    endMilliseconds = startDate.getTime() - SignUtils.toMillis(bean.getSystemtime());
                    timeTitle = "自动放弃倒计时：";
                } catch (ParseException e) {
                    endMilliseconds = 0;
                }
                expandable.put(position, true);
                if (((OrderViewHolder) holder).giveUpView.getVisibility() == View.GONE) {
                    ((OrderViewHolder) holder).giveUpView.setVisibility(View.VISIBLE);
                }
                if (((OrderViewHolder) holder).complaintView.getVisibility() == View.GONE) {
                    ((OrderViewHolder) holder).complaintView.setVisibility(View.VISIBLE);
                }
                if (((OrderViewHolder) holder).editNumberView.getVisibility() == View.GONE) {
                    ((OrderViewHolder) holder).editNumberView.setVisibility(View.VISIBLE);
                }
                if (((OrderViewHolder) holder).shopView.getVisibility() == View.GONE) {
                    ((OrderViewHolder) holder).shopView.setVisibility(View.VISIBLE);
                }
                ((OrderViewHolder) holder).complaintView.setText(context.getResources().getString(R.string.complaint));
                ((OrderViewHolder) holder).editNumberView.setText(context.getResources().getString(R.string.order_fill));
                ((OrderViewHolder) holder).shopView.setText(context.getResources().getString(R.string.order_shop));
            } else if (status == 6) {
                // Status 6 counts down to the error-order time. The shop button becomes the
                // fix-number action and the edit button is hidden.
                try {
                    Date endDate = SignUtils.toDate(Long.parseLong(bean.getErrorordertime()));
                    endMilliseconds = endDate.getTime() - SignUtils.toMillis(bean.getSystemtime());
                    timeTitle = "剩余修改时间：";
                } catch (ParseException e) {
                    endMilliseconds = 0;
                }

                if (((OrderViewHolder) holder).giveUpView.getVisibility() == View.GONE) {
                    ((OrderViewHolder) holder).giveUpView.setVisibility(View.VISIBLE);
                }
                if (((OrderViewHolder) holder).complaintView.getVisibility() == View.GONE) {
                    ((OrderViewHolder) holder).complaintView.setVisibility(View.VISIBLE);
                }
                if (((OrderViewHolder) holder).shopView.getVisibility() == View.GONE) {
                    ((OrderViewHolder) holder).shopView.setVisibility(View.VISIBLE);
                }
                ((OrderViewHolder) holder).shopView.setText(context.getResources().getString(R.string.order_fix));
                ((OrderViewHolder) holder).complaintView.setText(context.getResources().getString(R.string.complaint));
                ((OrderViewHolder) holder).editNumberView.setVisibility(View.GONE);
                expandable.put(position, true);
            } else {
                // Any other status counts down to the cash-back date; only statuses 1, 2 and 4
                // then set the buttons.
                try {

                    Date endDate = SignUtils.toDate(Long.parseLong(bean.getBackmoneydate()));
                    endMilliseconds = endDate.getTime() - SignUtils.toMillis(bean.getSystemtime());
                    timeTitle = "自动返款时间：";
                } catch (ParseException e) {
                    endMilliseconds = 0;
                }
                if (status == 1) {

                    ((OrderViewHolder) holder).editNumberView.setVisibility(View.VISIBLE);
                    // Status 1: the edit button shows the fix label, unless isUpdateOrderNo is
                    // "0", which hides it.
                    if (bean.getIsUpdateOrderNo().equals("0")) {
                        ((OrderViewHolder) holder).editNumberView.setVisibility(View.GONE);
                    } else {
                        if (((OrderViewHolder) holder).editNumberView.getVisibility() == View.GONE) {
                            ((OrderViewHolder) holder).editNumberView.setVisibility(View.VISIBLE);
                        }
                        ((OrderViewHolder) holder).editNumberView.setText(context.getResources().getString(R.string.order_fix));
                    }
                    // The complaint button becomes a bask entry only when no bask exists yet and
                    // the order deadline plus one day has passed; otherwise it is hidden.
                    if (bean.getIsShowOrder().equals("0")) {
                        if (isExpired(Long.parseLong(bean.getOrderDateline()))) {
                            if (((OrderViewHolder) holder).complaintView.getVisibility() == View.GONE) {
                                ((OrderViewHolder) holder).complaintView.setVisibility(View.VISIBLE);
                            }
                            ((OrderViewHolder) holder).complaintView.setText(context.getResources().getString(R.string.bask_title));
                        } else {
                            ((OrderViewHolder) holder).complaintView.setVisibility(View.GONE);
                        }
                    } else {
                        ((OrderViewHolder) holder).complaintView.setVisibility(View.GONE);
                    }
                    // The menu becomes openable when either button shows; if neither does, the
                    // entry is left as it was.
                    if (((OrderViewHolder) holder).complaintView.getVisibility() == View.VISIBLE ||
                            ((OrderViewHolder) holder).editNumberView.getVisibility() == View.VISIBLE) {
                        expandable.put(position, true);
                    }
                    ((OrderViewHolder) holder).giveUpView.setVisibility(View.GONE);
                    // With a bask already made, the shop button offers to view it.
                    if (bean.getIsShowOrder().equals("1")) {
                        ((OrderViewHolder) holder).shopView.setVisibility(View.VISIBLE);
                        ((OrderViewHolder) holder).shopView.setText(context.getResources().getString(R.string.order_bask));
                    } else {
                        ((OrderViewHolder) holder).shopView.setVisibility(View.GONE);
                    }

                } else if (status == 2 || status == 4) {
                    // Statuses 2 and 4 use the same bask rule as status 1 through the complaint
                    // button, and then hide the shop button. Otherwise, only an existing bask
                    // makes the menu openable, through the shop button.
                    if (bean.getIsShowOrder().equals("0") && isExpired(Long.parseLong(bean.getOrderDateline()))) {
                        ((OrderViewHolder) holder).complaintView.setText(context.getResources().getString(R.string.bask_title));
                        ((OrderViewHolder) holder).complaintView.setVisibility(View.VISIBLE);
                        expandable.put(position, true);
                        ((OrderViewHolder) holder).shopView.setVisibility(View.GONE);
                    } else {
                        // Reset to false first, so a reused position loses an earlier true unless
                        // a bask exists.
                        expandable.put(position, false);
                        if (bean.getIsShowOrder().equals("1")) {
                            expandable.put(position, true);
                            ((OrderViewHolder) holder).shopView.setVisibility(View.VISIBLE);
                            ((OrderViewHolder) holder).shopView.setText(context.getResources().getString(R.string.order_bask));
                        } else {
                            ((OrderViewHolder) holder).shopView.setVisibility(View.GONE);
                        }

                        ((OrderViewHolder) holder).complaintView.setVisibility(View.GONE);
                    }

                    ((OrderViewHolder) holder).editNumberView.setVisibility(View.GONE);
                    ((OrderViewHolder) holder).giveUpView.setVisibility(View.GONE);
                }
            }
            if (((OrderViewHolder) holder).timeView.getVisibility() == View.GONE) {
                ((OrderViewHolder) holder).timeView.setVisibility(View.VISIBLE);
            }
            // startCountdown keeps an existing entry, so rebinding a row does not restart its
            // countdown from the full value; replaceOrders clears the entries.
            startCountdown(position, endMilliseconds);
            ((OrderViewHolder) holder).timeView.setCountdown(countdowns.get(position), timeTitle);
            ((OrderViewHolder) holder).timeView.setCanRun(true);
            // run is called only when the view reports it has not started, so rebinding a recycled
            // row does not call it again.
            if (!((OrderViewHolder) holder).timeView.isStarted()) {
                ((OrderViewHolder) holder).timeView.run();
            }
        }

        /*----------------------------Orders processing buttons------------------------------*/
        ((OrderViewHolder) holder).giveUpView.setOnClickListener(new GiveUpClickListener(this, position));
        ((OrderViewHolder) holder).shopView.setOnClickListener(new ShopButtonClickListener(this, status, position, bean));
        ((OrderViewHolder) holder).editNumberView.setOnClickListener(new EditNumberClickListener(this, status, position, bean));
        ((OrderViewHolder) holder).complaintView.setOnClickListener(new ComplaintClickListener(this, status, position));
    }

    /**
     * Plays the shrink animation on the tapped button, then hands the result to an
     * ActionMenuItemListener built with this row's status, position and bean.
     */
    void showPopupMenu(View anchor, int status, int position, final BuyerOrderBean bean) {

        ShrinkAnimator shrinker = new ShrinkAnimator(anchor, new ActionMenuItemListener(this, position, status, bean));
        shrinker.start();

    }

    /**
     * True once a day has passed since the given time. With deadline t, at t + 25 h the sum t + 24
     * h is below now, so true; at t + 23 h it is false. 24 * 3600 * 1000 is 86,400,000 and fits in
     * an int.
     */
    private boolean isExpired(long endMilliseconds) {
        return SignUtils.toDate(endMilliseconds).getTime() + 24 * 3600 * 1000 < System.currentTimeMillis();

    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    /**
     * The mode number picks how the order is sent. Modes 1 and 2 send joinid and goodsid (2 also
     * the title), and 4 sends the whole bean as "BuyerOrderBean"; these start for result with
     * request code 1 on OrderManagerActivity. Any other mode, such as 3, sends the bean as "bean"
     * with a plain start.
     */
    void startDetailActivity(Class className, int position, int flag) {
        final BuyerOrderBean bean = orders.get(position);
        Intent intent = new Intent(context, className);
        if (flag == 1 || flag == 2) {
            intent.putExtra("joinid", bean.getJoinid());
            intent.putExtra("goodsid", bean.getGoodsid());
            if (flag == 2) {
                intent.putExtra("title", bean.getGoodstitle());
            }
            ((OrderManagerActivity) context).startActivityForResult(intent, 1);
        } else if (flag == 4) {
            intent.putExtra("BuyerOrderBean", bean);
            ((OrderManagerActivity) context).startActivityForResult(intent, 1);
        } else {
            intent.putExtra("bean", bean);
            context.startActivity(intent);
        }
    }

    /**
     * The first call creates the array and starts the Timer at once with a one-second period. An
     * existing entry is kept, so only a new position stores its value, cut to whole seconds: 1,999
     * ms becomes 1. A past deadline stores zero or less, which CountdownTask leaves alone.
     */
    private void startCountdown(int position, long milliseconds) {
        if (countdowns == null) {
            countdowns = new SparseArray<>();
            countdownTimer = new Timer();
            countdownTimer.schedule(countdownTask, 0, 1000);
        }
        if (countdowns.get(position) == null) {
            countdowns.put(position, milliseconds / 1000);
        }
    }

    /**
     * Cancels the Timer if one was started; otherwise it does nothing.
     */
    public void stopCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    /**
     * Shows a confirm dialog whose accept button gives up the order at position and whose cancel
     * button does nothing more. The title colour and accept label are set after show.
     */
    void showGiveUpDialog(String title, final int position) {
        Dialog dialog = new Dialog(context, "", context.getResources().getString(R.string.giveup_order));
        dialog.addCancelButton(context.getResources().getString(R.string.cancle));
        dialog.setOnAcceptButtonClickListener(new ConfirmGiveUpClickListener(this, position));
        dialog.setOnCancelButtonClickListener(new EmptyClickListener(this));
        dialog.show();
        dialog.getTitleTextView().setTextColor(Color.parseColor("#ff0000"));
        dialog.getButtonAccept().setText(context.getResources().getString(R.string.confirm));
    }

    /**
     * Posts the signed system key, the buyer's id and name, the join id, a fixed remove type and a
     * message. The reply reaches onDeleteResult through OrderActionCallback with showGoods false.
     */
    public void giveUpOrder(int position) {
        final BuyerOrderBean bean = orders.get(position);
        Map<String, String> params = new HashMap<>();
        params.put("SYS_KEY", SignUtils.sign("YOUR_SYS_KEY"));
        params.put("doUserId", bean.getBuyeruid());
        params.put("doUserName", bean.getBuyername());
        params.put("removeType", "4");
        params.put("joinid", bean.getJoinid());
        params.put("message", "买家主动放弃抢购资格");
        postRequest("buyers/giveUpOrder.do", params, position, false);
    }

    /**
     * Requests goods info for this row's goods and the logged-in user. OrderActionCallback with
     * showGoods true then opens an external app or the shopping screen.
     */
    void requestOrderInfo(int position) {
        Map<String, String> params = new HashMap<>();
        params.put("SYS_KEY", SignUtils.sign("YOUR_SYS_KEY"));
        params.put("goodsid", orders.get(position).getGoodsid());
        params.put("buyeruid", MyApplication.getInstance().getUserAccount());
        // only the parameter names are logged, the signed key stays out of the log
        Log.e("TAG", "map=" + params.keySet().toString());
        postRequest("vblgoods/info.do", params, position, true);
    }

    /**
     * Joins the path to the fixed base URL, builds the request through HttpClient and queues it;
     * openPlatform becomes the callback's showGoods flag.
     */
    private void postRequest(String requestUrl, Map<String, String> params, int position, boolean openPlatform) {
        HttpClient client = HttpClient.getInstance();
        Request request = client.buildRequest("https://server.example/app/" + requestUrl, params);
        client.enqueue(context, request, new OrderActionCallback(this, openPlatform, position));
    }

    /**
     * Only 1 counts as success, which shows a toast and notifies deleteCallback; any other value
     * shows the failure toast.
     */
    final void onDeleteResult(int result) {
        if (result == 1) {
            Toast.makeText(context, "删除成功！", Toast.LENGTH_SHORT).show();
            if (deleteCallback != null) {
                deleteCallback.onDataChanged();
            }
        } else {
            Toast.makeText(context, "删除失败！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Set by the owner to hear about give-ups and saved order numbers.
     */
    public void setDeleteCallback(ItemActionListener callback) {
        this.deleteCallback = callback;
    }

    /**
     * Looks up the row's views once when the row is inflated, so binding only reads fields.
     */
    class OrderViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout itemLayout;
        private LinearLayout operationLayout;
        private ExNetworkImageView imageView;
        private TextView titleView;
        private TextView moneyView;
        private TextView backMoneyView;
        private TimeTextView timeView;
        private TextView giveUpView;
        private TextView complaintView;
        private TextView editNumberView;
        private TextView shopView;

        public OrderViewHolder(View itemView) {
            super(itemView);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.order_item);
            operationLayout = (LinearLayout) itemView.findViewById(R.id.order_operation);
            imageView = (ExNetworkImageView) itemView.findViewById(R.id.order_imge);
            titleView = (TextView) itemView.findViewById(R.id.order_title);
            moneyView = (TextView) itemView.findViewById(R.id.order_money);
            backMoneyView = (TextView) itemView.findViewById(R.id.order_back_money);
            timeView = (TimeTextView) itemView.findViewById(R.id.order_time);
            giveUpView = (TextView) itemView.findViewById(R.id.order_giveup);
            complaintView = (TextView) itemView.findViewById(R.id.order_complaint);
            editNumberView = (TextView) itemView.findViewById(R.id.order_edit_number);
            shopView = (TextView) itemView.findViewById(R.id.order_shop);
        }
    }
}
