package ralvivel;

import cn.edu.zafu.coreprogress.listener.impl.UIProgressListener;

/**
 * Shows the upload progress of one proof picture, 0 to 100, on its grid cell.
 */
class ComplaintUploadProgressListener extends UIProgressListener {
    final OrderComplaintActivity activity;
    final int pos;

    ComplaintUploadProgressListener(OrderComplaintActivity activity, int pos) {
        this.activity = activity;
        this.pos = pos;
    }

    @Override
    public void onUIProgress(long numBytes, long totalBytes, boolean done) {
        // Multiplying before dividing keeps the percentage: 512 of 2048 bytes gives 25, where 512
        // / 2048 * 100 would give 0.
        activity.proofAdapter.setProgress(pos, (int) (100 * numBytes / totalBytes));
    }
}
