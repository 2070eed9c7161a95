/*
 * Shows an order page in a WebView and handles what the page triggers: file downloads, opening
 * downloaded files, and entry of an order number either by hand or from a screenshot. initView
 * reads a BuyerOrderBean from the intent, and only an order with a trade number sets up the
 * toolbar, the write-order button and the back handling that returns a result. A download goes
 * from a confirm dialog to a progress dialog to a background DownloadThread, which reports to
 * downloadHandler through messages. Screen capture feeds a TailorView; its confirm callback and
 * the popup's submit button are handled by separate listener classes.
 */
package ralvivel;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.my.myapplication.R;
import com.gc.materialdesign.views.ButtonFlat;
import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;

import customview.TailorView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javabean.BuyerOrderBean;

import utils.ScreenUtils;
import utils.SignUtils;
import utils.StatusBarHelper;
import utils.StorageUtils;

public class ShoppingActivity extends android.support.v7.app.AppCompatActivity {
    /**
     * Message code the download thread sends on failure; progress messages use what=1 and
     * completion uses what=2.
     */
    private static final int MSG_ERROR = -1;
    /**
     * Request code used when launching an app to view a downloaded file.
     */
    private static final int REQUEST_OPEN_FILE = 1;
    /**
     * Result code that finishWithResult returns to the caller together with an intent holding the
     * current URL and the refresh flag.
     */
    private static final int RESULT_REFRESH = 2;

    private WebView webView;
    BuyerOrderBean buyerOrder;
    Dialog progressDialog;

    /**
     * DownloadThread checks this after each written chunk; once it is true the loop stops without
     * sending the completion message.
     */
    boolean downloadCancelled = false;
    boolean manualInputMode;
    ProgressBar updateProgressBar;
    TextView updateText;
    /**
     * Download folder on external storage. DownloadThread assigns it before it resolves any file
     * against it.
     */
    private String downloadPath;

    ProgressBarCircularIndeterminate progressBar;
    TextView writeOrderView;

    TailorView tailorView;
    private Toolbar toolbar;
    PopupWindow writeOrderPopup;

    /**
     * Created together with the activity; receives progress, completion and error messages from
     * DownloadThread.
     */
    private Handler downloadHandler = new ShoppingDownloadHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shopping_layout);
        initView();
    }

    private void initView() {
        // Precondition: the intent carries a BuyerOrderBean under this key, because buyerOrder is
        // dereferenced on the next line.
        buyerOrder = getIntent().getParcelableExtra("BuyerOrderBean");

        // Only an order with a trade number gets the toolbar, status bar styling and the
        // write-order entry; otherwise writeOrderView stays null, and onKeyDown checks the same
        // condition before it calls finishWithResult.
        if (buyerOrder.getTradeNo() != null) {
            toolbar = (Toolbar) findViewById(R.id.web_toolbar);
            toolbar.setVisibility(View.VISIBLE);
            //设置Toolbar标题
            toolbar.setTitle("");
            //设置支持ActionBar
            setSupportActionBar(toolbar);
            toolbar.setNavigationOnClickListener(new ShoppingBackClickListener(this));
            StatusBarHelper.apply(this);

            writeOrderView = (TextView) findViewById(R.id.write_the_order);
            writeOrderView.setOnClickListener(new ShoppingEntryModeClickListener(this));
        }

        webView = (WebView) findViewById(R.id.web_view);
        progressBar = (ProgressBarCircularIndeterminate) findViewById(R.id.progressBar);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(buyerOrder.getOrderUrl());
        // The client and the download listener are attached right after loadUrl;
        // ShoppingDownloadListener is the entry point of the download flow.
        webView.setWebViewClient(new ShoppingWebViewClient(this));
        webView.setDownloadListener(new ShoppingDownloadListener(this));
    }

    /**
     * Returns RESULT_REFRESH with the page's current URL and isCanFresh, which is true when the
     * write-order button is hidden, and then closes the activity.
     */
    final void finishWithResult() {
        Intent refreshIntent = new Intent();
        refreshIntent.putExtra("url", webView.getUrl());
        refreshIntent.putExtra("isCanFresh", writeOrderView.getVisibility() == View.GONE);
        setResult(RESULT_REFRESH, refreshIntent);
        finish();
    }

    /**
     * Captures the current screen into the TailorView. The first call looks the view up, and later
     * calls restart it with setIsRunning(true). ShoppingOrderNumberCallback receives the confirm
     * event.
     */
    final void showTailorView() {
        if (tailorView == null) {
            tailorView = (TailorView) findViewById(R.id.tailview);
        } else
            tailorView.setIsRunning(true);

        Bitmap bitmap = tailorView.getBitmap();
        // The previous capture is recycled to free its pixels before a new full-screen bitmap is
        // taken and passed to setBitmap in its place.
        if (bitmap != null) bitmap.recycle();

        Bitmap newbitmap = ScreenUtils.captureScreen(this);
        tailorView.setBitmap(newbitmap);

        tailorView.setVisibility(View.VISIBLE);
        tailorView.setOnConfirmListener(new ShoppingOrderNumberCallback(this));
    }

    /**
     * Restores the write-order label and closes any open popup and the TailorView; each null check
     * covers a case where that part of the UI was never created.
     */
    final void resetWriteOrderView() {
        writeOrderView.setText(getResources().getString(R.string.write_the_order));
        if (writeOrderPopup != null) writeOrderPopup.dismiss();
        if (tailorView != null) {
            tailorView.dismissPopup();
            tailorView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView history. With no history left and a trade number present,
        // it returns a result to the caller instead of the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            } else if (buyerOrder.getTradeNo() != null) {
                finishWithResult();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Downloads url into the download folder on a background thread and reports to
     * downloadHandler: what=1 with a percent in arg1 after each read, what=2 with the file name at
     * end of stream, and MSG_ERROR on an IO failure.
     */
    private class DownloadThread extends Thread {
        String url, fileName;

        public DownloadThread(String url, String fileName) {
            this.url = url;
            this.fileName = fileName;
        }

        @Override
        public void run() {
            HttpURLConnection connect = null;
            InputStream input = null;
            FileOutputStream fileOut = null;
            File file;
            try {
                String sdPath = Environment.getExternalStorageDirectory() + "/";
                downloadPath = sdPath + "download";
                URL serverUrl = new URL(url);
                connect = (HttpURLConnection) serverUrl.openConnection();
                connect.connect();
                // getContentLength returns -1 when the server sends no length; the progress
                // percent then stays 0 for the whole download.
                int totalSize = connect.getContentLength();

                input = connect.getInputStream();

                // 新建一个空文件，用于存储下载内容
                File newPath = new File(downloadPath);
                if (!newPath.exists()) {
                    newPath.mkdir();
                }
                // Resolved against downloadPath, which is set just above; a name that escapes the
                // folder throws IOException, and the catch turns it into MSG_ERROR.
                file = resolveDownloadFile(fileName);

                fileOut = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int downloadSize = 0;
                while (true) {
                    // 将数据写入文件
                    int size = input.read(buffer);
                    downloadSize += size;
                    // 更新进度信息
                    Message updateMsg = downloadHandler.obtainMessage();
                    updateMsg.what = 1;
                    // Percent of bytes received so far: 512000 of 1024000 gives 0.5f * 100 = 50.
                    // The float division keeps the fraction from truncating to 0 before it is
                    // scaled.
                    updateMsg.arg1 = totalSize > 0 ? (int) (((float) downloadSize / totalSize) * 100) : 0;
                    downloadHandler.sendMessage(updateMsg);

                    // read returns -1 at end of stream, and only then is what=2 sent with the file
                    // name.
                    if (size <= 0) {
                        Message msg = downloadHandler.obtainMessage();
                        msg.what = 2;
                        msg.obj = fileName;
                        downloadHandler.sendMessage(msg);
                        break;
                    }

                    fileOut.write(buffer, 0, size);

                    // The flag is checked after the write, so a cancel still saves the chunk just
                    // read and leaves a partial file with no completion message.
                    if (downloadCancelled) {
                        break;
                    }
                }
            } catch (MalformedURLException e) {
                downloadHandler.sendEmptyMessage(MSG_ERROR);
            } catch (IOException e) {
                downloadHandler.sendEmptyMessage(MSG_ERROR);
            } finally {
                // An exception while closing also sends MSG_ERROR, so an error message can follow
                // a completion message.
                try {
                    if (connect != null) {
                        connect.disconnect();
                    }
                    if (fileOut != null) {
                        fileOut.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                } catch (Exception exception) {
                    downloadHandler.sendEmptyMessage(MSG_ERROR);
                }
            }
        }
    }

    /**
     * Converts the byte size by dividing by 1024 up to twice to choose a unit: 3145728 becomes
     * 3072 KB and then 3 M, and a value up to 1024 stays in the smaller unit. Accepting the dialog
     * hands the URL and name to ShoppingItemClickListener.
     */
    final void showDownloadConfirm(String urlString, String fileName, float size) {
        String unit = "B";
        if (size > 1024) {
            size = size / 1024;
            unit = "KB";
        }
        if (size > 1024) {
            size = size / 1024;
            unit = "M";
        }
        com.gc.materialdesign.widgets.Dialog dialog =
                new com.gc.materialdesign.widgets.Dialog(ShoppingActivity.this, "下载提示",
                        "检测到名为：" + fileName + "的文件,大小为" + SignUtils.formatDecimal(size) + unit + ",是否确定下载该文件?");
        dialog.addCancelButton(getResources().getString(R.string.cancle));
        dialog.setOnAcceptButtonClickListener(new ShoppingItemClickListener(this, urlString, fileName));
        dialog.setOnCancelButtonClickListener(new ShoppingNoOpListener(this));
        dialog.show();
        TextView dialogTitle = dialog.getTitleTextView();
        dialogTitle.setTextColor(Color.parseColor("#ff0000"));
        dialog.getButtonAccept().setText(getResources().getString(R.string.confirm));
    }

    /**
     * Serves two outcomes. With downloadDone the dialog offers to open fileName; without it,
     * fileName is shown as the message and the buttons switch to manual entry and screenshot
     * recognition. Both listeners receive downloadDone so they branch the same way.
     */
    final void showDownloadComplete(String title, String fileName, boolean downloadDone) {
        String dialogContent = downloadDone ? fileName + "文件已下载完成 ,是否马上打开?" : fileName;
        com.gc.materialdesign.widgets.Dialog downloadCompleteDialog =
                new com.gc.materialdesign.widgets.Dialog(ShoppingActivity.this, title, dialogContent);
        downloadCompleteDialog.addCancelButton(downloadDone ?
                getResources().getString(R.string.cancle) :
                getResources().getString(R.string.write_by_hand));
        downloadCompleteDialog.setOnAcceptButtonClickListener(new ShoppingDialogAcceptListener(this, downloadDone, fileName));
        downloadCompleteDialog.setOnCancelButtonClickListener(new ShoppingDialogClickListener(this, downloadDone));
        downloadCompleteDialog.show();
        TextView completeTitle = downloadCompleteDialog.getTitleTextView();
        completeTitle.setTextColor(Color.parseColor("#ff0000"));
        downloadCompleteDialog.getButtonAccept().setText(downloadDone ?
                getResources().getString(R.string.confirm) :
                getResources().getString(R.string.tailor_recognize));
    }

    /**
     * Only when an SD card is present does it build the progress dialog from softupdate_progress
     * and start the download; otherwise a toast asks for a card. updateProgressBar and updateText
     * are kept in fields so progress can be shown on them.
     */
    final void showDownloadProgress(String urlString, String fileName) {
        if (StorageUtils.hasSdCard()) {
            AlertDialog.Builder updateProgress = new AlertDialog.Builder(this);
            View view = LayoutInflater.from(ShoppingActivity.this).inflate(R.layout.softupdate_progress, null);
            updateProgressBar = (ProgressBar) view.findViewById(R.id.update_progress);
            updateText = (TextView) view.findViewById(R.id.update_text);
            updateProgress.setView(view);
            updateProgress.setNegativeButton(R.string.cancle, new ShoppingDownloadCancelListener(this));
            progressDialog = updateProgress.create();
            progressDialog.show();
            startDownload(urlString, fileName);
        } else
            Toast.makeText(ShoppingActivity.this, "请插入SD卡", Toast.LENGTH_LONG).show();
    }

    /**
     * 开启线程下载
     *
     * @param url
     */
    private void startDownload(String url, String fileName) {
        new DownloadThread(url, fileName).start();
    }

    /**
     * Makes the folder path and the combined path canonical and rejects any name whose result lies
     * outside the folder, such as "../x.apk". Comparing against the folder plus a trailing
     * separator also rejects a sibling such as "download2" and the folder itself.
     */
    private File resolveDownloadFile(String fileName) throws IOException {
        File base = new File(downloadPath).getCanonicalFile();
        File target = new File(base, fileName).getCanonicalFile();
        if (!target.getPath().startsWith(base.getPath() + File.separator)) {
            throw new IOException("Invalid file name: " + fileName);
        }
        return target;
    }

    /**
     * 描述：打开并安装文件.
     *
     * @param fileName 文件名
     */
    final void openFile(String fileName) {
        File file;
        try {
            // Uses the same folder check as the download, so only a file inside the download
            // folder is opened; a rejected name shows the failure toast.
            file = resolveDownloadFile(fileName);
        } catch (IOException e) {
            Toast.makeText(ShoppingActivity.this, "文件打开失败", Toast.LENGTH_LONG).show();
            return;
        }

        if (!file.exists()) {
            Toast.makeText(ShoppingActivity.this, "文件打开失败", Toast.LENGTH_LONG).show();
            return;
        }
        // 跳转到系统的打开方式界面
        Intent intent = new Intent(Intent.ACTION_VIEW);

        String type = "";
        // The extension is taken from the last dot and lower-cased, so "Report.PDF" gives ".pdf";
        // a name with no dot gives an empty string, and the type then stays empty.
        String end = fileName.lastIndexOf(".") < 0 ? "" : fileName.substring(fileName.lastIndexOf(".")).toLowerCase();
        if (end.equals(".apk")) {
            type = "application/vnd.android.package-archive";

            // 给Intent加上添加的文件类型的type
            //setDataAndType(Uri data, String type)
            //data代表文件的url型（Uri型），type代表文件的种类，如txt，htm等类型。
            //通过这两个参数告诉Android该activity打开哪一类文件。
        } else if (end.equals(".pdf")) {
            type = "application/pdf";
        } else if (end.equals(".doc")) {
            type = "application/msword";
        } else if (end.equals(".avi")) {
            type = "video/x-msvideo";
        } else if (end.equals(".gif")) {
            type = "image/gif";
        } else if (end.equals(".mp3")) {
            type = "audio/x-mpeg";
        } else if (end.equals(".mp4")) {
            type = "video/mp4";
        } else if (end.equals(".png")) {
            type = "image/png";
        } else if (end.equals(".jpeg") || end.equals(".jpg")) {
            type = "image/jpeg";
        } else if (end.equals(".pps") || end.equals(".ppt")) {
            type = "application/vnd.ms-powerpoint";
        } else if (end.equals(".txt")) {
            type = "text/plain";
        } else if (end.equals(".wav")) {
            type = "audio/x-wav";
        } else if (end.equals(".wmv")) {
            type = "audio/x-ms-wmv";
        } else if (end.equals(".wma")) {
            type = "audio/x-ms-wma";
        } else if (end.equals(".xml")) {
            type = "text/plain";
        } else if (end.equals(".zip")) {
            type = "application/x-zip-compressed";
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), type);
        // If no viewer can be started, for example when no app handles the type, the exception is
        // caught and shown as a toast.
        try {
            startActivityForResult(intent, REQUEST_OPEN_FILE);
        } catch (Exception e) {
            Toast.makeText(ShoppingActivity.this, "文件打开失败", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds the order-number popup under the toolbar. When isError is false the popup is
     * focusable, has a background and resizes for the soft keyboard; when isError is true it gets
     * none of these.
     */
    final void showWriteOrderPopup(boolean isError) {
        View contentView = getLayoutInflater().inflate(R.layout.pop_write_order, null);
        writeOrderPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (!isError) {
            writeOrderPopup.setFocusable(true);
            writeOrderPopup.setBackgroundDrawable(new BitmapDrawable());
            writeOrderPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        writeOrderPopup.setOutsideTouchable(false);
        writeOrderPopup.setOnDismissListener(new ShoppingPopupDismissListener(this));
        ButtonFlat okButton = (ButtonFlat) contentView.findViewById(R.id.confirm_flat);
        okButton.getTextView().setTextColor(Color.parseColor("#ff8081"));
        okButton.setOnClickListener(new ShoppingSubmitOrderClickListener(this));
        // The toolbar anchor is assigned only for orders that have a trade number.
        writeOrderPopup.showAsDropDown(toolbar);
    }

    /**
     * Maps server result codes to toasts: -2 means no registration info was found, -1 means the
     * order number already exists, and 0 means the number can't be changed; any other code shows
     * nothing.
     */
    final void showResultToast(int code) {
        switch (code) {
            case -2:
                Toast.makeText(getApplicationContext(), "找不到报名信息", Toast.LENGTH_SHORT).show();
                break;
            case -1:
                Toast.makeText(getApplicationContext(), "下单号已存在", Toast.LENGTH_SHORT).show();
                break;
            case 0:
                Toast.makeText(getApplicationContext(), "不符合可修改单号的条件", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }
}
