/*
 * Passes a click on the empty-order go link to the owner's hint listener, but only when one is
 * set.
 */
package adapter;

import android.view.View;

class HintClickListener implements View.OnClickListener {

    final ListPagerAdapter owner;

    HintClickListener(ListPagerAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if(owner.hintClickListener != null) {
            owner.hintClickListener.onHintClick();
        }
    }
}
