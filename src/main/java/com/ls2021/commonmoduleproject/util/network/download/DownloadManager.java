/*
 * Downloads one URL per addHandler call into a download folder under the app's files directory,
 * streaming into a new file and reporting progress, success or failure on the main thread. A
 * single background thread runs the jobs, so downloads queue up and finish in the order they were
 * submitted. Each job reports to the callback that was set when addHandler was called.
 */
package com.ls2021.commonmoduleproject.util.network.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 把图片下载到应用目录 download/，进度与结果回到主线程。
 */
public class DownloadManager {
    private static DownloadManager instance;
    private final File dir;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private DownLoadCallback callback = new DownLoadCallback();

    private DownloadManager(Context context) {
        // The application context is used, so the shared instance holds no Activity.
        dir = new File(context.getApplicationContext().getFilesDir(), "download");
    }

    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager(context);
        }
        return instance;
    }

    public void setDownLoadCallback(DownLoadCallback callback) {
        this.callback = callback;
    }

    public void addHandler(final String url) {
        // The callback is captured now, so a later setDownLoadCallback does not redirect this
        // job's events.
        final DownLoadCallback cb = callback;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // mkdirs runs on every job and does nothing when the folder already exists.
                    dir.mkdirs();
                    // Every file gets a .jpg name built from the current time in milliseconds,
                    // whatever the URL serves.
                    File file = new File(dir, System.currentTimeMillis() + ".jpg");
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // Any status other than 200 fails the job, and the status goes into the
                    // message passed to onFailure.
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new Exception("下载失败(" + conn.getResponseCode() + ")");
                    }
                    // getContentLength returns -1 when the server sends no length; progress then
                    // reports the bytes written as the total too.
                    final int total = conn.getContentLength();
                    InputStream in = conn.getInputStream();
                    FileOutputStream out = new FileOutputStream(file);
                    byte[] buf = new byte[8192];
                    int n;
                    int written = 0;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        written += n;
                        // The posted Runnable needs a final copy. Each chunk posts one progress
                        // event: a 20000-byte body read in full 8192-byte chunks posts 8192, 16384
                        // and then 20000.
                        final int done = written;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                cb.onLoading(url, done, total > 0 ? total : done);
                            }
                        });
                    }
                    out.close();
                    in.close();
                    conn.disconnect();
                    final String path = file.getAbsolutePath();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            cb.onSuccess(url, path);
                        }
                    });
                } catch (final Exception e) {
                    // Any exception ends here, including the non-200 case above; a null message
                    // falls back to a generic failure text.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            cb.onFailure(url, e.getMessage() == null ? "下载失败" : e.getMessage());
                        }
                    });
                }
            }
        });
    }
}
