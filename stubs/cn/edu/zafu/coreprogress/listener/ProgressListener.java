// Stand-in for coreprogress' ProgressListener (okhttp 2 upload progress): told the bytes written
// so far, the total, and whether the body is all written.
package cn.edu.zafu.coreprogress.listener;

public interface ProgressListener {
    void onProgress(long currentBytes, long contentLength, boolean done);
}
