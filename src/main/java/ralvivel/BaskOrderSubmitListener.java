/*
 * Runs when the submit button's shrink animation ends and the input checks pass. With no stored
 * image path it uploads the image first; with a path kept from an earlier upload it submits the
 * showcase directly.
 */
package ralvivel;

import android.widget.Toast;

import utils.ShrinkAnimator;

class BaskOrderSubmitListener implements ShrinkAnimator.ShrinkEndListener {
    final BaskOrderActivity activity;
    BaskOrderSubmitListener(BaskOrderActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onShrinkFinished(int viewId) {
        if (activity.checkInput()) {
            // uploadIdle false means a request is in flight. It is cleared before uploading, so
            // repeated taps only show a toast.
            if (activity.uploadIdle) {
                if (activity.uploadedImage == null) {
                    activity.uploadIdle = false;
                    activity.uploadImage();
                } else {
                    activity.submitEvaluation();
                }
            } else {
                Toast.makeText(activity, "正在上传数据", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
