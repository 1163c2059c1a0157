/*
 * Wraps the first X509 trust manager of the platform's default factory. Client checks and accepted
 * issuers go straight to it, while server checks run it first and, in strict mode, also check the
 * dates of the server's own certificate.
 */
package app.net.ssl;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Checks server certificates with the platform's trust store; when strict, the server
 * certificate must also be within its validity period at the time of the check.
 */
public class CertTrustManager implements X509TrustManager {

    private final X509TrustManager platform;
    private final boolean strict;

    public CertTrustManager(boolean strict) {
        this.strict = strict;
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trust store.
            factory.init((KeyStore) null);
            X509TrustManager found = null;
            // Takes the first X509TrustManager the factory returns; if there is none, construction
            // throws instead of leaving platform null.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    found = (X509TrustManager) manager;
                    break;
                }
            }
            if (found == null) {
                throw new IllegalStateException("no X509TrustManager");
            }
            platform = found;
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        platform.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // The platform check runs first and its CertificateException propagates, so the date check
        // below runs only on chains the platform already accepted.
        platform.checkServerTrusted(chain, authType);
        if (strict && chain != null && chain.length > 0) {
            // checkValidity compares chain[0], the server's own certificate, with the current time
            // and throws CertificateExpiredException or CertificateNotYetValidException; this
            // extra check covers only that first certificate.
            chain[0].checkValidity();
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return platform.getAcceptedIssuers();
    }
}
