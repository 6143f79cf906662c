/*
 * Checks TLS host names by handing each call to HttpsURLConnection's default HostnameVerifier. The
 * default is looked up again on every verify, so a changed default takes effect at once.
 */
package hostverify;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/** Checks host names the platform's default way. */
public final class AppHostnameVerifier implements HostnameVerifier {
    @Override
    public boolean verify(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
