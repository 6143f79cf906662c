// Stand-in for FileDownloader's FileDownloadUrlConnection (com.liulishuo.filedownloader.connection): a
// connection over java.net.URLConnection with the configured timeouts.
package com.liulishuo.filedownloader.connection;

import com.liulishuo.filedownloader.util.FileDownloadHelper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class FileDownloadUrlConnection implements FileDownloadConnection {
    private final URLConnection connection;

    public FileDownloadUrlConnection(String url, Configuration configuration) throws IOException {
        connection = new URL(url).openConnection();
        if (configuration != null) {
            if (configuration.connectTimeout != null) {
                connection.setConnectTimeout(configuration.connectTimeout);
            }
            if (configuration.readTimeout != null) {
                connection.setReadTimeout(configuration.readTimeout);
            }
        }
    }

    @Override
    public void execute() throws IOException {
        connection.connect();
    }

    @Override
    public int getResponseCode() throws IOException {
        return connection instanceof HttpURLConnection ? ((HttpURLConnection) connection).getResponseCode() : 200;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return connection.getInputStream();
    }

    @Override
    public void ending() {
        if (connection instanceof HttpURLConnection) {
            ((HttpURLConnection) connection).disconnect();
        }
    }

    public static class Configuration {
        Integer connectTimeout;
        Integer readTimeout;

        public Configuration connectTimeout(int timeout) {
            this.connectTimeout = timeout;
            return this;
        }

        public Configuration readTimeout(int timeout) {
            this.readTimeout = timeout;
            return this;
        }
    }

    public static class Creator implements FileDownloadHelper.ConnectionCreator {
        private final Configuration configuration;

        public Creator() {
            this(null);
        }

        public Creator(Configuration configuration) {
            this.configuration = configuration;
        }

        @Override
        public FileDownloadConnection create(String url) throws IOException {
            return new FileDownloadUrlConnection(url, configuration);
        }
    }
}
