/*
 * Downloads one URL into a file and blocks until done. A response other than 200 throws
 * IOException before the file is touched, and the connection is disconnected in every case.
 */
package downloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking download of one URL into a file; callers run it off the main thread.
 */
public final class FileDownloader {
    public final String url;

    public FileDownloader(String url) {
        this.url = url;
    }

    public void downloadTo(String path) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Any other code, including other 2xx codes, throws with the code and URL in the
            // message.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            File file = new File(path);
            // The mkdirs result is ignored; if the folder can't be made, FileOutputStream throws
            // instead.
            file.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                // Copies in 8 KB chunks until read returns -1 and overwrites any existing file at
                // the path.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
        } finally {
            connection.disconnect();
        }
    }
}
