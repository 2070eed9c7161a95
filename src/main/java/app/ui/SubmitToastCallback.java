/*
 * Runs when the submit button's shrink animation in BindTaobaoFragment ends and shows a long toast
 * on the fragment's context.
 */
package app.ui;

import android.widget.Toast;

import utils.ShrinkAnimator;

class SubmitToastCallback implements ShrinkAnimator.ShrinkEndListener {
    final BindTaobaoFragment fragment;

    SubmitToastCallback(BindTaobaoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onShrinkFinished(int shrinkType) {
        Toast.makeText(this.fragment.getContext(), "tijiao", Toast.LENGTH_LONG).show();
    }
}
