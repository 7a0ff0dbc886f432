/*
 * An X509TrustManager that hands its server checks to the platform's default trust manager, plus a
 * factory that builds an SSLSocketFactory around it. createSocketFactory puts a new instance into
 * an SSLContext. During a handshake, checkServerTrusted looks up the platform manager afresh and
 * lets it decide, so a chain it rejects aborts the connection.
 */
package cn.valvorix.ad.sdk.util;

import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * A X509TrustManager that checks server certificates against the platform's trusted ones and provides a factory method for SSLSocketFactories using it.
 */
public class TrustAllSocketFactory implements X509TrustManager {

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // The platform manager is looked up on every check rather than cached, so each handshake
        // builds a new TrustManagerFactory.
        platformTrustManager().checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return null;
    }

    /**
     * Initialising with a null KeyStore loads the platform's default trusted certificates, and the
     * first X509TrustManager found is used. Setup errors are wrapped in CertificateException so
     * they fail the handshake just like a rejected certificate.
     */
    private static X509TrustManager platformTrustManager() throws CertificateException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
        throw new CertificateException("no platform trust manager");
    }

    public static SSLSocketFactory createSocketFactory() throws NoSuchAlgorithmException, NoSuchProviderException, KeyManagementException {
        TrustManager[] trustAllCerts = new TrustManager[] { new TrustAllSocketFactory() };
        SSLContext sslContext = SSLContext.getInstance("SSL", "");
        // No key managers are given, so this side presents no client certificate.
        sslContext.init(null, trustAllCerts, new SecureRandom());
        return sslContext.getSocketFactory();
    }
}
