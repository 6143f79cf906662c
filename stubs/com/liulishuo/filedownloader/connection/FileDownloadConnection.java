// Stand-in for FileDownloader's FileDownloadConnection (com.liulishuo.filedownloader.connection).
package com.liulishuo.filedownloader.connection;

import java.io.IOException;
import java.io.InputStream;

public interface FileDownloadConnection {
    void execute() throws IOException;

    int getResponseCode() throws IOException;

    InputStream getInputStream() throws IOException;

    void ending();
}
