package com.priralio.system.volley.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.priralio.system.Loopback;
import com.priralio.system.model.MultipartRequestParams;
import com.priralio.system.utils.AndroidUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's encoded requests against a loopback server: the body the server receives and the
 * reply the listener gets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DESJsonObjectRequestTest {

    private HttpServer server;
    private RequestQueue queue;
    /** what the server received: body, content type and Accept-Entry header */
    private final AtomicReference<String> body = new AtomicReference<String>();
    private final AtomicReference<String> contentType = new AtomicReference<String>();
    private final AtomicReference<String> acceptEntry = new AtomicReference<String>();
    /** what the server answers */
    private volatile String reply;

    @Before
    public void setUp() throws IOException {
        server = Loopback.start(new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                contentType.set(exchange.getRequestHeaders().getFirst("Content-Type"));
                acceptEntry.set(exchange.getRequestHeaders().getFirst("Accept-Entry"));
                body.set(new String(Loopback.readAll(exchange.getRequestBody()), "ISO-8859-1"));
                Loopback.reply(exchange, reply.getBytes("UTF-8"));
            }
        });
        queue = Volley.newRequestQueue(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        queue.stop();
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Test
    public void encodedJsonGoesOutAndEncodedReplyComesBack() throws Exception {
        reply = AndroidUtils.encodeString(new JSONObject().put("status", "1").put("Version", 7));
        JSONObject params = new JSONObject().put("Uid", 42).put("name", "张三");
        Listener listener = new Listener();

        queue.add(new DESJsonObjectRequest(url("/user/userInfo"), params, listener, listener));
        await(listener);

        assertNull(listener.error.get());
        assertEquals(7, listener.response.get().getInt("Version"));
        JSONObject sent = new JSONObject(AndroidUtils.decodeString(body.get()));
        assertEquals(42, sent.getInt("Uid"));
        assertEquals("张三", sent.getString("name"));
        assertEquals("1", acceptEntry.get());
    }

    @Test
    public void replyThatDoesNotDecodeIsAParseError() throws Exception {
        reply = "{\"status\":1}";
        Listener listener = new Listener();

        queue.add(new DESJsonObjectRequest(url("/user/userInfo"), new JSONObject(), listener, listener));
        await(listener);

        assertNull(listener.response.get());
        assertTrue(listener.error.get() instanceof ParseError);
    }

    @Test
    public void multipartCarriesPostdataAndFileParts() throws Exception {
        reply = AndroidUtils.encodeString(new JSONObject().put("status", "1"));
        MultipartRequestParams params = new MultipartRequestParams();
        params.put("postdata", "ENCODED");
        InputStream image = new ByteArrayInputStream("PNGDATA".getBytes("UTF-8"));
        params.put("imageload[0]", image, "a.png", "image/png");
        Listener listener = new Listener();

        queue.add(new MultipartRequest(com.android.volley.Request.Method.POST, params, url("/user/editInfo"),
                new JSONObject(), listener));
        await(listener);

        assertNotNull(listener.response.get());
        String boundary = contentType.get().substring(contentType.get().indexOf("boundary=") + 9);
        String sent = body.get();
        assertTrue(sent.contains("name=\"postdata\"") && sent.contains("\r\n\r\nENCODED\r\n"));
        assertTrue(sent.contains("name=\"imageload[0]\"; filename=\"a.png\"\r\nContent-Type: image/png\r\n\r\nPNGDATA\r\n"));
        assertTrue(sent.endsWith("--" + boundary + "--\r\n"));
    }

    /** Lets the main looper deliver until the listener has heard back, for at most 10 s. */
    private static void await(Listener listener) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (listener.response.get() == null && listener.error.get() == null
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** What the request delivered (a RequestListener, so MultipartRequest takes it too). */
    private static class Listener extends RequestListener<JSONObject> {
        final AtomicReference<JSONObject> response = new AtomicReference<JSONObject>();
        final AtomicReference<VolleyError> error = new AtomicReference<VolleyError>();

        @Override
        public void onResponse(JSONObject json) {
            response.set(json);
        }

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            error.set(volleyError);
        }
    }
}
