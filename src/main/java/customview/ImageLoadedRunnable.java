/*
 * Replays an image result through its listener later. It passes isImmediate as false so that the
 * listener applies the result instead of posting it again.
 */
package customview;

class ImageLoadedRunnable implements Runnable {
    final ImageLoader.ImageContainer response;
    final ImageLoadListener owner;

    ImageLoadedRunnable(ImageLoadListener owner, ImageLoader.ImageContainer response) {
        this.owner = owner;
        this.response = response;
    }

    @Override
    public void run() {
        owner.onImageLoaded(response, false);
    }
}
