/*
 * Two-step bank form: first a bank name and card number, then, after confirm, a card type and
 * phone number. BankNameLegalListener and BankAccountLegalListener set nameValid and accountValid
 * and call refreshConfirmState, which enables confirm only when both are true. isBankMode is read
 * by the account listener to switch between a non-empty check and the phone pattern.
 */
package app.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.my.myapplication.R;

import customview.InputBoxView;

public class BindBankFragment extends Fragment implements View.OnClickListener{

    private InputBoxView bankNameInput;
    InputBoxView bankAccountInput;
    private TextView confirmButton;
    /**
     * True during the first step; toggleInputMode flips it, and onClick acts only while it is
     * true.
     */
    boolean isBankMode = true;
    boolean nameValid = false;
    boolean accountValid = false;

    @android.support.annotation.Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bind_bank_layout,container,false);
        bankNameInput = (InputBoxView)view.findViewById(R.id.bank_name);
        bankAccountInput = (InputBoxView)view.findViewById(R.id.bank_account);
        bankAccountInput.setEditInputType(InputType.TYPE_CLASS_NUMBER);
        confirmButton = (TextView)view.findViewById(R.id.bank_confirm_next);
        bankNameInput.setOnInputLegalListener(new BankNameLegalListener(this));
        bankAccountInput.setOnInputLegalListener(new BankAccountLegalListener(this));
        confirmButton.setOnClickListener(this);
        // Both flags start false, so the button starts disabled.
        refreshConfirmState();
        return view;
    }

    @Override
    public void onClick(View v) {
        if (isBankMode){
            toggleInputMode();
        }
    }

    final void refreshConfirmState() {
        if (nameValid && accountValid){
            setConfirmEnabled(true);
        }else{
            setConfirmEnabled(false);
        }
    }

    private void setConfirmEnabled(boolean enable) {
        // Clickability and background change together so the look matches whether taps are
        // accepted.
        confirmButton.setClickable(enable);
        confirmButton.setBackgroundResource(enable?R.drawable.click_can_bg:R.drawable.click_not_bg);
    }

    /**
     * Swaps prompts, hints and button text for the new mode; the second step pre-fills a fixed
     * card type in the name box. Both directions clear the account box and disable confirm, so the
     * user must enter a value that passes the new mode's rule.
     */
    public void toggleInputMode() {
        isBankMode = !isBankMode;
        if (!isBankMode) {
            bankNameInput.setPrompt(getResources().getString(R.string.cash_bank_type));
            bankNameInput.setEditText("建设银行储蓄卡");
            bankAccountInput.setPrompt(getResources().getString(R.string.cash_bank_phone));
            bankAccountInput.setEditHint(getResources().getString(R.string.cash_bank_phone_hint));
            confirmButton.setText(getResources().getString(R.string.confirm));
        }else{
            bankNameInput.setPrompt(getResources().getString(R.string.cash_bank_name));
            bankNameInput.setEditText("");
            bankNameInput.setEditHint(getResources().getString(R.string.cash_bank_name_hint));
            bankAccountInput.setPrompt(getResources().getString(R.string.cash_bank_number_hint));
            bankAccountInput.setEditHint(getResources().getString(R.string.cash_bank_phone_hint));
            confirmButton.setText(getResources().getString(R.string.qq_login_next));
        }

        bankAccountInput.setEditText("");
        setConfirmEnabled(false);
    }

    public boolean isBankMode(){
        return isBankMode;
    }

}
