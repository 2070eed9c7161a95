package cn.edu.zafu.coreprogress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.edu.zafu.coreprogress.helper.ProgressHelper;
import cn.edu.zafu.coreprogress.listener.impl.UIProgressListener;

import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okio.Buffer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ProgressHelperTest {

    @Test
    public void uploadReportsWrittenBytesOnTheMainThread() throws Exception {
        File file = File.createTempFile("upload", ".jpg");
        Files.write(file.toPath(), new byte[20000]);
        final List<String> events = new ArrayList<>();
        final List<Long> progress = new ArrayList<>();
        UIProgressListener listener = new UIProgressListener() {
            @Override
            public void onUIProgress(long bytes, long total, boolean done) {
                assertTrue(Looper.myLooper() == Looper.getMainLooper());
                progress.add(bytes);
            }

            @Override
            public void onUIStart(long bytes, long total, boolean done) {
                events.add("start");
            }

            @Override
            public void onUIFinish(long bytes, long total, boolean done) {
                events.add("finish " + bytes + "/" + total);
            }
        };
        RequestBody multipart = new MultipartBuilder().type(MultipartBuilder.FORM)
                .addFormDataPart("file_upload", file.getName(), RequestBody.create(null, file)).build();
        final RequestBody body = ProgressHelper.addProgressRequestListener(multipart, listener);
        final Buffer sent = new Buffer();
        Thread upload = new Thread(() -> {
            try {
                body.writeTo(sent);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        upload.start();
        upload.join();
        assertTrue(progress.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();

        long total = multipart.contentLength();
        assertEquals(total, sent.size());
        assertTrue(progress.size() > 1);
        assertEquals(total, (long) progress.get(progress.size() - 1));
        assertEquals(List.of("start", "finish " + total + "/" + total), events);
    }
}
