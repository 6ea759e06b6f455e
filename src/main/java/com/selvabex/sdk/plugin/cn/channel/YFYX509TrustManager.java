/*
 * Hands every certificate check to the platform's default X509 trust manager. The constructor
 * finds it once, from a TrustManagerFactory initialised with the system key store, and the three
 * overrides pass straight through to it.
 */
package com.selvabex.sdk.plugin.cn.channel;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * The SDK's X509 trust manager: checks certificates against the device's trusted roots.
 */
public class YFYX509TrustManager implements X509TrustManager {

    private final X509TrustManager systemTrustManager;

    /**
     * Throws whatever the factory lookup throws, or IllegalStateException when no X509 manager is
     * offered.
     */
    public YFYX509TrustManager() throws Exception {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory use the platform's default trusted roots.
        factory.init((KeyStore) null);
        X509TrustManager found = null;
        // If several X509 managers come back, the last one is kept; if none does, found stays null
        // and the check below throws.
        for (TrustManager tm : factory.getTrustManagers()) {
            if (tm instanceof X509TrustManager) {
                found = (X509TrustManager) tm;
            }
        }
        if (found == null) {
            throw new IllegalStateException("no X509TrustManager");
        }
        systemTrustManager = found;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        systemTrustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        systemTrustManager.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return systemTrustManager.getAcceptedIssuers();
    }
}
