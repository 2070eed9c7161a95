package app.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

import ralvivel.ChoiceImageActivity;
import ralvivel.PictureShowActivity;

/**
 * Toggles one image's selection in the picker, keeping the owner's selectedCount, images list and
 * count text in step with the checkbox.
 */
class PictureSelectListener implements View.OnClickListener {
    final ImageChoiceFragment.ImageAdapter fragment;

    final String path;
    final ImageChoiceFragment.ImageAdapter.ImageViewHolder holder;

    PictureSelectListener(ImageChoiceFragment.ImageAdapter adapter, String path, ImageChoiceFragment.ImageAdapter.ImageViewHolder holder) {
        fragment = adapter;
        this.path = path;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // While resetPending is set, a tap only opens the picture preview and leaves the selection
        // untouched.
        if (fragment.owner.resetPending) {
            Intent intent = new Intent(fragment.owner.getContext(), PictureShowActivity.class);
            intent.putExtra("path", path);
            intent.putExtra("isCom", false);
            fragment.owner.startActivity(intent);
            return;
        }
        if (fragment.owner.images == null)
            fragment.owner.images = new ArrayList();
        if (holder.checkBox.isChecked()) {
            holder.checkBox.setChecked(false);
            // The guard keeps selectedCount from going below zero; when it is already zero, the
            // box is unchecked but nothing else changes.
            if (fragment.owner.selectedCount > 0) {
                fragment.owner.selectedCount = (-1 + fragment.owner.selectedCount);
                fragment.owner.images.remove(path);
                ((ChoiceImageActivity) fragment.owner.getActivity()).setNumberText("\u5df2\u9009" + fragment.owner.selectedCount + "\u5f20");
            }
        } else if (1 + fragment.owner.selectedCount > fragment.owner.maxCount) {
            Toast.makeText(fragment.owner.getContext(), "\u6700\u591a\u53ea\u80fd\u9009" + fragment.owner.maxCount + "\u5f20\u54e6\uff01", Toast.LENGTH_SHORT).show();
        } else {
            fragment.owner.selectedCount = (1 + fragment.owner.selectedCount);
            holder.checkBox.setChecked(true);
            fragment.owner.images.add(path);
            ((ChoiceImageActivity) fragment.owner.getActivity()).setNumberText("\u53d1\u9001" + fragment.owner.selectedCount + "/" + fragment.owner.maxCount + "\u5f20");
        }
    }
}
