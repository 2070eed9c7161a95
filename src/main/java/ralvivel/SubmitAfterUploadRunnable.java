/*
 * Runnable run after image uploads: it submits a reply when the activity's isGet flag is set, and
 * otherwise it submits a continued appeal.
 */
package ralvivel;

class SubmitAfterUploadRunnable implements Runnable {
    final ComplaintDetailActivity activity;

    SubmitAfterUploadRunnable(ComplaintDetailActivity complaintDetailActivity) {
        activity = complaintDetailActivity;
    }

    @Override
    public void run() {
        if (activity.isGet) {
            activity.submitReply();
        } else {
            activity.submitContinueAppeal();
        }
    }
}
