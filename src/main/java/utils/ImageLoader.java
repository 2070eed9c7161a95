package utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;

import java.io.IOException;

/**
 * Static image helpers: a URL into an ImageView through the app's Volley queue, a scaled decode
 * of a local file, and (through instance()) the memory cache for local thumbnails.
 */
public class ImageLoader {
    private static ImageLoader instance;

    /**
     * Callers share one instance, and the cache behind it is shared too.
     */
    public static synchronized ImageLoader instance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public Bitmap getImageFromCache(String key) {
        return ImageCache.getInstance().getBitmap(key);
    }

    public void putImageToCache(String key, Bitmap bitmap) {
        ImageCache.getInstance().putBitmap(key, bitmap);
    }

    /**
     * Loads url at most reqWidth wide into view; progress (may be null) shows while it loads;
     * round crops the image to a circle.
     */
    public static void load(ImageView view, String url, int reqWidth, ProgressBar progress, boolean round) {
        if (progress != null) progress.setVisibility(View.VISIBLE);
        Delivery delivery = new Delivery(view, progress, round);
        // One Delivery serves as both the success and the error listener, so the progress bar is
        // hidden either way. A max height of 0 leaves the height unbounded, and CENTER_INSIDE
        // keeps the aspect ratio.
        MyApplication.getInstance().getRequestQueue().add(new ImageRequest(url, delivery, reqWidth, 0,
                ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.ARGB_8888, delivery));
    }

    /** Decodes the file at path, sampled down to about size pixels wide; null if unreadable. */
    public static Bitmap createScaledImage(String path, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // The first decode only fills in the bounds. The sample is the width divided by size,
        // never below 1, and a size below 1 counts as 1. For example, 4000 px wide with a size of
        // 1000 gives 4. A width of 0 or less also gives 1.
        options.inSampleSize = Math.max(1, options.outWidth / Math.max(1, size));
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Holds the target view, the optional progress bar and the round flag for a single request.
     */
    static final class Delivery implements Response.Listener<Bitmap>, Response.ErrorListener {
        final ImageView view;
        final ProgressBar progress;
        final boolean round;

        Delivery(ImageView view, ProgressBar progress, boolean round) {
            this.view = view;
            this.progress = progress;
            this.round = round;
        }

        @Override
        public void onResponse(Bitmap bitmap) {
            if (round) {
                try {
                    // The radius is half the shorter side, so a square image becomes a full
                    // circle.
                    bitmap = BitmapUtils.toRoundCorner(bitmap, Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2);
                } catch (IOException e) {
                    // keeps the square image
                }
            }
            view.setImageBitmap(bitmap);
            if (progress != null) progress.setVisibility(View.GONE);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if (progress != null) progress.setVisibility(View.GONE);
        }
    }
}
