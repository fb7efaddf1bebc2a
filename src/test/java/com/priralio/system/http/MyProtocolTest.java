package com.priralio.system.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.priralio.system.Loopback;
import com.priralio.system.control.listener.DownloadCallback;
import com.priralio.system.utils.FileUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

/**
 * Downloads and plain requests of the old http stack against a loopback server: /file.zip
 * answers 20000 bytes, /version a JSON text with unicode escapes, anything else 404.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyProtocolTest {

    private static final int SIZE = 20000;
    private HttpServer server;
    private final AtomicReference<String> requestBody = new AtomicReference<String>();

    @Before
    public void setUp() throws IOException {
        server = Loopback.start(new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                byte[] out;
                if ("/file.zip".equals(path)) {
                    out = new byte[SIZE];
                    out[SIZE - 1] = 7;
                } else if ("/version".equals(path)) {
                    Scanner s = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
                    requestBody.set(s.hasNext() ? s.next() : "");
                    out = "{\"upTitle\":\"\\u7248\\u672c\",\"upUrl\":\"http:\\/\\/a\"}".getBytes("UTF-8");
                } else {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                Loopback.reply(exchange, out);
            }
        });
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Test
    public void asyncDownloadWritesTheFileAndReportsItsPath() throws Exception {
        final String path = FileUtils.DOWNLOAD_LOCDATA + "/tips.zip";
        final AtomicReference<String> done = new AtomicReference<String>();
        final List<Long> loaded = new ArrayList<Long>();

        MyProtocol.asyncDownloadTask(url("/file.zip"), path, new DownloadCallback.DownloadListenerImp() {
            @Override
            public void onSuccess(String p) {
                done.set(p);
            }

            @Override
            public void onFailed(String errorMsg) {
                done.set("failed " + errorMsg);
            }

            @Override
            public void onLoading(long totalSize, long downloadSize) {
                loaded.add(downloadSize);
            }
        });
        await(done);

        assertEquals(path, done.get());
        File file = new File(path);
        assertEquals(SIZE, file.length());
        assertEquals(Long.valueOf(SIZE), loaded.get(loaded.size() - 1));
    }

    @Test
    public void handlerDownloadSendsProgressThenPathOr100OnFailure() throws Exception {
        final AtomicReference<String> done = new AtomicReference<String>();
        final List<Long> totals = new ArrayList<Long>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.obj != null) {
                    done.set(msg.obj.toString());
                } else {
                    totals.add(msg.getData().getLong("totalSize"));
                }
            }
        };
        String path = FileUtils.DOWNLOAD_APK + "bxdd.apk";

        MyProtocol.download(handler, 17, url("/file.zip"), RuntimeEnvironment.getApplication(), path);
        await(done);
        assertEquals(path, done.get());
        assertTrue(totals.contains((long) SIZE));

        done.set(null);
        MyProtocol.download(handler, 17, url("/missing.zip"), RuntimeEnvironment.getApplication(), path, false);
        await(done);
        assertEquals("100", done.get());
    }

    @Test
    public void stringRequestPostsFormParamsAndUnescapesUnicode() throws Exception {
        final AtomicReference<String> result = new AtomicReference<String>();
        Map<String, String> params = new HashMap<String, String>();
        params.put("dType", "1");
        StringRequest request = new StringRequest(url("/version"), params, false);
        request.setOnSuccessedListener(new BaseRequest.OnRequestSuccessedListener() {
            @Override
            public void onRequestSuccessed(Object resultObject) {
                result.set((String) resultObject);
            }
        });

        request.execute();
        await(result);

        assertEquals("dType=1", requestBody.get());
        assertTrue(result.get().contains("\"upTitle\":\"版本\""));
    }

    private static void await(AtomicReference<String> ref) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (ref.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
