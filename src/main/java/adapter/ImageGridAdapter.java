/*
 * Shows a grid of image paths in a recycler view: local images picked for upload in edit mode, or
 * remote images loaded from the app's appeal image URL in read-only mode. In edit mode an
 * empty-string entry acts as an add-image tile. addPath and addPaths strip it, add the new paths
 * and put it back only while the list holds fewer than three entries, while removePath always puts
 * it back. Per-position upload progress and a scaled bitmap cache feed the binding, and cell
 * clicks leave through SelectionListener.
 */
package adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.example.my.myapplication.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import utils.ImageLoader;
import utils.MyApplication;

public class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.ImageViewHolder> {

    private List<String> paths;
    /**
     * Package-visible so ImageClickListener can read it; while null, clicks do nothing.
     */
    SelectionListener selectionListener;
    private Context context;
    /**
     * When true, binding loads each path over the network instead of scaling a local file.
     */
    boolean readOnly;
    /**
     * Upload progress keyed by grid position, created on the first setProgress call.
     */
    private SparseIntArray progressMap;
    /**
     * Scaled bitmaps keyed by path, created lazily on the first bind of a non-empty path.
     */
    private Map<String, Bitmap> bitmapCache;

    public ImageGridAdapter(List<String> paths, Context context, boolean readOnly) {
        this.paths = paths;
        this.context = context;
        this.readOnly = readOnly;
    }

    /**
     * Example: [a, ''] plus [b] becomes [a, b] and then [a, b, ''], since two entries are fewer
     * than three; adding [b, c] instead gives [a, b, c] with no tile.
     */
    public void addPaths(List<String> paths) {
        removePlaceholder();
        this.paths.addAll(paths);
        if (this.paths.size() < 3) {
            this.paths.add("");
        }
        Log.e("TAG","path"+this.paths.toString());
        notifyDataSetChanged();
    }

    /**
     * Same tile handling as addPaths for a single path: [a, b, ''] plus c gives [a, b, c] and no
     * tile.
     */
    public void addPath(String path) {
        removePlaceholder();
        paths.add(path);
        if (paths.size() < 3) {
            paths.add("");
        }
        notifyDataSetChanged();
    }

    /**
     * Progress is stored by position, not by path, so it stays with the slot if entries later
     * shift; each update rebinds the whole grid.
     */
    public void setProgress(int pos, int progress) {
        if (progressMap == null) {
            progressMap = new SparseIntArray();
        }
        progressMap.put(pos, progress);
        notifyDataSetChanged();
    }

    /**
     * Removes the entry at pos first, then the first empty entry, then always appends a fresh tile
     * so it ends up last; for example, [a, b, c] minus index 1 gives [a, c, ''].
     */
    public void removePath(int pos) {
        paths.remove(pos);
        removePlaceholder();
        paths.add("");
        notifyDataSetChanged();
    }

    @Override
    public ImageGridAdapter.ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.recycle_item, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int pos) {
        // A new listener is attached on every bind so the reported position matches this bind.
        holder.image.setOnClickListener(new ImageClickListener(this, pos));
        if (!readOnly) {
            // Non-empty paths are shown as scaled local images, and the empty tile shows the
            // upload icon.
            if (!paths.get(pos).equals("")) {
                // The cache is filled only at the moment it is created, with the path being bound
                // then; other paths miss it and are scaled again on every bind.
                if (bitmapCache == null) {
                    bitmapCache = new HashMap<>();
                    //做缩放处理
                    bitmapCache.put(paths.get(pos), ImageLoader.createScaledImage(paths.get(pos), 90));
                }
                Bitmap bitmap = bitmapCache.get(paths.get(pos));
                if (bitmap != null) {
                    holder.image.setImageBitmap(bitmap);
                } else {
                    holder.image.setImageBitmap(ImageLoader.createScaledImage(paths.get(pos), 90));
                }
                // With no progress map, a visible bar is hidden. With a map, a zero entry leaves
                // the bar as it was.
                if (progressMap != null) {
                    // A nonzero progress shows the bar with the latest value.
                    if (progressMap.get(pos) != 0) {
                        holder.progress.setVisibility(View.VISIBLE);
                        holder.progress.setProgress(progressMap.get(pos));
                    }
                } else if (holder.progress.getVisibility() == View.VISIBLE) {
                    holder.progress.setVisibility(View.GONE);
                }
            } else {
                holder.image.setImageResource(R.mipmap.imgupload);
            }
        } else {
            //这里加载图片

            holder.image.setImageResource(R.mipmap.empty_icon);
            // Read-only cells show a placeholder icon first, then load the path appended to the
            // application's appeal image base URL.
            MyApplication mApp = MyApplication.getInstance();

            ImageLoader.load(holder.image, mApp.getAppealImageUrl() + paths.get(pos), 80, null, false);

        }
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    /**
     * A position is the add tile when its path is the empty string.
     */
    public boolean isPlaceholder(int pos) {
        return paths.get(pos).equals("");
    }

    /**
     * Removes only the first empty entry, and returns the adapter's own list rather than a copy.
     */
    public List<String> removePlaceholder() {
        for (int i = 0; i < paths.size(); i++) {
            if (paths.get(i).equals("")) {
                paths.remove(i);
                break;
            }
        }
        return paths;
    }

    public String getPath(int pos) {
        return paths.get(pos);
    }

    /**
     * Counts real image paths and skips every empty tile entry.
     */
    public int countPaths() {
        int count = 0;
        for (int i = 0; i < paths.size(); i++) {
            if (!paths.get(i).equals("")) {
                count++;
            }
        }
        return count;
    }

    /**
     * Holds the picture view and its upload progress bar from the item layout.
     */
    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        ProgressBar progress;

        public ImageViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.store_cert);
            progress = (ProgressBar) itemView.findViewById(R.id.recycle_item_progress);
        }

    }

    /**
     * Called on each cell click with the cell's position and the grid's read-only flag.
     */
    public interface SelectionListener {
        void onSelection(int pos, boolean readOnly);
    }

    public void setSelectionListener(SelectionListener listener) {
        selectionListener = listener;
    }

}
