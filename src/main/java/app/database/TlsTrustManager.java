package app.database;

import app.net.ssl.CertTrustManager;

/**
 * Trust manager used with the TLS 1.2 socket factory on old devices: the platform's checks.
 */
class TlsTrustManager extends CertTrustManager {

    /**
     * Package-private, so only code in app.database creates it.
     */
    TlsTrustManager() {
        super(true);
    }
}
