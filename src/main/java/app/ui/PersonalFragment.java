/*
 * Drives the personal-center screen, which toggles between a buyer view and a seller view. On
 * resume, and again when the network reconnects, it fetches user info for the current view.
 * Replies come back through PersonalInfoCallback, which writes straight into this fragment's
 * package-visible fields and unread counters. A tap on a menu item first shrinks the item;
 * PersonalMenuListener then opens the matching activity through openActivity. The isSeller flag
 * and sellerButton's text together record which view is shown, and onClick flips both.
 */
package app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.my.myapplication.R;
import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.gc.materialdesign.widgets.Dialog;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

import utils.HttpClient;
import utils.MyApplication;
import utils.ShrinkAnimator;
import utils.SignUtils;

import ralvivel.LoginActivity;

/**
 * 个人中心的UI界面类
 */

public class PersonalFragment extends NetworkAwareFragment implements View.OnClickListener {
    /**
     * The inflated root is kept across onCreateView calls, so the same views and listeners are
     * reused when the fragment's view is rebuilt.
     */
    private View view;
    private TextView sellerButton;
    /**
     * Package-visible so PersonalInfoCallback can fill these from the server reply.
     */
    TextView userName,userGrade,userSign,userExperience,userIntegral;
    TextView surplusMoney,orderPrice,factPrice,obtainedPrice,returnPrice ;
    TextView personalCount;
    private TextView orderManager,messageManager,tuiguangEarn,
            complainManager,withdrawCash,jifenExperience;
    ImageView userTopImage;
    private LinearLayout sellerLinear;
    /**
     * False means the buyer view. It is flipped on each tap of sellerButton and passed to every
     * opened activity as the "isSeller" extra.
     */
    boolean isSeller;
    ProgressBarCircularIndeterminate progressBar;
    /**
     * One unread count per role, kept so the badge can switch between them when the role toggles
     * without sending a new request.
     */
    int buyerUnreadCount = 0;
    int sellerUnreadCount = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views and click listeners are set up only on the first call.
        if (view == null) {
            view = inflater.inflate(R.layout.content_personal, container, false);

            orderManager = (TextView)view.findViewById(R.id.personal_ordermanger);
            progressBar = (ProgressBarCircularIndeterminate)view.findViewById(R.id.personal_progress);
            messageManager = (TextView)view.findViewById(R.id.personal_messagemanger);
            complainManager = (TextView)view.findViewById(R.id.personal_complainmanager);
            withdrawCash = (TextView)view.findViewById(R.id.personal_withdrawcash);
            jifenExperience = (TextView)view.findViewById(R.id.persona_jifenexperience);
            sellerLinear = (LinearLayout)view.findViewById(R.id.seller_linear);
            tuiguangEarn = (TextView)view.findViewById(R.id.personal_tuiguangearn);

            sellerButton = (TextView)view.findViewById(R.id.personal_sellerBtn);
            surplusMoney = (TextView)view.findViewById(R.id.surplus_money);
            userName = (TextView)view.findViewById(R.id.user_name);
            userGrade = (TextView)view.findViewById(R.id.user_grade);
            userSign = (TextView)view.findViewById(R.id.user_sign);
            userExperience = (TextView)view.findViewById(R.id.user_exper);
            userIntegral = (TextView)view.findViewById(R.id.user_integal);
            orderPrice = (TextView)view.findViewById(R.id.order_price);
            factPrice = (TextView)view.findViewById(R.id.fact_price);
            obtainedPrice = (TextView)view.findViewById(R.id.obtained_price);
            returnPrice = (TextView)view.findViewById(R.id.return_price);
            personalCount = (TextView)view.findViewById(R.id.personal_count);
            userTopImage = (ImageView)view.findViewById(R.id.user_topimage);

            sellerButton.setOnClickListener(this);
            orderManager.setOnClickListener(this);
            messageManager.setOnClickListener(this);
            tuiguangEarn.setOnClickListener(this);
            complainManager.setOnClickListener(this);
            withdrawCash.setOnClickListener(this);
            jifenExperience.setOnClickListener(this);
            userSign.setOnClickListener(this);
            userName.setOnClickListener(this);
        }
        // A reused root may still be attached to its old container; detaching it stops the
        // framework from failing when it adds the view to the new container.
        ViewGroup parent = (ViewGroup)view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        //动画
        AnimatorSet set = new AnimatorSet();
        // Each of the six menu items grows horizontally from zero to full width, all together over
        // 500 ms, on every resume.
        ObjectAnimator  orderAnimator = ObjectAnimator.ofFloat(orderManager, "scaleX", 0, 1);
        ObjectAnimator  messageAnimator = ObjectAnimator.ofFloat(messageManager, "scaleX", 0, 1);
        ObjectAnimator  complainAnimator = ObjectAnimator.ofFloat(complainManager, "scaleX", 0, 1);
        ObjectAnimator  withdrawAnimator = ObjectAnimator.ofFloat(withdrawCash, "scaleX", 0, 1);
        ObjectAnimator  jifenAnimator = ObjectAnimator.ofFloat(jifenExperience, "scaleX", 0, 1);
        ObjectAnimator  tuiguangAnimator = ObjectAnimator.ofFloat(tuiguangEarn, "scaleX", 0, 1);

        set.play(orderAnimator).with(withdrawAnimator).with(messageAnimator).with(jifenAnimator).with(complainAnimator).with(tuiguangAnimator);
        set.setDuration(500);
        set.start();

        if (MyApplication.getInstance().getUserAccount() != null) {
            // The button reading "seller" means the buyer view is showing, so type 1 (the buyer
            // profile) is fetched; otherwise type 2 (the seller balance) is fetched.
            fetchUserInfo(sellerButton.getText().equals(getResources().getString(R.string.personal_seller)) ? 1 : 2);
        } else {
            // When no one is logged in, the name becomes a tappable prompt whose click leads to
            // LoginActivity.
            userName.setText("请点击登陆");
            userName.setClickable(true);
            userTopImage.setImageResource(R.mipmap.default_head_icon);
        }
    }

    @Override
    protected void onNetworkConnected() {
        if(MyApplication.getInstance().getUserAccount() != null) {
            fetchUserInfo(sellerButton.getText().equals(getResources().getString(R.string.personal_seller)) ? 1 : 2);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.personal_sellerBtn: {
                // The flag flips first, so each branch below sets up the view being switched to.
                isSeller = !isSeller;
                if (isSeller) {
                    // The badge shows the seller count from the last seller reply, which stays 0
                    // until such a reply has arrived.
                    if (sellerUnreadCount > 0) {
                        personalCount.setVisibility(View.VISIBLE);
                        personalCount.setText("" + sellerUnreadCount);
                    } else {
                        personalCount.setVisibility(View.GONE);
                    }
                    // Only the switch into the seller view requests fresh data; switching back to
                    // the buyer view reuses what is already on screen.
                    fetchUserInfo(2);
                    // The button now offers the buyer view, which makes onResume and
                    // onNetworkConnected request type 2.
                    sellerButton.setText(getResources().getString(R.string.personal_buyer));
                    sellerLinear.setVisibility(View.GONE);
                    surplusMoney.setVisibility(View.VISIBLE);
                    orderManager.setText(getResources().getString(R.string.personal_activeManger));
                } else {
                    if (buyerUnreadCount > 0) {
                        personalCount.setVisibility(View.VISIBLE);
                        personalCount.setText("" + buyerUnreadCount);
                    } else {
                        personalCount.setVisibility(View.GONE);
                    }
                    sellerLinear.setVisibility(View.VISIBLE);
                    surplusMoney.setVisibility(View.GONE);
                    sellerButton.setText(getResources().getString(R.string.personal_seller));
                    orderManager.setText(getResources().getString(R.string.personal_orderManger));
                }
                // Fades the points and promotion items out when entering the seller view, and back
                // in when leaving it.
                animateJifenFade();
                break;
            }
            case R.id.user_name: {
                openActivity(LoginActivity.class, false);
                break;
            }
            case R.id.user_sign: {
                if (MyApplication.getInstance().getUserAccount() != null) {
                    // For a logged-in user, posts a sign-in request whose reply
                    // PersonalInfoCallback handles as type 3.
                    signIn();
                } else {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }
                break;
            }
            case R.id.personal_ordermanger:
            case R.id.personal_messagemanger:
            case R.id.personal_complainmanager:
            case R.id.personal_withdrawcash:
            case R.id.persona_jifenexperience:
            case R.id.personal_tuiguangearn: {
                // All six menu items share one path: the shrink animation runs first, and
                // PersonalMenuListener acts on the view id when it ends.
                showPopupMenu(view);
                break;
            }
        }
    }


    private void animateJifenFade() {
        // The seller view fades alpha from 1 to 0 and the buyer view from 0 to 1, over one second.
        int star = isSeller ? 1 : 0;
        int end = isSeller ? 0 : 1;
        AnimatorSet jifen = new AnimatorSet();

        ObjectAnimator jifen1 =ObjectAnimator.ofFloat(jifenExperience,"alpha",star,end);
        ObjectAnimator tuiguang = ObjectAnimator.ofFloat(tuiguangEarn,"alpha",star,end);

        jifen.play(jifen1).with(tuiguang);
        jifen.setDuration(1000);
        jifen.start();

    }

    private void showPopupMenu(View anchor) {
        new ShrinkAnimator(anchor, new PersonalMenuListener(this)).start();
    }

    /**
     * Opens c with the current role as the "isSeller" extra, or LoginActivity when nobody is
     * logged in. With action true, the host activity starts c for a result with request code 1, so
     * the result goes to that activity rather than to this fragment.
     */
    final void openActivity(Class c, boolean action) {
        if (MyApplication.getInstance().getUserAccount() != null) {
            Intent intent = new Intent(getActivity(),c);
            intent.putExtra("isSeller",isSeller);
            if (action)getActivity().startActivityForResult(intent,1);
            else  startActivity(intent);
        } else {
            startActivity(new Intent(getContext(), LoginActivity.class));
        }
    }

    /**
     * Shows a notice dialog with the get_money_prompt text. The accept button's label is replaced
     * with the i_know text after the dialog is shown.
     */
    final void showWithdrawDialog() {
        Dialog errorDialog = new Dialog(getContext(),getResources().getString(R.string.sorry), getResources().getString(R.string.get_money_prompt));
        errorDialog.setOnAcceptButtonClickListener(new DialogAcceptListener(this));
        errorDialog.show();
        errorDialog.getButtonAccept().setText(getResources().getString(R.string.i_know));
    }

    /**
     * Uses callback type 3, which PersonalInfoCallback treats as a sign-in reply rather than a
     * profile.
     */
    private void signIn() {
        String userId = MyApplication.getInstance().getUserAccount();
        if (userId != null) {
            Map<String, String> params = new HashMap<>();
            params.put("SYS_KEY", SignUtils.sign("YOUR_SYS_KEY"));
            params.put("userid", userId);
            postRequest("user/updateSignIn.do", params, 3);
        }
    }

    /**
     * Type 1 asks for the buyer profile and type 2 for the seller balance. The same number is sent
     * as the userType parameter and selects how the callback parses the reply.
     */
    private void fetchUserInfo(int type) {
        String userId = MyApplication.getInstance().getUserAccount();
        if (userId != null) {
            Map<String, String> params = new HashMap<>();
            params.put("SYS_KEY", SignUtils.sign("YOUR_SYS_KEY"));
            params.put("userid", userId);
            params.put("userType", ""+type);
            postRequest("user/getUserinfo.do", params, type);
        }
    }

    private void postRequest(String url, Map<String, String> params, final int type)
    {
        // Relative paths are joined onto the service base URL here.
        url = "https://api.shop.example/app/" + url;
        HttpClient client = HttpClient.getInstance();
        Request request = client.buildRequest(url, params);
        // A new callback for each request carries the type, so each reply is parsed according to
        // the request that produced it.
        client.enqueue(getContext(), request, new PersonalInfoCallback(this, type));
    }

    /**
     * A count of zero or less hides the badge.
     */
    final void showUnreadCount(int count) {
        if (count > 0) {
            personalCount.setVisibility(View.VISIBLE);
            personalCount.setText("" + count);
        } else {
            personalCount.setVisibility(View.GONE);
        }
    }

    /**
     * Maps a grade to the experience total shown as that grade's target: grades 0 and 1 give 250,
     * 2 gives 1000, 3 gives 3000, 4 gives 10000 and 5 gives 20000. Any other grade returns -1,
     * which the callback shows as an empty target, leaving the experience line ending in a bare
     * slash.
     */
    final int getLevelExperience(int grade) {
        int experience = -1;
        if (grade == 1 || grade == 0) {
            experience = 250;
        } else if (grade == 2) {
            experience = 1000;
        } else  if (grade == 3) {
            experience = 3000;
        } else if (grade == 4) {
            experience = 10000;
        } else if (grade == 5) {
            experience = 20000;
        }
        return experience;
    }
}
