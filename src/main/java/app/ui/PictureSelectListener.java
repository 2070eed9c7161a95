/*
 * Click handler for one image cell in ImageChoiceFragment's grid: it either opens the picture
 * viewer or toggles the image's selection. Selection state lives on the owning fragment. The
 * chosen paths are kept in images and their count in selectedCount, capped at maxCount. The host
 * ChoiceImageActivity's counter text is updated after each change.
 */
package app.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

import ralvivel.ChoiceImageActivity;
import ralvivel.PictureShowActivity;

class PictureSelectListener implements View.OnClickListener {
    final ImageChoiceFragment.ImageAdapter adapter;

    final String path;
    final ImageChoiceFragment.ImageAdapter.ImageViewHolder holder;

    PictureSelectListener(ImageChoiceFragment.ImageAdapter adapter, String path, ImageChoiceFragment.ImageAdapter.ImageViewHolder holder) {
        this.adapter = adapter;
        this.path = path;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // While resetPending is set, a click only previews the image and never changes the
        // selection.
        if (adapter.owner.resetPending) {
            Intent intent = new Intent(adapter.owner.getContext(), PictureShowActivity.class);
            intent.putExtra("path", path);
            intent.putExtra("isCom", false);
            adapter.owner.startActivity(intent);
            return;
        }
        if (adapter.owner.images == null)
            adapter.owner.images = new ArrayList();
        // Unchecking decrements only when the count is above zero, so selectedCount cannot go
        // negative.
        if (holder.checkBox.isChecked()) {
            holder.checkBox.setChecked(false);
            if (adapter.owner.selectedCount > 0) {
                adapter.owner.selectedCount = adapter.owner.selectedCount - 1;
                adapter.owner.images.remove(path);
                ((ChoiceImageActivity) adapter.owner.getActivity()).setNumberText("\u5df2\u9009" + adapter.owner.selectedCount + "\u5f20");
            }
        } else if (adapter.owner.selectedCount + 1 > adapter.owner.maxCount) {
            // Reached when one more pick would exceed maxCount. With maxCount 9 and 9 selected, 10
            // > 9 refuses the pick and the box stays unchecked.
            Toast.makeText(adapter.owner.getContext(), "\u6700\u591a\u53ea\u80fd\u9009" + adapter.owner.maxCount + "\u5f20\u54e6\uff01", Toast.LENGTH_SHORT).show();
        } else {
            adapter.owner.selectedCount = adapter.owner.selectedCount + 1;
            holder.checkBox.setChecked(true);
            adapter.owner.images.add(path);
            ((ChoiceImageActivity) adapter.owner.getActivity()).setNumberText("\u53d1\u9001" + adapter.owner.selectedCount + "/" + adapter.owner.maxCount + "\u5f20");
        }
    }
}
