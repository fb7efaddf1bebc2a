package com.priralio.system.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.priralio.system.Loopback;
import com.priralio.system.application.BXDDApplication;
import com.priralio.system.bean.InsuranceBean;
import com.priralio.system.greendao.database.DBHelper;
import com.priralio.system.utils.AndroidUtils;
import com.priralio.system.utils.FileUtils;
import com.priralio.system.utils.SharePreferenceUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/**
 * The policy store: a newer server version fetches the list (from a loopback server standing in
 * for the app's host through the proxy settings), saves it encoded per user, reads it back and
 * keeps the version the server sent.
 */
@RunWith(RobolectricTestRunner.class)
public class PolicyTest {

    private static final int UID = 42;
    private HttpServer server;
    private final AtomicInteger hits = new AtomicInteger();
    private final AtomicReference<String> lastPath = new AtomicReference<String>();
    private final AtomicReference<JSONObject> lastParams = new AtomicReference<JSONObject>();
    private BXDDApplication app;

    @Before
    public void setUp() throws IOException {
        server = Loopback.start(new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    lastPath.set(exchange.getRequestURI().getPath());
                    String body = new String(Loopback.readAll(exchange.getRequestBody()), "UTF-8");
                    lastParams.set(new JSONObject(AndroidUtils.decodeString(body)));
                    JSONArray data = new JSONArray()
                            .put(new JSONObject().put("id", "101").put("Name", "医疗险").put("Status", "4"))
                            .put(new JSONObject().put("id", "xx_5").put("Name", "手动录入"));
                    String reply = AndroidUtils.encodeString(
                            new JSONObject().put("status", "1").put("Version", 3).put("data", data));
                    Loopback.reply(exchange, reply.getBytes("UTF-8"));
                    hits.incrementAndGet();
                } catch (Exception e) {
                    exchange.sendResponseHeaders(500, -1);
                }
            }
        });
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.getAddress().getPort());

        app = (BXDDApplication) RuntimeEnvironment.getApplication();
        app.isLogin = true;
        // a connected Wi-Fi network, with the type name a device reports
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        SharePreferenceUtils.keepContent(app, "user_uid", UID);
    }

    @After
    public void tearDown() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    @Test
    public void newerVersionFetchesSavesEncodedAndReadsBack() throws Exception {
        Policy policy = new Policy();
        assertEquals(1, policy.getVersion());

        policy.checkVersion(1);
        idleFor(300);
        assertEquals("the same version fetches nothing", 0, hits.get());

        policy.checkVersion(2);
        long end = System.currentTimeMillis() + 10000;
        while (policy.getList(Policy.POLICY_ALL).size() < 2 && System.currentTimeMillis() < end) {
            idleFor(20);
        }
        assertEquals("/index.php/Policy/readPolicyInfo", lastPath.get());
        assertEquals(UID, lastParams.get().getInt("Uid"));
        assertEquals(1, lastParams.get().getInt("Version"));

        // the version the server sent is kept in the user's row
        assertEquals(3, DBHelper.getUserByUid(BXDDApplication.getDaoSession(app), UID).getP_version());
        assertEquals(3, policy.getVersion());

        // saved encoded in the user's file, read back from it without the memory cache
        File file = new File(policy.getParentPath(), policy.getKey());
        String onDisk = FileUtils.File2String(file);
        assertFalse(onDisk.contains("xx_5"));
        assertTrue(AndroidUtils.decodeString(onDisk).contains("xx_5"));
        LruCacheData.getInstance().clearAll();
        Policy reread = new Policy();
        assertEquals(2, reread.getList(Policy.POLICY_ALL).size());
        assertEquals("xx_5", only(reread.getList(Policy.POLICY_MANUAL)).id);
        assertEquals("101", only(reread.getList(Policy.POLICY_UNMANUAL)).id);
    }

    private static InsuranceBean only(List<InsuranceBean> list) {
        assertEquals(1, list.size());
        return list.get(0);
    }

    private static void idleFor(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
    }
}
