/*
 * Queries the media store for the file path of every image, newest modification first, and buckets
 * the paths by the name of their parent folder into an insertion-ordered map, plus one extra group
 * holding all of them. Each call runs a fresh query through the Activity's content resolver.
 */
package utils;

import android.app.Activity;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The device's images from the media store, grouped by folder name, newest first; the group
 * "最近照片" holds all of them.
 */
public class MediaStoreGalleryLoader {
    private final Activity activity;

    public MediaStoreGalleryLoader(Activity activity) {
        this.activity = activity;
    }

    public Map<String, List<String>> getGroupedImages() {
        Map<String, List<String>> groups = new LinkedHashMap<>();
        List<String> recent = new ArrayList<>();
        // Only the DATA column is requested, so column 0 is the file path; because each list is
        // appended in cursor order, every group stays newest first.
        Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
        // If the query gives no cursor, the result is an empty map, not null.
        if (cursor == null) return groups;
        while (cursor.moveToNext()) {
            String path = cursor.getString(0);
            // Grouping uses the folder's name alone, so a/Camera and b/Camera share one group.
            String folder = new File(path).getParentFile().getName();
            if (!groups.containsKey(folder)) groups.put(folder, new ArrayList<String>());
            groups.get(folder).add(path);
            recent.add(path);
        }
        cursor.close();
        // The all-images group is added only when at least one image was found, so a device with
        // no images gives an empty map.
        if (!recent.isEmpty()) groups.put("最近照片", recent);
        return groups;
    }
}
