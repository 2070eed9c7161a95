/*
 * Shows the device's images grouped by folder in a vertical list. On the first resume with an SD
 * card present, it loads the grouped paths, orders folder names so those containing the word for
 * "recent" come first, and attaches FolderAdapter; tapping a row opens that folder through
 * FolderClickListener. Without a card it shows a notice dialog whose dismissal finishes the
 * activity. folderNames and folders are read by the adapter and the click listener and must stay
 * in step.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.my.myapplication.R;
import com.gc.materialdesign.widgets.Dialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import customview.DividerItemDecoration;
import utils.ImageLoader;
import utils.MediaStoreGalleryLoader;
import utils.StorageUtils;

public class FolderListFragment extends Fragment{

    private RecyclerView folderView;
    /**
     * Display order of folder keys; each entry is a key of folders.
     */
    List<String> folderNames;
    Map<String,List<String>> folders;
    private MediaStoreGalleryLoader folderLoader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The list view is built once and reused when the fragment's view is recreated.
        if (folderView == null){
            folderView = (RecyclerView)inflater.inflate(R.layout.recycler_layout,container,false);
            folderView.setLayoutManager(new LinearLayoutManager(getContext()));
            folderView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        }

        //先去除 mainview 中已 add 的 view
        ViewGroup parent = (ViewGroup)folderView.getParent();
        // A view may have only one parent, so the reused list is detached from its old container
        // before it is returned.
        if (parent!= null){
            parent.removeView(folderView);
        }

        return folderView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (StorageUtils.hasSdCard()){
            // folderLoader doubles as a loaded-once flag, so later resumes keep the first scan.
            if (folderLoader == null){
                folderNames =  new ArrayList<>();
                folderLoader = new MediaStoreGalleryLoader(getActivity());
                folders = folderLoader.getGroupedImages();
                Set<String> names = folders.keySet();
                // Two passes over the same key set: the first collects names containing the word,
                // the second the rest, each in the set's iteration order.
                for(String name:names){
                    if (name.contains("最近")){
                        folderNames.add(name);
                    }
                }
                for(String name:names){
                    if (!name.contains("最近")){
                        folderNames.add(name);
                    }
                }
                folderView.setAdapter(new FolderAdapter());
            }
        }else{
            // The dialog tells the user no SD card was found so images cannot load; its title is
            // then coloured red and the accept button relabelled.
            Dialog dialog = new Dialog(getActivity(),"提示","由于检测到您的手机无SD卡,无法加载图片");
            dialog.setOnAcceptButtonClickListener(new NoSdCardAcceptListener(this));
            dialog.setOnDismissListener(new FinishOnDismissListener(this));
            dialog.show();
            dialog.getTitleTextView().setTextColor(Color.parseColor("#ff0000"));
            dialog.getButtonAccept().setText("我知道了");
        }
    }

    final class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder>{

        private FolderAdapter() {
        }

        @Override
        public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(FolderViewHolder holder, int position) {
           bindHolder(holder, position);
        }

        @Override
        public int getItemCount() {
            // The row count comes from folderNames, so that list must be filled before the adapter
            // is attached.
            return folderNames.size();
        }

        FolderListFragment getFragment() {
            return FolderListFragment.this;
        }

        /**
         * Fills a row only for a folder with at least one path: the first path's scaled thumbnail,
         * or empty_icon if decoding returns null, a click listener, and a title such as
         * "Camera(12)" for twelve images.
         */
        public void bindHolder(FolderViewHolder holder, int position) {
            final List<String> names = folders.get(folderNames.get(position));
            if (names.size()>0) {
                Bitmap bitmap = ImageLoader.createScaledImage(names.get(0), 80);
                if (bitmap == null) {
                    bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.empty_icon);
                }
                holder.imageView.setImageBitmap(bitmap);
                holder.itemView.setOnClickListener(new FolderClickListener(this, position));
                holder.titleView.setText(folderNames.get(position) + "(" + names.size() + ")");
            }
        }

        public FolderViewHolder createHolder(ViewGroup parent, int viewType) {
            // Each row inflates gridview_item with the parent supplying layout params but without
            // attaching it.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.gridview_item, parent, false);
            FolderViewHolder folderViewHolder = new FolderViewHolder(view);
            return folderViewHolder;
        }

        class FolderViewHolder extends RecyclerView.ViewHolder{
             View itemView;
             ImageView imageView;
             TextView titleView;

            public FolderViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                imageView = (ImageView) itemView.findViewById(R.id.imageView);
                titleView = (TextView) itemView.findViewById(R.id.textView);
            }
        }

    }

}
