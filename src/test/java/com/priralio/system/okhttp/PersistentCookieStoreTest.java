package com.priralio.system.okhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import java.net.HttpCookie;
import java.net.URI;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PersistentCookieStoreTest {

    private static HttpCookie cookie(String header) {
        return HttpCookie.parse("Set-Cookie: " + header).get(0);
    }

    @Test
    public void cookiesOutliveTheStoreAndGoOnlyToTheirHost() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        URI site = new URI("http://www.portal.example/user/login");
        PersistentCookieStore store = new PersistentCookieStore(context);
        store.add(site, cookie("sid=abc; Max-Age=3600; Path=/"));
        store.add(site, cookie("lang=zh; Path=/"));

        // a new store, as after the app restarts, reads them back from the preferences
        PersistentCookieStore reopened = new PersistentCookieStore(context);
        List<HttpCookie> cookies = reopened.get(new URI("http://www.portal.example/fund/add"));
        assertEquals(2, cookies.size());
        assertTrue(reopened.get(new URI("http://other.example/")).isEmpty());

        // Max-Age=0 from the server deletes the cookie, also for the next run
        reopened.add(site, cookie("sid=gone; Max-Age=0; Path=/"));
        List<HttpCookie> left = new PersistentCookieStore(context).get(site);
        assertEquals(1, left.size());
        assertEquals("lang", left.get(0).getName());
    }
}
