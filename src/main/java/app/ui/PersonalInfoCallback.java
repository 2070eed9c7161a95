/*
 * Applies the reply to one PersonalFragment request, choosing the parse by the type fixed when the
 * request was sent. Type 1 fills the buyer profile, type 2 the seller balance and unread count,
 * and any other value is read as a sign-in result. The progress bar is shown when the request
 * starts and hidden when it finishes. A parse failure of any kind shows a generic data-error
 * toast.
 */
package app.ui;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.example.my.myapplication.R;

import javabean.PersonalInfoBean;

import org.json.JSONObject;

import customview.RequestCallback;
import utils.ImageLoader;
import utils.JsonUtils;
import utils.SignUtils;

import ralvivel.MainActivity;

class PersonalInfoCallback extends RequestCallback {
    final PersonalFragment personal;
    /**
     * Selects the branch in onSuccess. For types 1 and 2 it matches the userType parameter that
     * was sent, while sign-in uses 3.
     */
    final int userType;

    PersonalInfoCallback(PersonalFragment fragment, int type) {
        personal = fragment;
        userType = type;
    }

    @Override
    public void onStart() {
        personal.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(String errorMessage) {
        // A reply that comes after the fragment has left its activity changes nothing.
        if (!personal.isAdded()) return;
        Toast.makeText(personal.getContext(), errorMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(String resultDetail) {
        if (!personal.isAdded()) return;
        // JSON errors, number-format errors and every other exception end in the same data-error
        // toast; any fields already set before the failure stay on screen.
        try {
            // Logs the reply's type only; the body holds the user's personal and money data.
            Log.e("TAG","type="+userType);
            JSONObject jsonObject = new JSONObject(resultDetail);
            if (userType == 1) {
                PersonalInfoBean bean = JsonUtils.parseObject(jsonObject, PersonalInfoBean.class);
                personal.userName.setText(bean.getUsername());
                // Once the profile has loaded, the name stops acting as a login button.
                personal.userName.setClickable(false);
                if (personal.userGrade.getVisibility() == View.GONE) {
                    personal.userGrade.setVisibility(View.VISIBLE);
                }
                personal.userGrade.setText("V" + bean.getGrader());
                // The grade arrives as a string; for example "2" gives a target of 1000, so the
                // line reads the experience value followed by "/1000".
                int experience = personal.getLevelExperience(Integer.parseInt(bean.getGrader()));
                personal.userExperience.setText("经验值：" + bean.getExperience() + "/" + (experience == -1 ? ""  : experience));
                personal.userIntegral.setText("当前积分：" + bean.getScore());
                personal.orderPrice.setText(bean.getTotalPrice());
                personal.factPrice.setText(bean.getTotalCostMoney());
                personal.obtainedPrice.setText(bean.getBackMoney());
                personal.returnPrice.setText(bean.getPendingMoney());
                // Stored so that a later role toggle can show this count without a new request.
                personal.buyerUnreadCount = Integer.parseInt(bean.getUnReadCount());
                personal.showUnreadCount(personal.buyerUnreadCount);
                // An empty image string keeps the current avatar.
                if (!bean.getImg().isEmpty()) {
                    ImageLoader.load(personal.userTopImage, bean.getImg(), 100, null, true);
                }
                // The last sign-in date is parsed as a long. Only a date that falls today changes
                // the label; otherwise the label keeps its current text.
                if (SignUtils.isToday(Long.parseLong(bean.getLastSignDate()))) {
                    personal.userSign.setText("已签到");
                }
                // The cast requires the fragment to be hosted by MainActivity; any other host
                // throws here, and the catch below reports it as a data error.
                MainActivity mainActivity = (MainActivity) personal.getActivity();
                mainActivity.updateLoginState();
            } else if (userType == 2) {
                String money = JsonUtils.getString(jsonObject, "availableBalance");
                // A balance of "-1" from the server is shown as 0.00.
                if (money.equals("-1")) money = "0.00";
                personal.sellerUnreadCount = JsonUtils.getInt(jsonObject, "unReadCount");
                personal.showUnreadCount(personal.sellerUnreadCount);
                personal.surplusMoney.setText("可用余额:" + money + "元");
            } else {
                // Result 1 means a new sign-in, and any other value is treated as already signed
                // in today. The label reads as signed in either way.
                int result = JsonUtils.getInt(jsonObject, "result");
                if (result == 1) {
                    Toast.makeText(personal.getContext(), "签到成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(personal.getContext(), "当日已签到", Toast.LENGTH_SHORT).show();
                }
                personal.userSign.setText("已签到");
            }
        } catch (Exception e) {
            Toast.makeText(personal.getContext(), personal.getResources().getString(R.string.data_wrong), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFinish() {
        personal.progressBar.setVisibility(View.GONE);
    }
}
