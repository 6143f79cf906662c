/*
 * Builds an X509 trust manager from a keystore read from a stream and forwards all three trust
 * checks to it. The constructor loads the store and feeds it to the platform's default
 * TrustManagerFactory. It keeps the first trust manager that factory returns. The stream is closed
 * whether loading succeeds or fails.
 */
package sslsocket;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/** Trusts the certificates of a keystore stream (BKS where the platform has it). */
public final class KeyStoreTrustManager implements X509TrustManager {
    private final X509TrustManager delegate;

    public KeyStoreTrustManager(InputStream in) throws IOException, NoSuchAlgorithmException {
        try {
            KeyStore keyStore;
            try {
                // Platforms without the BKS type throw here, and the platform's default keystore
                // type is used instead.
                keyStore = KeyStore.getInstance("BKS");
            } catch (KeyStoreException e) {
                keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            }
            keyStore.load(in, null);
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init(keyStore);
            // The default factory gives one X509 trust manager.
            delegate = (X509TrustManager) factory.getTrustManagers()[0];
        } catch (KeyStoreException | CertificateException e) {
            // Keystore and certificate errors leave as IOException. NoSuchAlgorithmException is
            // declared and passes through unwrapped.
            throw new IOException(e);
        } finally {
            // Closes the caller's stream in every case, so the caller must not reuse it
            // afterwards.
            in.close();
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        delegate.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        delegate.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return delegate.getAcceptedIssuers();
    }
}
