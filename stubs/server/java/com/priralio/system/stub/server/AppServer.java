/*
 * Stand-in for the app's own servers (accounts, policies, medical cards, housing fund, coupons,
 * brokers, messages, news, banners, start-up and H5 packages, drugs and places, statistics, app
 * update). The real ones query insurers' and social-security systems and are not rebuilt: this
 * small HTTP server answers every endpoint the app calls, keeps what the app sends in memory and
 * reads the content nobody creates from the data files in stubs/server/resources/stub-server.
 *
 * It listens on a loopback port and is reached as an HTTP proxy, so the app's URLs stay as written:
 * plain requests come with absolute URIs, https ones through CONNECT and TLS with a certificate
 * made by ServerTls. Endpoints are told apart by path, whatever the host.
 * Start: StubServer.start() in a test JVM, or AppServer.main (see README, "Stand-ins").
 */
package com.priralio.system.stub.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.SSLSocket;

public class AppServer {

    /** One endpoint's answer. */
    interface Handler {
        void handle(Exchange ex);
    }

    private final Map<String, Handler> mRoutes = new HashMap<String, Handler>();
    private final ServerSocket mSocket;
    private final ExecutorService mPool;
    private final ServerTls mTls;
    public final Store store;

    public AppServer(int port) throws IOException {
        store = new Store();
        mTls = new ServerTls();
        new UserApi(store).register(this);
        new AccountApi(store).register(this);
        new PolicyApi(store).register(this);
        new ContentApi(store).register(this);
        mSocket = new ServerSocket();
        mSocket.setReuseAddress(true);
        mSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        mPool = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "stub-server");
                thread.setDaemon(true);
                return thread;
            }
        });
        mPool.execute(new Runnable() {
            @Override
            public void run() {
                accept();
            }
        });
    }

    public int port() {
        return mSocket.getLocalPort();
    }

    public ServerTls tls() {
        return mTls;
    }

    void route(String path, Handler handler) {
        mRoutes.put(path, handler);
    }

    private void accept() {
        while (!mSocket.isClosed()) {
            try {
                final Socket socket = mSocket.accept();
                mPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        serve(socket, null);
                    }
                });
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Answers requests on one connection until the peer closes it. */
    private void serve(Socket socket, String tunnelHost) {
        try {
            socket.setSoTimeout(120 * 1000);
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            while (true) {
                String line = readLine(in);
                if (line == null || line.isEmpty()) {
                    break;
                }
                String[] parts = line.split(" ");
                if (parts.length < 3) {
                    break;
                }
                Map<String, String> headers = readHeaders(in);
                if ("CONNECT".equalsIgnoreCase(parts[0])) {
                    out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    out.flush();
                    String host = parts[1].split(":")[0];
                    SSLSocket tls = mTls.wrap(socket, host);
                    serve(tls, host);
                    return;
                }
                byte[] body = readBody(in, headers);
                Exchange ex = exchange(parts[1], tunnelHost, headers, body);
                dispatch(ex);
                boolean close = "close".equalsIgnoreCase(headers.get("connection"))
                        || "close".equalsIgnoreCase(headers.get("proxy-connection"));
                write(out, ex, close);
                if (close) {
                    break;
                }
            }
        } catch (IOException | RuntimeException e) {
            // the peer went away or sent something this stand-in does not read
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    private static Exchange exchange(String target, String tunnelHost, Map<String, String> headers, byte[] body) {
        String host = tunnelHost != null ? tunnelHost : headers.get("host");
        String path = target;
        String query = null;
        try {
            URI uri = new URI(target);
            if (uri.getHost() != null) {
                host = uri.getHost();
            }
            path = uri.getRawPath();
            query = uri.getRawQuery();
        } catch (URISyntaxException e) {
            int q = target.indexOf('?');
            if (q >= 0) {
                path = target.substring(0, q);
                query = target.substring(q + 1);
            }
        }
        if (path == null || path.isEmpty()) {
            path = "/";
        }
        return new Exchange(host, path, query, headers, body);
    }

    private void dispatch(Exchange ex) {
        synchronized (store) {
            store.requests.add(ex.path);
        }
        String key = ex.path.replaceAll("/+", "/");
        // the push server's calls all go to index.php?c=Alias&a=...
        if (key.endsWith("/index.php") && ex.has("c") && ex.has("a")) {
            key = ex.str("c") + "/" + ex.str("a");
        }
        Handler handler = mRoutes.get(key);
        if (handler == null && key.startsWith("/stub/")) {
            handler = mRoutes.get("/stub/");
        }
        // pictures and packages the app names by full URL (test screens, third-party head images)
        if (handler == null && key.toLowerCase(Locale.ROOT).matches(".*\\.(png|jpe?g|gif|apk)$")) {
            handler = mRoutes.get("*.file");
        }
        try {
            if (handler == null) {
                ex.notFound();
            } else {
                handler.handle(ex);
            }
        } catch (RuntimeException e) {
            ex.status = 500;
            ex.json(Json.obj("status", 500, "code", 500, "msg", String.valueOf(e)));
        }
    }

    private static void write(OutputStream out, Exchange ex, boolean close) throws IOException {
        byte[] body = ex.answer;
        String type = ex.contentType;
        // the answer goes back in the app's codec when the request came in it, or asks for it
        if (ex.answerIsJson && (ex.encoded || "1".equals(ex.header("accept-entry")))) {
            body = AppCodec.encode(new String(body, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            type = "text/plain; charset=utf-8";
        }
        StringBuilder head = new StringBuilder();
        head.append("HTTP/1.1 ").append(ex.status).append(ex.status == 200 ? " OK" : " Error").append("\r\n");
        head.append("Content-Type: ").append(type).append("\r\n");
        head.append("Content-Length: ").append(body.length).append("\r\n");
        head.append("Connection: ").append(close ? "close" : "keep-alive").append("\r\n\r\n");
        out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    /** Reads byte by byte, so nothing is buffered past the head (TLS may follow a CONNECT). */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0) {
            if (c == '\n') {
                break;
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        if (c < 0 && line.size() == 0) {
            return null;
        }
        return new String(line.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> readHeaders(InputStream in) throws IOException {
        Map<String, String> headers = new HashMap<String, String>();
        String line;
        while ((line = readLine(in)) != null && !line.isEmpty()) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
            }
        }
        return headers;
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            while (true) {
                String size = readLine(in);
                int n = size == null ? 0 : Integer.parseInt(size.split(";")[0].trim(), 16);
                if (n == 0) {
                    readLine(in);
                    break;
                }
                copy(in, body, n);
                readLine(in);
            }
        } else if (headers.containsKey("content-length")) {
            copy(in, body, Integer.parseInt(headers.get("content-length")));
        }
        return body.toByteArray();
    }

    private static void copy(InputStream in, ByteArrayOutputStream out, int n) throws IOException {
        byte[] buffer = new byte[8192];
        while (n > 0) {
            int read = in.read(buffer, 0, Math.min(buffer.length, n));
            if (read < 0) {
                throw new IOException("body cut short");
            }
            out.write(buffer, 0, read);
            n -= read;
        }
    }

    /**
     * Runs the stand-in on its own: java ... AppServer [port]. A JVM that runs the app then uses
     * -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT (and https.* with the printed CA trusted).
     */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8899;
        AppServer server = new AppServer(port);
        java.io.File ca = java.io.File.createTempFile("stub-server-ca", ".pem");
        java.nio.file.Files.write(ca.toPath(), server.tls().caPem().getBytes(StandardCharsets.US_ASCII));
        System.out.println("stand-in for the app's servers: proxy 127.0.0.1:" + server.port()
                + ", CA certificate " + ca.getAbsolutePath());
        Thread.currentThread().join();
    }
}
