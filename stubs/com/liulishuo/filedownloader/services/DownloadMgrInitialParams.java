// Stand-in for FileDownloader's DownloadMgrInitialParams (com.liulishuo.filedownloader.services): the
// set-up chain of FileDownloader.setupOnApplicationOnCreate.
package com.liulishuo.filedownloader.services;

import com.liulishuo.filedownloader.util.FileDownloadHelper;

public class DownloadMgrInitialParams {

    public static class InitCustomMaker {
        private final Sink sink;
        private FileDownloadHelper.ConnectionCreator connectionCreator;

        /** Sink: where commit() puts the chosen settings. */
        public InitCustomMaker(Sink sink) {
            this.sink = sink;
        }

        public InitCustomMaker connectionCreator(FileDownloadHelper.ConnectionCreator creator) {
            this.connectionCreator = creator;
            return this;
        }

        public void commit() {
            if (connectionCreator != null) {
                sink.connectionCreator(connectionCreator);
            }
        }

        public interface Sink {
            void connectionCreator(FileDownloadHelper.ConnectionCreator creator);
        }
    }
}
