/*
 * Forwards upload progress for one image to the complaint activity's sendImageAdapter as a percent
 * at the index given at construction; 250 of 1000 bytes gives 25.
 */
package ralvivel;

import cn.edu.zafu.coreprogress.listener.impl.UIProgressListener;

class UploadProgressListener extends UIProgressListener {
    final ComplaintDetailActivity activity;
    final int index;

    UploadProgressListener(ComplaintDetailActivity complaintDetailActivity, int index) {
        activity = complaintDetailActivity;
        this.index = index;
    }

    @Override
    public void onUIProgress(long numBytes, long totalBytes, boolean done) {
        // Multiplying by 100 before dividing keeps the long arithmetic exact; dividing first would
        // give 0 until the upload is done.
        activity.sendImageAdapter.setProgress(index, (int) (100 * numBytes / totalBytes));
    }

    @Override
    public void onUIStart(long numBytes, long totalBytes, boolean done) {
        super.onUIStart(numBytes, totalBytes, done);
    }

    @Override
    public void onUIFinish(long numBytes, long totalBytes, boolean done) {
        super.onUIFinish(numBytes, totalBytes, done);
    }
}
