/*
 * Recomputes the bank form's account flag whenever the account box reports its input, then asks
 * the fragment to re-decide the confirm button; the rule depends on the fragment's current mode.
 */
package app.ui;

import android.text.TextUtils;

import customview.InputBoxView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class BankAccountLegalListener implements InputBoxView.InputLegalListener {
    final BindBankFragment fragment;

    BankAccountLegalListener(BindBankFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onInputLegal(String input) {
        if (this.fragment.isBankMode) {
            this.fragment.accountValid = !TextUtils.isEmpty(input);
        } else {
            // Outside bank mode the field holds a phone number: a 1, one allowed second digit,
            // then nine more digits, 11 in all; for example 13000000000 matches and a 10-digit
            // entry fails.
            Pattern phonePattern = Pattern.compile("^1[3|4|5|7|8][0-9]\\d{8}$");
            Matcher matcher = phonePattern.matcher(this.fragment.bankAccountInput.getEditContent());
            this.fragment.accountValid = !TextUtils.isEmpty(input) && matcher.matches();
        }

        this.fragment.refreshConfirmState();
    }
}
