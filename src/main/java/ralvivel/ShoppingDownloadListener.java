/*
 * WebView download hook for the shopping page. It hides the page progress bar and asks the
 * activity to confirm the download, taking the file name from the Content-Disposition header or,
 * failing that, from the URL.
 */
package ralvivel;

import android.view.View;
import android.webkit.DownloadListener;

class ShoppingDownloadListener implements DownloadListener {
    final ShoppingActivity activity;
    ShoppingDownloadListener(ShoppingActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        activity.progressBar.setVisibility(View.GONE);
        String fileName;
        // The text after the last "filename=" is used, with one pair of surrounding quotes
        // removed: attachment; filename="a.apk" gives a.apk.
        if(contentDisposition.contains("filename=")) {
            String[] split = contentDisposition.split("filename=");
            fileName = split[split.length-1];
            if(fileName.startsWith("\"") && fileName.endsWith("\"")) {
                fileName = fileName.substring(1,fileName.length()-1);
            }
            activity.showDownloadConfirm(url, fileName, contentLength);
            return;
        }
        // no file name in the header: take the last path segment of the url
        int lastIndex = url.lastIndexOf("/");
        fileName = url.substring(lastIndex + 1, url.length());
        // For a URL ending in /files/app.apk the name is app.apk. A last segment without a dot
        // shows no prompt, and the download is dropped.
        if(fileName.contains(".")) {
            activity.showDownloadConfirm(url, fileName, contentLength);
        }
    }
}
