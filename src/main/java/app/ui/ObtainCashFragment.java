/*
 * Builds the cash-withdrawal screen and reads from the fragment arguments whether the target is an
 * Alipay account, labelling the account field to match. A click on the hint label checks that an
 * amount was typed, then routes to the Alipay branch or the bank branch, each of which shows a
 * toast naming its target. setAlipayMode can switch the mode later, but it writes to a view, so it
 * needs onCreateView to have run first.
 */
package app.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.my.myapplication.R;

import customview.InputBoxView;

/**
 * 提现页面
 */

public class ObtainCashFragment extends Fragment implements View.OnClickListener {
    /**
     * True sends a withdrawal down the Alipay branch; set from the arguments in onCreateView and
     * later by setAlipayMode.
     */
    private boolean isAlipay;
    private InputBoxView moneyInput;
    private TextView numberHintView,phoneView;
    private TextView cashNameView,cashNumberView;
    private TextView cashHintLabelView;
    private TextView cashHintView;

    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.obtain_cash_layour,container,false);

        cashNameView = (TextView)rootView.findViewById(R.id.obtain_cash_name);
        cashNumberView = (TextView)rootView.findViewById(R.id.obtain_cash_number);
        phoneView = (TextView)rootView.findViewById(R.id.obtain_cash_phone);
        moneyInput = (InputBoxView)rootView.findViewById(R.id.obtain_obtain_money);
        cashHintView = (TextView)rootView.findViewById(R.id.obtain_cash_could_hint);
        cashHintLabelView = (TextView)rootView.findViewById(R.id.obtain_cash_could_hint);
        numberHintView = (TextView)rootView.findViewById(R.id.obtain_cash_number_hint);

        // A numeric keyboard with the decimal point allowed, so an amount such as 12.50 can be
        // typed.
        moneyInput.setEditInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL|InputType.TYPE_CLASS_NUMBER);
        // The fragment must be created with an arguments bundle, since getArguments() returns null
        // otherwise; a missing "isAlipay" key reads as false.
        isAlipay = getArguments().getBoolean("isAlipay");
        // Only the Alipay case replaces the hint; in bank mode the layout's own text stays.
        if (isAlipay)
        numberHintView.setText(getResources().getString(R.string.cash_account_number));

        cashHintLabelView.setOnClickListener(this);
        return rootView;
    }

    /**
     * Takes the opposite flag, so passing true selects bank mode and false selects Alipay.
     */
    public void setAlipayMode(boolean isBank)
    {
        isAlipay = !isBank;
        if (isBank)
        {
            numberHintView.setText(getResources().getString(R.string.cash_bankname));
        } else {
            numberHintView.setText(getResources().getString(R.string.cash_account_number));
        }
    }

    @Override
    public void onClick(View v) {
        // Only emptiness is checked here, so input such as "0" or "." still reaches a transfer
        // branch.
        String content = moneyInput.getEditContent();
        if (TextUtils.isEmpty(content))
        {
            Toast.makeText(getContext(),"请输入提现金额",Toast.LENGTH_LONG).show();
            return;
        }
        if (isAlipay)
        {
            transferToAlipay();
        } else {
            transferToBank();
        }
    }

    private void transferToBank()
    {
        Toast.makeText(getContext(),"takeOutCashToBank",Toast.LENGTH_LONG).show();
    }

    private void transferToAlipay()
    {
        Toast.makeText(getContext(),"takeOutCashToAlipay",Toast.LENGTH_LONG).show();
    }

    /**
     * Returns content with the first occurrence of each of the three keywords coloured red.
     * indexOf gives -1 for a keyword that is absent, and setSpan rejects a negative start, so all
     * three keywords must occur in content. For example, content "ab next" with next "next" gives
     * a span from 3 to 7. SPAN_EXCLUSIVE_INCLUSIVE also colours text later inserted at a span's
     * end.
     */
    private SpannableStringBuilder highlightKeywords(String content,String next,String prompt,String i_see)
    {
        int next_start = content.indexOf(next);
        int next_end = next_start + next.length();

        int prompt_start = content.indexOf(prompt);
        int prompt_end = prompt_start + prompt.length();

        int i_see_start = content.indexOf(i_see);
        int i_see_end = i_see_start + i_see.length();

        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        builder.setSpan(new ForegroundColorSpan(Color.RED),next_start,next_end,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.RED),prompt_start,prompt_end,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.RED),i_see_start,i_see_end,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return builder;
    }
}
