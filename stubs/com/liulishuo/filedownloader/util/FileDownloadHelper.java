// Stand-in for FileDownloader's FileDownloadHelper (com.liulishuo.filedownloader.util): the creator types
// (connections for downloads; output streams, implemented by the app's file.BufferedFileWriter).
package com.liulishuo.filedownloader.util;

import com.liulishuo.filedownloader.connection.FileDownloadConnection;
import com.liulishuo.filedownloader.stream.FileDownloadOutputStream;

import java.io.File;
import java.io.IOException;

public class FileDownloadHelper {

    public interface ConnectionCreator {
        FileDownloadConnection create(String url) throws IOException;
    }

    public interface OutputStreamCreator {
        FileDownloadOutputStream create(File file) throws IOException;

        boolean supportSeek();
    }
}
