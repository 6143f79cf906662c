// Part of the FileDownloader stand-in (see FileDownloader): the task that does the download. The file is
// written beside its path as <path>.temp and renamed when complete; parent folders are made.
package com.liulishuo.filedownloader;

import android.os.Handler;
import android.os.Looper;

import com.liulishuo.filedownloader.connection.FileDownloadConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

final class DownloadTask implements BaseDownloadTask {
    private static final ExecutorService workers = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, "FileDownloader");
        t.setDaemon(true);
        return t;
    });
    private static final AtomicInteger ids = new AtomicInteger();

    private final String url;
    private String path;
    private FileDownloadListener listener;
    private Object tag;
    private int callbackProgressTimes = 100;
    private final Handler main = new Handler(Looper.getMainLooper());

    DownloadTask(String url) {
        this.url = url;
    }

    @Override
    public BaseDownloadTask setPath(String path) {
        this.path = path;
        return this;
    }

    @Override
    public BaseDownloadTask setListener(FileDownloadListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public BaseDownloadTask setCallbackProgressTimes(int times) {
        this.callbackProgressTimes = times;
        return this;
    }

    @Override
    public BaseDownloadTask setMinIntervalUpdateSpeed(int minIntervalUpdateSpeedMs) {
        return this;
    }

    @Override
    public BaseDownloadTask setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    @Override
    public Object getTag() {
        return tag;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public int start() {
        int id = ids.incrementAndGet();
        tell(l -> l.pending(this, 0, -1));
        workers.execute(() -> {
            try {
                long size = download();
                if (callbackProgressTimes > 0) {
                    tell(l -> l.progress(this, (int) size, (int) size));
                }
                tell(l -> l.completed(this));
            } catch (Exception e) {
                tell(l -> l.error(this, e));
            }
        });
        return id;
    }

    private long download() throws IOException {
        if (path == null) {
            throw new IOException("No path set for " + url);
        }
        File target = new File(path);
        File temp = new File(path + ".temp");
        File dir = target.getAbsoluteFile().getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        FileDownloadConnection conn = FileDownloader.connectionCreator.create(url);
        long size = 0;
        try {
            conn.execute();
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; size += n) {
                    out.write(buf, 0, n);
                }
            }
        } finally {
            conn.ending();
        }
        if (target.exists() && !target.delete() || !temp.renameTo(target)) {
            throw new IOException("Cannot write " + target);
        }
        return size;
    }

    private interface Call {
        void on(FileDownloadListener l);
    }

    private void tell(Call call) {
        final FileDownloadListener l = listener;
        if (l != null) {
            main.post(() -> call.on(l));
        }
    }
}
