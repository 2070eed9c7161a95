/*
 * Keeps the shopping page's http and https navigation inside its WebView. It also ties the
 * activity's progress bar to page loading: the bar shows when a page starts and hides when it
 * finishes or fails.
 */
package ralvivel;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class ShoppingWebViewClient extends WebViewClient {
    final ShoppingActivity activity;
    ShoppingWebViewClient(ShoppingActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        activity.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        activity.progressBar.setVisibility(View.GONE);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Only http and https links are loaded in this view and reported as handled. Other schemes
        // return false, so the WebView handles them in its default way.
        boolean handled = false;
        if(url.startsWith("http:") || url.startsWith("https:")) {
            handled = true;
            view.loadUrl(url);
        }
        return handled;
    }
}
