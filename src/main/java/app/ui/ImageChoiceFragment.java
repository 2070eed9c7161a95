/*
 * Shows a three-column staggered grid of image paths supplied by the host ChoiceImageActivity,
 * which also supplies the selection limit. The grid is built once and reused, and the paths are
 * reloaded into ImageAdapter each time the fragment is shown again. ImageAdapter decodes
 * thumbnails through an ImageLoader cache and wires each image to PictureSelectListener, while
 * setSelectionCleared resets the selection state and hides the checkboxes.
 */
package app.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.example.my.myapplication.R;

import java.util.List;

import utils.ImageLoader;
import utils.ScreenUtils;

import ralvivel.ChoiceImageActivity;

public class ImageChoiceFragment extends Fragment{

    private RecyclerView recyclerView;
    private ImageAdapter imageAdapter;
    List<String> images;
    /**
     * Upper bound read from the host activity by loadMaxCount.
     */
    int maxCount;
    /**
     * Reset to 0 by setSelectionCleared(true) and on every re-show.
     */
    int selectedCount = 0;
    /**
     * While true, bindHolder hides every checkbox; once false they become visible again on the
     * next bind.
     */
    boolean resetPending;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (recyclerView == null){
            recyclerView = (RecyclerView)inflater.inflate(R.layout.recycler_layout,container,false);
            recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
            loadMaxCount();
            // The host must be a ChoiceImageActivity; if it has no paths yet, the adapter is made
            // later in onHiddenChanged.
            List<String> paths = ((ChoiceImageActivity) getActivity()).getSelectedPaths();
            if (paths != null){
                imageAdapter = new ImageAdapter(paths);
                recyclerView.setAdapter(imageAdapter);
            }
        }

        //先去除 mainview 中已 add 的 view
        ViewGroup parent = (ViewGroup)recyclerView.getParent();
        // Detached from any previous container for the same single-parent reason as the folder
        // list.
        if (parent!= null){
            parent.removeView(recyclerView);
        }

        return recyclerView;
    }

    public void loadMaxCount(){
        maxCount = ((ChoiceImageActivity) getActivity()).getMaxNumber();
    }

    public List<String> getImages(){
        return images;
    }

    /**
     * Stores the flag and, when true, zeroes the count and empties images, then rebinds every row
     * so checkbox visibility follows the flag.
     */
    public void setSelectionCleared(boolean resetPending) {
        this.resetPending = resetPending;
        if (resetPending) {
            selectedCount = 0;
            if (images != null && images.size() > 0){
                // removeAll given the list itself removes every element.
                images.removeAll(images);
            }
        }
        if (imageAdapter != null){
            imageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs when the fragment becomes visible again and relies on recyclerView already existing
        // from onCreateView.
        if (!hidden){
            selectedCount = 0;
            List<String> paths = ((ChoiceImageActivity) getActivity()).getSelectedPaths();
            if (paths != null){
                Log.e("TAG", "paths=" + paths.size());
                if (imageAdapter == null){
                    imageAdapter = new ImageAdapter(paths);
                    recyclerView.setAdapter(imageAdapter);
                } else{
                    // Swapping the list and notifying rebinds all rows with the new paths.
                    imageAdapter.setImages(paths);
                }
            }
        }
    }

    final class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {
        /**
         * Holds the enclosing fragment for code that is handed only the adapter.
         */
        final ImageChoiceFragment owner = ImageChoiceFragment.this;
        private ImageLoader imageCache = ImageLoader.instance();
        private List<String> paths;

        @Override
        public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ImageViewHolder holder, int position) {
             bindHolder(holder, position);
        }

        public ImageAdapter(List<String> paths){
            this.paths = paths;
        }

        public void setImages(List<String> paths){
            this.paths = paths;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return paths.size();
        }

        /**
         * Looks in the cache by path first; on a miss it decodes at a quarter of the screen width
         * (1080 px gives 270) and caches only a non-null result.
         */
        public void bindHolder(ImageViewHolder holder, final int position) {
            final String path = paths.get(position);
            Bitmap bitmap = imageCache.getImageFromCache(path);
            if (bitmap == null){
                bitmap = ImageLoader.createScaledImage(path, ScreenUtils.getScreenWidth(getContext())/4);
                if(bitmap != null){
                  imageCache.putImageToCache(path,bitmap);
                }
            }
            // If decoding fails, the holder shows no image and takes no tap.
            if (bitmap != null){
                holder.imageView.setImageBitmap(bitmap);
                if (resetPending){
                    holder.checkBox.setVisibility(View.GONE);
                }else{
                    // Only GONE is switched back, so a checkbox hidden some other way stays as it
                    // is.
                    if (holder.checkBox.getVisibility() == View.GONE){
                        holder.checkBox.setVisibility(View.VISIBLE);
                    }
                }
                // A fresh listener per bind carries this row's path and holder, so a recycled row
                // never keeps an old path.
                holder.imageView.setOnClickListener(new PictureSelectListener(this,path,holder));
            } else {
                holder.imageView.setImageBitmap(null);
                holder.imageView.setOnClickListener(null);
            }
        }

        public ImageViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.choice_image_layout, parent, false);
            ImageViewHolder imageViewHolder = new ImageViewHolder(view);

            return imageViewHolder;
        }

        class ImageViewHolder extends RecyclerView.ViewHolder{

            ImageView imageView;
            CheckBox checkBox;

            public ImageViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.choice_image);
                checkBox = (CheckBox)itemView.findViewById(R.id.choice_checkBox);
            }
        }
    }
}
