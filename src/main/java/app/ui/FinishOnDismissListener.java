/*
 * Closes the folder screen's activity whenever the no-SD-card dialog it is attached to is
 * dismissed.
 */
package app.ui;

import android.content.DialogInterface;

class FinishOnDismissListener implements DialogInterface.OnDismissListener {
    final FolderListFragment fragment;

    FinishOnDismissListener(FolderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.fragment.getActivity().finish();
    }
}
