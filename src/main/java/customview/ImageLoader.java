package customview;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;

import utils.BitmapUtils;

/**
 * Loads images through Volley with a memory cache. Concurrent calls for the same key share one
 * request, and results are delivered in batches on the main thread.
 */
public class ImageLoader {
    private int batchDelayMs;
    private final ImageCache imageCache;
    private final HashMap<String, BatchedImageRequest> pendingRequests;
    /**
     * Keys whose results have arrived and are waiting for BatchDispatcher, which reads and clears
     * this map.
     */
    final HashMap<String, BatchedImageRequest> batchedResponses;
    private final RequestQueue requestQueue;
    private final Handler mainHandler;
    /**
     * Non-null while a batch delivery is posted; batchResponse posts a new one only when this is
     * null.
     */
    Runnable batchRunnable;
    private int cornerRadius;


    public interface ImageListener extends Response.ErrorListener {

        /**
         * Listens on a {@link ImageContainer} to retrieve a {@link Bitmap}.
         *
         * @param response       Holds all information
         *                       needed for the request.
         * @param isImmediate True if this was called during
         *                       {@link ImageLoader#get(String, ImageListener)} or
         *                       {@link ImageLoader#get(String, ImageListener, int, int)}.
         */
        void onImageLoaded(ImageContainer response, boolean isImmediate);
    }

    /**
     * Keys are getCacheKey strings; a null from getBitmap counts as a miss.
     */
    public interface ImageCache {
        Bitmap getBitmap(String url);
        void putBitmap(String url, Bitmap bitmap);
    }

    /**
     * Runs for a successful response. The bitmap is cached before delivery, so later get calls hit
     * the cache even if nobody is still waiting.
     */
    void deliverBitmap(String cacheKey, Bitmap response) {
        // With a non-zero radius the cache holds the rounded bitmap. If rounding throws
        // IOException, the unrounded bitmap is cached and delivered.
        if (cornerRadius!=0)
            try {
                response = BitmapUtils.toRoundCorner(response,cornerRadius);
            } catch (IOException e) {
            }

        // Cache the image that was fetched.
        imageCache.putBitmap(cacheKey, response);

        // Remove the cache request.
        BatchedImageRequest request = pendingRequests.remove(cacheKey);

        // Null when every container cancelled before the response arrived; the bitmap stays cached
        // all the same.
        if (request != null) {
            // Update the response bitmap.
            request.responseBitmap = response;
            // Process the batch for the request.
            batchResponse(cacheKey, request);
        }

    }

    /**
     * Errors are not cached, so a later get for the same key starts a new request.
     */
    void deliverError(String cacheKey, VolleyError error) {
        // Remove the cache request.
        BatchedImageRequest request = pendingRequests.remove(cacheKey);

        if (request != null) {
            request.setError(error);
            // Process the batch for the request.
            batchResponse(cacheKey, request);
        }
    }

    /**
     * batchDelayMs defaults to 100 ms. The handler is bound to the main looper, so batch delivery
     * always runs on the main thread.
     */
    public ImageLoader(RequestQueue queue, ImageCache imageCache, int cornerRadius) {
        batchDelayMs = 100;
        pendingRequests = new HashMap<>();
        batchedResponses = new HashMap<>();
        mainHandler = new Handler(Looper.getMainLooper());
        requestQueue = queue;
        this.imageCache = imageCache;
        this.cornerRadius = cornerRadius;
    }


    public static ImageListener getImageListener(final ImageView view, final int defaultImageResId,
                                                 final int errorImageResId) {
        return new ImageViewListener(errorImageResId, view, defaultImageResId);
    }

    /**
     * The key includes the size, so the same URL requested at a different maximum size is a
     * separate entry.
     */
    public boolean isCached(String requestUrl, int maxWidth, int maxHeight) {
        checkMainThread();
        String cacheKey = getCacheKey(requestUrl, maxWidth, maxHeight);
        return imageCache.getBitmap(cacheKey) != null;
    }

    public ImageContainer get(String requestUrl, ImageListener imageListener) {
        return get(requestUrl, imageListener, 0, 0);
    }

    /**
     * Must run on the main thread. The listener is always called once synchronously with
     * isImmediate true, with either the cached bitmap or a null bitmap so the caller can show a
     * placeholder.
     */
    public ImageContainer get(String requestUrl, ImageListener imageListener,
                              int maxWidth, int maxHeight) {
        checkMainThread();
        String cacheKey = getCacheKey(requestUrl, maxWidth, maxHeight);
        Bitmap cacheBitmap = imageCache.getBitmap(cacheKey);

        ImageContainer imageContainer;
        // A cache hit returns a container with no key and no listener, so cancelRequest on it does
        // nothing.
        if (cacheBitmap != null) {
            // Return the cached bitmap.
            imageContainer = new ImageContainer(cacheBitmap,requestUrl,null,null);
            imageListener.onImageLoaded(imageContainer, true);
            return imageContainer;
        }
        // The bitmap did not exist in the cache, fetch it!
        imageContainer = new ImageContainer(null,requestUrl,cacheKey,imageListener);

        // Update the caller to let them know that they should use the default bitmap.
        imageListener.onImageLoaded(imageContainer, true);

        // Check to see if a request is already in-flight.
        BatchedImageRequest request = pendingRequests.get(cacheKey);
        // When the same key is already in flight, the container joins that request and no new
        // network request is made.
        if (request != null) {
            // If it is, add this request to the list of listeners.
            request.addContainer(imageContainer);
            return imageContainer;
        }

        // The request is not already in flight. Send the new request to the network and
        // track it.
        // Decode with RGB_565.
        try {
            Request<Bitmap> newRequest =
                    new ImageRequest(requestUrl, new ImageResponseListener(this,cacheKey), maxWidth, maxHeight,
                            Bitmap.Config.RGB_565, new ImageErrorListener(this,cacheKey));

            requestQueue.add(newRequest);
            // The pending entry is added only after queueing succeeds. If building or queueing
            // throws NullPointerException, nothing is tracked and the caller gets only the
            // placeholder callback.
            pendingRequests.put(cacheKey, new BatchedImageRequest(newRequest,imageContainer));
        }catch (NullPointerException e){
            e.printStackTrace();
        }
        return imageContainer;
    }

    /**
     * Only batches posted after this call use the new delay.
     */
    public void setBatchDelay(int ms) {
        // Assign to instance variable.
        batchDelayMs = ms;
    }

    /**
     * Handle for one get call; its bitmap is filled in when a batched success is delivered.
     */
    public class ImageContainer {
        Bitmap bitmap;
        final ImageListener listener;
        private final String requestUrl;
        private final String cacheKey;

        public ImageContainer(Bitmap bitmap, String requestUrl,
                              String cacheKey, ImageListener listener) {
            this.bitmap = bitmap;
            this.requestUrl = requestUrl;
            this.cacheKey = cacheKey;
            this.listener = listener;
        }

        /**
         * Dropping the last container of an in-flight request also removes the pending entry. For
         * a result already batched, an emptied entry is removed so nothing is delivered for it.
         */
        public void cancelRequest() {
            if (listener == null) {
                return;
            }

            BatchedImageRequest request = pendingRequests.get(cacheKey);
            if (request != null) {
                boolean canceled = request.removeContainer(this);
                if (canceled) {
                    pendingRequests.remove(cacheKey);
                }
            } else {
                // Check to see if it is already batched for delivery.
                request = batchedResponses.get(cacheKey);
                if (request != null) {
                    request.removeContainer(this);
                    if (request.containers.size() == 0) {
                        batchedResponses.remove(cacheKey);
                    }
                }
            }
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public String getRequestUrl() {
            return requestUrl;
        }
    }

    /**
     * One network request shared by every container asking for the same cache key.
     */
    class BatchedImageRequest {
        /** The request being tracked */
        private final Request<?> request;

        /** The result of the request being tracked by this item */
        Bitmap responseBitmap;

        /** Error if one occurred for this response */
        private VolleyError error;

        /** List of all of the active ImageContainers that are interested in the request */
        final LinkedList<ImageContainer> containers = new LinkedList<>();

        /**
         * Constructs a new BatchedImageRequest object
         * @param request The request being tracked
         * @param container The ImageContainer of the person who initiated the request.
         */
        public BatchedImageRequest(Request<?> request, ImageContainer container) {
            this.request = request;
            containers.add(container);
        }

        /**
         * Sets the error of this batch
         * @param error The error of the request
         */
        public void setError(VolleyError error) {
            this.error = error;
        }

        /**
         * Returns the error of this batched request
         */
        public VolleyError getError() {
            return error;
        }

        /**
         * Adds another ImageContainer to the list of those interested in the results of
         * the request.
         */
        public void addContainer(ImageContainer container) {
            containers.add(container);
        }

        /**
         * Detatches the bitmap container from the request
         * and cancels the request if no one is inerested.
         */
        public boolean removeContainer(ImageContainer container) {
            // Returns true only when the last container was removed; the shared request is
            // cancelled at that point.
            boolean out = false;
            containers.remove(container);
            if (containers.size() == 0) {
                request.cancel();
                out = true;
            }
             return out;
        }
    }

    /**
     * Results that arrive within batchDelayMs go out together through one posted runnable. A later
     * result for the same key replaces the earlier entry.
     */
    private void batchResponse(String cacheKey, BatchedImageRequest request) {
        batchedResponses.put(cacheKey, request);
        // If we don't already have a batch delivery runnable in flight, make a new one.
        // Note that this will be used to deliver responses to all callers in batchedResponses.
        if (batchRunnable == null) {
            batchRunnable = new BatchDispatcher(this);
            mainHandler.postDelayed(batchRunnable, batchDelayMs);
        }
    }

    /**
     * Throws unless called on the main looper; get and isCached both check this first.
     */
    private void checkMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("ImageLoader must be invoked from the main thread.");
        }
    }

    /**
     * Example: "a.png" at 100 by 200 gives "#W100#H200a.png". The 12 only presizes the builder.
     */
    private static String getCacheKey(String url, int maxWidth, int maxHeight) {
        return new StringBuilder(url.length() + 12).append("#W").append(maxWidth)
                .append("#H").append(maxHeight).append(url).toString();
    }
}
