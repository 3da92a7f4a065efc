/*
 * Installs a TLS SSLContext built around this trust manager as the default socket factory for
 * HttpsURLConnection. Each client or server check looks up the platform's default X509 trust
 * manager and delegates to it, so the platform's verdict decides. getAcceptedIssuers reports an
 * empty list.
 */
package app.oauth;

import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SystemTrustManager implements X509TrustManager {
    public static final X509Certificate[] CERTS = new X509Certificate[0];
    public static TrustManager[] trustManagers;

    public static void installHttpsDefaults() {
        // The trust manager array is created once and reused on later calls.
        if (trustManagers == null) {
            trustManagers = new TrustManager[]{new SystemTrustManager()};
        }

        SSLContext sc = null;

        try {
            sc = SSLContext.getInstance("TLS");
            sc.init(null, trustManagers, new SecureRandom());
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
        }

        // This replaces the process-wide default for HttpsURLConnection instances created
        // afterwards.
        HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
    }

    // Certificate checks are left to the platform's default trust manager.
    private static X509TrustManager platformTrustManager() throws CertificateException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system default trust store. A new factory
            // is built on every check.
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
        // Reached only when the platform offers no X509TrustManager.
        throw new CertificateException("No X509TrustManager available");
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        platformTrustManager().checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        platformTrustManager().checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // The same shared empty array is returned every time.
        return CERTS;
    }
}
