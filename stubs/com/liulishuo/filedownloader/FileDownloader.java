// Stand-in for FileDownloader (com.liulishuo.filedownloader:library). The served library downloads in a
// service it binds or starts, and the JVM host (Robolectric) runs no services, so this replacement does
// the download itself: a task GETs its URL on a worker thread through the set-up connection creator and
// writes the file at its path; the listener hears of it on the main thread.
package com.liulishuo.filedownloader;

import android.app.Application;

import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;
import com.liulishuo.filedownloader.services.DownloadMgrInitialParams;
import com.liulishuo.filedownloader.util.FileDownloadHelper;

public class FileDownloader {
    private static final FileDownloader impl = new FileDownloader();
    static volatile FileDownloadHelper.ConnectionCreator connectionCreator = new FileDownloadUrlConnection.Creator();

    public static DownloadMgrInitialParams.InitCustomMaker setupOnApplicationOnCreate(Application application) {
        return new DownloadMgrInitialParams.InitCustomMaker(creator -> connectionCreator = creator);
    }

    public static FileDownloader getImpl() {
        return impl;
    }

    public BaseDownloadTask create(String url) {
        return new DownloadTask(url);
    }
}
