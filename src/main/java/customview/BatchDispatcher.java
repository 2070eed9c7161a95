/*
 * Delivers each batched image result to the containers waiting on it, then empties the batch so
 * that the loader can schedule a new one.
 */
package customview;

class BatchDispatcher implements Runnable {
    final ImageLoader loader;

    BatchDispatcher(ImageLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        for (ImageLoader.BatchedImageRequest bir : loader.batchedResponses.values()) {
            for (ImageLoader.ImageContainer container : bir.containers) {
                // Skip containers without a listener.
                if (container.listener == null) {
                    continue;
                }
                // A batch without an error gives its shared bitmap to each container before the
                // listener is told. On failure the listener gets only the error.
                if (bir.getError() == null) {
                    container.bitmap = bir.responseBitmap;
                    container.listener.onImageLoaded(container, false);
                } else {
                    container.listener.onErrorResponse(bir.getError());
                }
            }
        }
        // Clearing the map and nulling batchRunnable means the loader's next batched response will
        // post a fresh dispatcher.
        loader.batchedResponses.clear();
        loader.batchRunnable = null;
    }
}
