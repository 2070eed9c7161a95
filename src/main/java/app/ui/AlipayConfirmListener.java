/*
 * Click handler for the bind fragment's confirm button: it runs the fragment's input checks and
 * calls submitBinding only when they all pass.
 */
package app.ui;

import android.view.View;

class AlipayConfirmListener implements View.OnClickListener {
    final BindAlipayFragment fragment;

    AlipayConfirmListener(BindAlipayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.validateInputs()){
            fragment.submitBinding();
        }
    }
}
