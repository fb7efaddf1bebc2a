/*
 * Stand-in for the app's own servers (not the real service): the entry for tests. start() runs one
 * AppServer per JVM on a free loopback port and points this JVM's proxy settings at it (http and
 * https), trusting its certificate, so the app's own URLs reach it unchanged. Call it before the
 * app sends anything.
 */
package com.priralio.system.stub.server;

import java.io.IOException;

public final class StubServer {

    private static AppServer sServer;

    private StubServer() {
    }

    public static synchronized AppServer start() {
        if (sServer == null) {
            try {
                sServer = new AppServer(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            sServer.tls().trustInThisJvm();
        }
        String port = String.valueOf(sServer.port());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", port);
        // the app's hosts are all proxied; only loopback stays direct
        System.setProperty("http.nonProxyHosts", "localhost|127.*|[::1]");
        return sServer;
    }

    /** What the stand-in keeps, for tests that check what reached it. */
    public static Store store() {
        return start().store;
    }
}
