// Stand-in for FileDownloader's FileDownloadOutputStream (com.liulishuo.filedownloader.stream): the file
// a download writes into (implemented by the app's file.BufferedFileWriter).
package com.liulishuo.filedownloader.stream;

import java.io.IOException;

public interface FileDownloadOutputStream {
    void write(byte[] b, int off, int len) throws IOException;

    void flushAndSync() throws IOException;

    void close() throws IOException;

    void seek(long offset) throws IOException;

    void setLength(long newLength) throws IOException;
}
