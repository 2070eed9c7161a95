package ralvivel;

/**
 * Main-thread step that sends the appeal once the last proof upload has reported back.
 */
class RefreshRunnable implements Runnable {
    final OrderComplaintActivity activity;

    RefreshRunnable(OrderComplaintActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.submitAppeal();
    }
}
