/*
 * A Robolectric test that opens a web page as a core page, the same way
 * DataManager.createWebCoreSwitchBean pages are opened. A bare BaseActivity starts the switch
 * bean, and the intent Robolectric records is used to build a CorePageActivity. The test then
 * checks the fragment, the full-screen window, the header title and the loaded URL, and checks
 * that the header's back button finishes the host.
 */
package com.priralio.system.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.priralio.system.R;
import com.priralio.system.corepage.core.CoreSwitchBean;
import com.priralio.system.model.DataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * A web page opened as a core page, the way DataManager.createWebCoreSwitchBean pages are.
 */
@RunWith(RobolectricTestRunner.class)
public class CorePageActivityTest {

    /**
     * An empty subclass gives the test a BaseActivity that can call startActivity with a
     * CoreSwitchBean.
     */
    public static class Screen extends BaseActivity {
    }

    @Test
    public void webPageShowsInTheHostWithItsTitleAndUrlAndBackClosesIt() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        CoreSwitchBean bean = DataManager.createWebCoreSwitchBean("ClaimPage",
                "http://www.portal.example/claim/index", "理赔中心");
        Bundle extras = new Bundle();
        // With full_screen true, the host is expected to have no action bar and to set
        // FLAG_FULLSCREEN, as the asserts below check.
        extras.putBoolean("full_screen", true);
        bean.setIntentBundle(extras);
        screen.startActivity(bean);
        // Robolectric records the intent instead of launching it; the recorded intent is what
        // builds the host.
        Intent intent = shadowOf(screen).getNextStartedActivity();

        CorePageActivity host = Robolectric.buildActivity(CorePageActivity.class, intent).setup().get();
        // Runs pending main-looper work so the page fragment is in place before the checks.
        ShadowLooper.idleMainLooper();
        assertTrue(host.getTopFragment() instanceof BaseWebViewFragment);
        assertNull(host.getActionBar());
        assertTrue((host.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals("理赔中心", ((TextView) host.findViewById(R.id.header_title_tv)).getText().toString());
        WebView webView = (WebView) host.findViewById(R.id.webview);
        assertEquals("http://www.portal.example/claim/index", shadowOf(webView).getLastLoadedUrl());

        assertFalse(host.isFinishing());
        // The header back button closes the host while this page is shown.
        host.findViewById(R.id.header_back_ib).performClick();
        assertTrue(host.isFinishing());
    }
}
