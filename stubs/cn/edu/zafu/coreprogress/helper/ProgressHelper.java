// Stand-in for coreprogress' ProgressHelper (okhttp 2): wraps a request body so that its upload
// reports progress to the listener.
package cn.edu.zafu.coreprogress.helper;

import com.squareup.okhttp.RequestBody;

import cn.edu.zafu.coreprogress.listener.ProgressListener;
import cn.edu.zafu.coreprogress.progress.ProgressRequestBody;

public class ProgressHelper {

    public static ProgressRequestBody addProgressRequestListener(RequestBody requestBody, ProgressListener progressRequestListener) {
        return new ProgressRequestBody(requestBody, progressRequestListener);
    }
}
