/*
 * Accept-button handler for the no-SD-card dialog in FolderListFragment; finishing the activity is
 * done by the dialog's dismiss listener.
 */
package app.ui;

import android.view.View;

class NoSdCardAcceptListener implements View.OnClickListener {
    final FolderListFragment fragment;

    NoSdCardAcceptListener(FolderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
    }
}
