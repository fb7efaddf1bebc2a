/*
 * Stand-in for the app's own servers (not the real service): the TLS side of the proxy. A CA made
 * at start signs one certificate per host that is asked for through CONNECT; trustInThisJvm() makes
 * the JVM that runs the app trust that CA (HttpsURLConnection, the default SSLContext and the
 * default trust store that okhttp 2 reads).
 */
package com.priralio.system.stub.server;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

public class ServerTls {

    private static final char[] PASSWORD = "stub-server".toCharArray();
    private static final long DAY = 24L * 3600 * 1000;

    private final AtomicLong mSerial = new AtomicLong(System.currentTimeMillis());
    private final KeyPair mCaKeys;
    private final X509Certificate mCa;
    private final Map<String, SSLContext> mContexts = new HashMap<String, SSLContext>();

    ServerTls() {
        try {
            mCaKeys = newKeys();
            X500Name name = new X500Name("CN=stand-in for the app's servers");
            X509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(name, serial(),
                    new Date(System.currentTimeMillis() - DAY), new Date(System.currentTimeMillis() + 3650 * DAY),
                    name, mCaKeys.getPublic());
            builder.addExtension(Extension.basicConstraints, true, new BasicConstraints(true));
            mCa = sign(builder);
        } catch (GeneralSecurityException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String caPem() {
        try {
            return "-----BEGIN CERTIFICATE-----\n"
                    + Base64.getMimeEncoder(64, "\n".getBytes()).encodeToString(mCa.getEncoded())
                    + "\n-----END CERTIFICATE-----\n";
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Turns the tunnelled connection into the server end of a TLS session for host. */
    SSLSocket wrap(Socket socket, String host) throws IOException {
        SSLSocket tls = (SSLSocket) context(host).getSocketFactory()
                .createSocket(socket, host, socket.getPort(), true);
        tls.setUseClientMode(false);
        tls.startHandshake();
        return tls;
    }

    private synchronized SSLContext context(String host) throws IOException {
        SSLContext context = mContexts.get(host);
        if (context != null) {
            return context;
        }
        try {
            KeyPair keys = newKeys();
            JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(mCa, serial(),
                    new Date(System.currentTimeMillis() - DAY), new Date(System.currentTimeMillis() + 3650 * DAY),
                    new X500Name("CN=" + host), keys.getPublic());
            builder.addExtension(Extension.subjectAlternativeName, false,
                    new GeneralNames(new GeneralName(GeneralName.dNSName, host)));
            X509Certificate cert = sign(builder);
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(null, null);
            store.setKeyEntry("host", keys.getPrivate(), PASSWORD, new Certificate[]{cert, mCa});
            // the JVM's own TLS provider (Conscrypt under Robolectric, SunJSSE elsewhere)
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(store, PASSWORD);
            context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        mContexts.put(host, context);
        return context;
    }

    /** Makes this JVM trust the stand-in's CA, for every https client the app uses. */
    public void trustInThisJvm() {
        try {
            KeyStore trust = KeyStore.getInstance("PKCS12");
            trust.load(null, null);
            trust.setCertificateEntry("stub-server-ca", mCa);
            File file = File.createTempFile("stub-server-trust", ".p12");
            file.deleteOnExit();
            OutputStream out = new FileOutputStream(file);
            try {
                trust.store(out, PASSWORD);
            } finally {
                out.close();
            }
            System.setProperty("javax.net.ssl.trustStore", file.getAbsolutePath());
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trust);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, tmf.getTrustManagers(), null);
            SSLContext.setDefault(context);
            HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
        } catch (GeneralSecurityException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private BigInteger serial() {
        return BigInteger.valueOf(mSerial.incrementAndGet());
    }

    private static KeyPair newKeys() throws GeneralSecurityException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        return generator.generateKeyPair();
    }

    private X509Certificate sign(X509v3CertificateBuilder builder) throws GeneralSecurityException {
        try {
            return new JcaX509CertificateConverter().getCertificate(
                    builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(mCaKeys.getPrivate())));
        } catch (org.bouncycastle.operator.OperatorCreationException e) {
            throw new GeneralSecurityException(e);
        }
    }
}
