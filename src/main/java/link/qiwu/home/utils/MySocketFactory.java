/*
 * Provides TLS sockets whose trust rests on one CA certificate. The constructor builds an
 * in-memory KeyStore holding that certificate and derives trust managers from it. An SSLContext is
 * initialised with them, and each socket method then delegates to that context's factory.
 */
package link.qiwu.home.utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * TLS sockets that trust exactly the CA certificate (X.509, PEM or DER) read from the options' stream.
 */
public class MySocketFactory extends SSLSocketFactory {
    /**
     * This is the delegate every override forwards to.
     */
    private final SSLSocketFactory factory;

    public static class SocketFactoryOptions {
        /**
         * The stream is read and then closed by the MySocketFactory constructor, so one options
         * object serves one factory.
         */
        private InputStream caInputStream;

        public SocketFactoryOptions withCaInputStream(InputStream stream) {
            caInputStream = stream;
            return this;
        }
    }

    public MySocketFactory(SocketFactoryOptions options) throws IOException, NoSuchAlgorithmException,
            KeyStoreException, CertificateException, KeyManagementException, UnrecoverableKeyException {
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // load(null, null) initialises an empty store. A KeyStore must be loaded before
        // setCertificateEntry, otherwise it throws KeyStoreException.
        keyStore.load(null, null);
        // try-with-resources closes the caller's stream even when parsing the certificate fails.
        try (InputStream in = options.caInputStream) {
            // A single alias "ca" holds one certificate. generateCertificate reads only the first
            // certificate in the stream, so later ones in a PEM bundle are ignored.
            keyStore.setCertificateEntry("ca", CertificateFactory.getInstance("X.509").generateCertificate(in));
        }
        // The platform's default trust algorithm validates server chains against this store alone,
        // not the system CAs.
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keyStore);
        SSLContext context = SSLContext.getInstance("TLS");
        // Null key managers mean no client certificate is offered, and a null SecureRandom takes
        // the default source.
        context.init(null, tmf.getTrustManagers(), null);
        factory = context.getSocketFactory();
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return factory.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return factory.getSupportedCipherSuites();
    }

    /**
     * The unconnected socket is for callers that connect it themselves later.
     */
    @Override
    public Socket createSocket() throws IOException {
        return factory.createSocket();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // This layers TLS over an already-connected socket, and autoClose decides whether closing
        // the TLS socket also closes s.
        return factory.createSocket(s, host, port, autoClose);
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return factory.createSocket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return factory.createSocket(host, port, localHost, localPort);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return factory.createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return factory.createSocket(address, port, localAddress, localPort);
    }
}
