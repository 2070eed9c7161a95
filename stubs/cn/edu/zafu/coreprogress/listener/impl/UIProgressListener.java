// Stand-in for coreprogress' UIProgressListener: takes the progress reported on the upload thread
// to the main thread, as onUIStart (first report), onUIProgress (every report) and onUIFinish
// (the report that ends the body).
package cn.edu.zafu.coreprogress.listener.impl;

import android.os.Handler;
import android.os.Looper;

import cn.edu.zafu.coreprogress.listener.ProgressListener;

public abstract class UIProgressListener implements ProgressListener {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean started;

    @Override
    public void onProgress(final long currentBytes, final long contentLength, final boolean done) {
        final boolean first = !started;
        started = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (first) onUIStart(currentBytes, contentLength, done);
                onUIProgress(currentBytes, contentLength, done);
                if (done) onUIFinish(currentBytes, contentLength, done);
            }
        });
    }

    public abstract void onUIProgress(long currentBytes, long contentLength, boolean done);

    public void onUIStart(long currentBytes, long contentLength, boolean done) {
    }

    public void onUIFinish(long currentBytes, long contentLength, boolean done) {
    }
}
