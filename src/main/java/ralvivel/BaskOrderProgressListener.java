/*
 * Upload progress listener for the showcase image. It maps bytes sent onto the activity's progress
 * bar as a whole percentage, and its start and finish only defer to the base class.
 */
package ralvivel;

import cn.edu.zafu.coreprogress.listener.impl.UIProgressListener;

class BaskOrderProgressListener extends UIProgressListener {
    final BaskOrderActivity activity;
    BaskOrderProgressListener(BaskOrderActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onUIProgress(long currentBytes, long totalBytes, boolean done) {
        // Multiplying before dividing keeps integer precision: 512 of 2048 bytes gives 51200 /
        // 2048 = 25.
        int percent = (int) (currentBytes * 100 / totalBytes);
        activity.progressBar.setProgress(percent);
    }
    @Override
    public void onUIStart(long currentBytes, long totalBytes, boolean done) {
        super.onUIStart(currentBytes, totalBytes, done);
    }
    @Override
    public void onUIFinish(long currentBytes, long totalBytes, boolean done) {
        super.onUIFinish(currentBytes, totalBytes, done);
    }
}
