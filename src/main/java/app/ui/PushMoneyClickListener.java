/*
 * Checks the amount typed into a PushMoneyDialogFragment when its button is tapped. It shows a
 * success toast for any non-blank text and a prompt to enter an amount otherwise.
 */
package app.ui;

import android.view.View;
import android.widget.Toast;

class PushMoneyClickListener implements View.OnClickListener {
    final PushMoneyDialogFragment pushFragment;

    PushMoneyClickListener(PushMoneyDialogFragment fragment) {
        pushFragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // trim() makes input made only of whitespace count as empty.
        String money = pushFragment.moneyInput.getEditText().getText().toString().trim();
        if (!money.isEmpty()) {
            Toast.makeText(pushFragment.getContext(), "转出成功", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(pushFragment.getContext(), "请输入金额", Toast.LENGTH_SHORT).show();
        }
    }
}
