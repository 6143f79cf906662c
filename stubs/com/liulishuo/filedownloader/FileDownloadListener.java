// Stand-in for FileDownloader's FileDownloadListener (com.liulishuo.filedownloader): what a task tells as
// it runs, on the main thread.
package com.liulishuo.filedownloader;

public abstract class FileDownloadListener {
    protected abstract void pending(BaseDownloadTask task, int soFarBytes, int totalBytes);

    protected abstract void progress(BaseDownloadTask task, int soFarBytes, int totalBytes);

    protected abstract void completed(BaseDownloadTask task);

    protected abstract void paused(BaseDownloadTask task, int soFarBytes, int totalBytes);

    protected abstract void error(BaseDownloadTask task, Throwable e);

    protected abstract void warn(BaseDownloadTask task);
}
