package ralvivel;

/**
 * Main-thread step that sends the appeal once the last proof upload has reported back.
 */
class SubmitAppealRunnable implements Runnable {
    final OrderComplaintActivity activity;

    SubmitAppealRunnable(OrderComplaintActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Posted rather than called directly, so submitAppeal runs on the main thread.
        activity.submitAppeal();
    }
}
