/*
 * Decides whether an HTTPS server's certificate chain is trusted. The constructor loads a CA
 * certificate from the asset "verisign.cer" and finds the platform's default X509TrustManager,
 * caching both in static fields shared by every instance. checkServerTrusted first tries the
 * bundled CA for chains whose leaf subject contains ".taobao.com" or ".alipay.com", walking the
 * chain for a valid certificate it signed and accepting at once. In all other cases it hands the
 * chain to the system trust manager, and throws if none was found. Client chains are not checked
 * and getAcceptedIssuers returns null.
 */
package com.taobao.android.ssologinwrapper.remote.httpscer;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TaoX509TrustManager implements X509TrustManager {
    /**
     * Both static fields are filled at most once per process while loading succeeds; a failed load
     * leaves null so the next instance tries again.
     */
    private static Certificate    caCertificate       = null;
    private static X509TrustManager systemTrustManager   = null;
    /**
     * Used only to open the certificate asset in the constructor.
     */
    private        Context        context;

    public TaoX509TrustManager(Context context) {
        this.context = context;
        if (caCertificate == null) {
            InputStream inputStream = null;
            try {
                CertificateFactory instance = CertificateFactory.getInstance("X.509");
                inputStream = this.context.getAssets().open("verisign.cer");
                caCertificate = instance.generateCertificate(inputStream);
            } catch (Exception exception) {
                exception.printStackTrace();
                caCertificate = null;
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        // A failure to close the stream escapes the constructor unchecked through
                        // sneakyThrow.
                        throw sneakyThrow(e);
                    }
                }
            }
        }
        // init with a null KeyStore gives the platform's default trust anchors; the first
        // X509TrustManager found is kept, and if there is none the field stays null and
        // checkServerTrusted later throws.
        try {
            if (systemTrustManager == null) {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                TrustManager[] trustManagers = factory.getTrustManagers();
                int i = 0;
                while (i < trustManagers.length) {
                    if (trustManagers[i] instanceof X509TrustManager) {
                        systemTrustManager = (X509TrustManager) trustManagers[i];
                        return;
                    }
                    i++;
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            systemTrustManager = null;
        }
    }

    /**
     * Returns without inspecting the chain, so no client chain is rejected.
     */
    @Override
    public void checkClientTrusted(X509Certificate[] x509CertificateArr, String str) {
    }

    @Override
    public void checkServerTrusted(X509Certificate[] x509CertificateArr, String str) throws CertificateException {
        // Without the bundled CA, every chain goes straight to the system trust manager.
        if (caCertificate != null) {
            boolean trustedHost = false;
            if (x509CertificateArr.length > 0) {
                try {
                    // Only the leaf's RFC 2253 name is tested by substring:
                    // "CN=login.taobao.com,O=..." matches, while "CN=taobao.com" does not because
                    // the leading dot is required; an exception here leaves the host unmatched.
                    String subjectName = x509CertificateArr[0].getSubjectX500Principal().getName();
                    trustedHost = subjectName.contains(".taobao.com") || subjectName.contains(".alipay.com");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (trustedHost) {
                // Accept the chain as soon as one valid certificate is signed by the bundled CA,
                // provided every certificate below it is signed by the next one in the chain
                for (int i = 0; i < x509CertificateArr.length; i++) {
                    X509Certificate x509Certificate = x509CertificateArr[i];
                    try {
                        // An expired or not-yet-valid certificate ends the whole check with that
                        // exception, without trying the system trust manager; other exceptions
                        // from this call are ignored.
                        x509Certificate.checkValidity();
                    } catch (CertificateExpiredException e2) {
                        new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                        throw e2;
                    } catch (CertificateNotYetValidException e3) {
                        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                        new StringBuilder("cert checkValidity CertificateNotYetValidException:")
                                .append(x509Certificate.getSubjectDN().toString()).append(" t:").append(date);
                        throw e3;
                    } catch (Exception e4) {
                    }
                    boolean verifyFailed = false;
                    try {
                        // Any exception from verify counts as the certificate not being signed by
                        // the bundled CA.
                        x509Certificate.verify(caCertificate.getPublicKey());
                    } catch (InvalidKeyException e5) {
                        e5.getMessage();
                        verifyFailed = true;
                    } catch (NoSuchAlgorithmException e6) {
                        e6.getMessage();
                        verifyFailed = true;
                    } catch (NoSuchProviderException e7) {
                        e7.getMessage();
                        verifyFailed = true;
                    } catch (SignatureException e8) {
                        e8.getMessage();
                        verifyFailed = true;
                    } catch (Exception e9) {
                        e9.printStackTrace();
                        verifyFailed = true;
                    }
                    // Acceptance here skips the system trust manager entirely.
                    if (!verifyFailed) {
                        new StringBuilder("--- verify success:").append(x509Certificate.getSubjectDN());
                        return;
                    }
                    // For a chain [leaf, intermediate, root] where only the intermediate is signed
                    // by the bundled CA, the leaf passes isIssuedBy against the intermediate, and
                    // the intermediate then verifies and returns. The last certificate has no
                    // issuer, so the walk breaks there.
                    X509Certificate issuer = i + 1 < x509CertificateArr.length ? x509CertificateArr[i + 1] : null;
                    if (!isIssuedBy(x509Certificate, issuer)) {
                        break;
                    }
                }
            }
        }
        // Reached when the CA did not load, the host did not match, or the chain walk found no
        // certificate signed by the CA.
        if (systemTrustManager == null) {
            throw new CertificateException("no system trust manager available");
        }
        try {
            systemTrustManager.checkServerTrusted(x509CertificateArr, str);
        } catch (CertificateException e10) {
            if (x509CertificateArr.length > 0) {
                x509CertificateArr[0].getSubjectDN().toString();
            }
            throw e10;
        } catch (Exception e11) {
            e11.printStackTrace();
            if (x509CertificateArr.length > 0) {
                x509CertificateArr[0].getSubjectDN().toString();
            }
            // Exceptions that are not CertificateException are wrapped, so callers only ever see
            // CertificateException from the system check.
            throw new CertificateException(e11);
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // Returns null rather than an array of issuers.
        return null;
    }

    // Checks that the certificate is signed by the given issuing CA certificate
    private static boolean isIssuedBy(X509Certificate certificate, X509Certificate issuer) {
        // The issuer must be a CA (getBasicConstraints is -1 for non-CA certificates) and its
        // subject must equal the certificate's issuer name before the signature is checked; a null
        // issuer, as for the last certificate, fails.
        if (issuer == null || issuer.getBasicConstraints() < 0
                || !certificate.getIssuerX500Principal().equals(issuer.getSubjectX500Principal())) {
            return false;
        }
        try {
            certificate.verify(issuer.getPublicKey());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at run time, so the original checked exception is thrown unchanged;
        // the RuntimeException return type only lets callers write "throw sneakyThrow(e)".
        throw (T) thrown;
    }
}
