/*
 * Provides the pieces for TLS connections. One hostname verifier is shared by every caller, and
 * each call to createSslSocketFactory builds a new socket factory whose trust manager is loaded
 * from a keystore asset.
 */
package com.huawei.hms.framework.network.grs;

import android.content.Context;

import sslsocket.KeyStoreSslSocketFactory;
import sslsocket.KeyStoreTrustManager;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

/**
 * SSL 연결을 위한 도구 클래스
 */
public class GrsSslHelper {

    /**
     * Created once when the class loads and returned to every caller.
     */
    private static final HostnameVerifier HOSTNAME_VERIFIER = new hostverify.AppHostnameVerifier();

    /**
     * HostnameVerifier를 반환
     *
     * @return HostnameVerifier
     */
    public static HostnameVerifier getHostnameVerifier() {
        return HOSTNAME_VERIFIER;
    }

    /**
     * SSLSocketFactory 생성
     *
     * @param context Context
     * @return SSLSocketFactory
     */
    public static SSLSocketFactory createSslSocketFactory(Context context) {
        try {
            // The asset path is the prefix from GrsApp's getBrand("/") followed by grs_sp.bks.
            InputStream in = context.getAssets().open(GrsApp.getInstance().getBrand("/") + "grs_sp.bks");
            KeyStoreTrustManager trustManager = new KeyStoreTrustManager(in);
            return new KeyStoreSslSocketFactory(trustManager);
        } catch (IOException | NoSuchAlgorithmException | KeyManagementException exp) {
            // Checked failures, such as a missing asset, are rethrown unchecked as AssertionError,
            // so callers need no catch.
            throw new AssertionError(exp);
        }
    }
}
