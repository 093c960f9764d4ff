/*
 * Image downloader for Universal Image Loader that opens each connection itself with the
 * configured timeouts. For HTTPS it installs a socket factory from an SSLContext whose trust
 * manager passes every check to the platform's default X509 trust manager. It also sets a hostname
 * verifier that defers to the default one, then returns the body as a buffered stream.
 */
package com.brirovio.sina.libcommon.utils;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SafeHttpDownloader extends BaseImageDownloader {

    /**
     * Built once per downloader during field initialisation, before the constructor body runs, and
     * shared by all of that downloader's connections.
     */
    private SSLSocketFactory sslSocketFactory = createSslContext().getSocketFactory();

    public SafeHttpDownloader(Context context) {
        super(context);
    }

    public SafeHttpDownloader(Context context, int connectTimeout, int readTimeout) {
        super(context, connectTimeout, readTimeout);
    }

    final HostnameVerifier hostnameVerifier = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            // Looks up the default verifier on every call, so a later change to it applies here
            // too.
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };

    public SSLContext createSslContext() {
        SSLContext context = null;
        try {
            TrustManager[] trustManagers = {
                    new SystemTrustManager()
            };
            context = SSLContext.getInstance("SSL");
            // Null key managers mean no client certificate is offered; a null SecureRandom selects
            // the default source.
            context.init(null, trustManagers, null);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (Throwable throwable) {

        }
        return context;
    }

    @Override
    protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
        URL url = null;
        try {
            url = new URL(imageUri);
        } catch (MalformedURLException e) {
            // MalformedURLException is an IOException, so it reaches the caller unchanged.
            throw e;
        }

        HttpURLConnection connection = (HttpURLConnection) url.openConnection();

        // connectTimeout and readTimeout come from the values passed to BaseImageDownloader's
        // constructor.
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);

        if (connection instanceof HttpsURLConnection) {
            HttpsURLConnection tmp = (HttpsURLConnection) connection;
            tmp.setSSLSocketFactory(sslSocketFactory);
            tmp.setHostnameVerifier(hostnameVerifier);
        }

        // getInputStream throws for HTTP error statuses such as 404; the body is wrapped in a 32 *
        // 1024 = 32768-byte buffer.
        InputStream imageStream = new BufferedInputStream(connection.getInputStream(), 32 * 1024);
        return imageStream;
    }

    class SystemTrustManager implements TrustManager, X509TrustManager {

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return null;
        }

        public boolean acceptAllChain(X509Certificate certificate[]) {
            return true;
        }

        public boolean acceptAll(X509Certificate certificate[]) {
            return true;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
            systemTrustManager().checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
            // Server chains are judged against the system default trust store, and a chain it
            // rejects fails the connection with CertificateException.
            systemTrustManager().checkServerTrusted(chain, authType);
        }

        // 使用系统默认的证书校验
        private X509TrustManager systemTrustManager() throws CertificateException {
            try {
                // A new factory is built on each check; initialising it with a null KeyStore loads
                // the platform's default trust anchors, and the first X509TrustManager found is
                // used.
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                for (TrustManager manager : factory.getTrustManagers()) {
                    if (manager instanceof X509TrustManager) {
                        return (X509TrustManager) manager;
                    }
                }
            } catch (GeneralSecurityException e) {
                // Setup failures surface as CertificateException, which fails the handshake.
                throw new CertificateException(e);
            }
            throw new CertificateException("No system X509TrustManager");
        }
    }
}
