/*
 * Marks the bank form's name field valid when its reported input is non-empty, then lets the
 * fragment re-decide whether confirm is enabled.
 */
package app.ui;

import android.text.TextUtils;

import customview.InputBoxView;

class BankNameLegalListener implements InputBoxView.InputLegalListener {
    final BindBankFragment fragment;

    BankNameLegalListener(BindBankFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onInputLegal(String input) {
        this.fragment.nameValid = !TextUtils.isEmpty(input);
        this.fragment.refreshConfirmState();
    }
}
