/*
 * Click handler for one folder row: it looks up the row's folder name by position, fetches that
 * folder's image paths from the fragment's map and passes them to the host activity's
 * showPictures. The host must be a ChoiceImageActivity.
 */
package app.ui;

import android.view.View;

import ralvivel.ChoiceImageActivity;

class FolderClickListener implements View.OnClickListener {
    final FolderListFragment.FolderAdapter adapter;
    final int position;

    FolderClickListener(FolderListFragment.FolderAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        ((ChoiceImageActivity)this.adapter.getFragment().getActivity()).showPictures(
                this.adapter.getFragment().folders.get(this.adapter.getFragment().folderNames.get(position)));
    }
}
