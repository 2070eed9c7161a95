/*
 * Runnable posted after the image upload; it starts the showcase submission through the callback's
 * activity.
 */
package ralvivel;

class BaskOrderImageUploadDone implements Runnable {
    final BaskOrderImageUploadCallback uploadCallback;
    BaskOrderImageUploadDone(BaskOrderImageUploadCallback uploadCallback) {
        this.uploadCallback = uploadCallback;
    }
    @Override
    public void run() {
        uploadCallback.activity.submitEvaluation();
    }
}
