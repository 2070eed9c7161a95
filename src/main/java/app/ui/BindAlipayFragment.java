/*
 * Form for binding a payment account by name, account and phone number. onCreateView wires the
 * confirm button to AlipayConfirmListener, which calls validateInputs and, only on true,
 * submitBinding. Checks run on click rather than as the user types, and each failure is reported
 * with a long toast.
 */
package app.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.my.myapplication.R;

import customview.InputBoxView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BindAlipayFragment extends Fragment {
    private InputBoxView aliNameInput;
    private InputBoxView aliAccountInput;
    private InputBoxView aliPhoneInput;
    private TextView confirmButton;

    @android.support.annotation.Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bind_alipay_layout,container,false);
        aliNameInput = (InputBoxView)view.findViewById(R.id.alipay_name);
        aliAccountInput = (InputBoxView)view.findViewById(R.id.alipay_account);
        aliPhoneInput = (InputBoxView)view.findViewById(R.id.alipay_phone);
        // The plain number class gives a numeric keyboard for the phone.
        aliPhoneInput.setEditInputType(InputType.TYPE_CLASS_NUMBER);
        confirmButton = (TextView)view.findViewById(R.id.alipay_confirm);
        confirmButton.setOnClickListener(new AlipayConfirmListener(this));
        return view;
    }

    final void submitBinding() {
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, so at most one toast
     * appears: an empty name, then an empty account, then a phone that fails the mobile pattern.
     * Returns true only when all three pass.
     */
    final boolean validateInputs() {
        boolean validate = false;
        if (TextUtils.isEmpty(aliNameInput.getEditContent())){
            Toast.makeText(getContext(), "姓名不能为空", Toast.LENGTH_LONG).show();
        }else if (TextUtils.isEmpty(aliAccountInput.getEditContent())){
            Toast.makeText(getContext(), "账号不能为空", Toast.LENGTH_LONG).show();
        }else{
            // Same 11-digit mobile pattern as the bank form's phone mode, matched against the
            // whole phone field content.
            Pattern checkPattern = Pattern.compile("^1[3|4|5|7|8][0-9]\\d{8}$");
            Matcher matcher = checkPattern.matcher(aliPhoneInput.getEditContent());
            boolean result = matcher.matches();
            if (!result) {
                Toast.makeText(getContext(), "手机输入格式不正确", Toast.LENGTH_LONG).show();
            }else{
                validate = true;
            }
        }
        return validate;
    }

}
