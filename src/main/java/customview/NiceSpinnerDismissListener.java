/*
 * When the drop-down popup is dismissed, calls animateArrow(false) on the spinner, skipping the
 * call while the arrow is hidden.
 */
package customview;

import android.widget.PopupWindow;

class NiceSpinnerDismissListener implements PopupWindow.OnDismissListener {
    final NiceSpinner spinner;

    NiceSpinnerDismissListener(NiceSpinner niceSpinner) {
        spinner = niceSpinner;
    }

    @Override
    public void onDismiss() {
        if (!spinner.isArrowHidden) {
            spinner.animateArrow(false);
        }
    }
}
