// Stand-in for FileDownloader's BaseDownloadTask (com.liulishuo.filedownloader): one download, set up
// by its setters and run by start().
package com.liulishuo.filedownloader;

public interface BaseDownloadTask {
    BaseDownloadTask setPath(String path);

    BaseDownloadTask setListener(FileDownloadListener listener);

    BaseDownloadTask setCallbackProgressTimes(int times);

    BaseDownloadTask setMinIntervalUpdateSpeed(int minIntervalUpdateSpeedMs);

    BaseDownloadTask setTag(Object tag);

    Object getTag();

    String getUrl();

    String getPath();

    /** Starts the download; returns the task's id. */
    int start();
}
