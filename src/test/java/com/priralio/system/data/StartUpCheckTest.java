/*
 * Robolectric tests of the start-up check against the stub server, which records every request
 * path it receives in order. Before each test the server is started, the downloaded data is
 * deleted, and the StartUpDataManager singleton is cleared. The first test lets checkVersion
 * download every package until each version is 2. It then reads a package's data, the version
 * file, and a page opened through the web bridge, and shows a second check downloads nothing. The
 * other two tests show that a city page fetched by AsyncService.downloadHtml is asked about at the
 * next startUpCheck, and that one whose download failed is fetched again.
 */
package com.priralio.system.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.priralio.system.R;
import com.priralio.system.base.CorePageActivity;
import com.priralio.system.corepage.base.BaseCoreActivity;
import com.priralio.system.corepage.core.CoreSwitchBean;
import com.priralio.system.login.Screens;
import com.priralio.system.model.DataManager;
import com.priralio.system.model.JavaScriptInterface;
import com.priralio.system.receiver.AsyncService;
import com.priralio.system.stub.server.AppServer;
import com.priralio.system.stub.server.StubServer;
import com.priralio.system.utils.FileUtils;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start-up check against the stand-in for the app's servers: packages whose version differs
 * from the app's are downloaded, unzipped and read from storage from then on (a page's bridge opens
 * the downloaded page), with their version kept; a later check with the same versions downloads
 * nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class StartUpCheckTest {

    /**
     * The server's store lists the request paths in arrival order; sentSince slices it from a
     * remembered count.
     */
    private AppServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
        FileUtils.deleteAll(FileUtils.DOWNLOAD_LOCDATA);
        // Clearing the static mManager makes getInstance build a new manager, so versions from an
        // earlier test cannot skip a download.
        ReflectionHelpers.setStaticField(StartUpDataManager.class, "mManager", null);
    }

    @Test
    public void newerPackagesAreStoredAndTheSameVersionsFetchNothing() throws Exception {
        final StartUpDataManager manager = StartUpDataManager.getInstance();
        manager.checkVersion();
        // The wait ends only when each entry in the version map is the Integer 2.
        Screens.await("the packages stored", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Object version : manager.getVersionMap().values()) {
                    if (!Integer.valueOf(2).equals(version)) {
                        return false;
                    }
                }
                return true;
            }
        });

        // The supportCompanies list is read from the downloaded package, as three names in this
        // order.
        assertEquals(Arrays.asList("平安", "人寿", "太平洋"), manager.get("supportCompanies"));
        assertTrue(manager.getSourcePath("companies").startsWith(FileUtils.DOWNLOAD_LOCDATA));
        // the packages unzip side by side, and each keeps its version in the one file
        JSONObject stored = new JSONObject(FileUtils.File2String(new File(FileUtils.DOWNLOAD_LOCDATA, "version.config")));
        // optString turns a stored number into its text, so each key's version matches "2" whether
        // version.config holds it as a number or as a string.
        for (String key : manager.getVersionMap().keySet()) {
            assertEquals(key, "2", stored.optString(key));
        }

        // a page asks the bridge for a package page: the downloaded one opens
        CoreSwitchBean bean = DataManager.createWebCoreSwitchBean("TestPage", "http://www.portal.example/help/index", "测试");
        // The host is built directly from an intent carrying the switch bean, with no activity
        // starting it.
        CorePageActivity host = Robolectric.buildActivity(CorePageActivity.class,
                new Intent().putExtra(BaseCoreActivity.EXTRA_SWITCH_BEAN, bean)).setup().get();
        Screens.idle();
        WebView web = (WebView) host.findViewById(R.id.webview);
        ((JavaScriptInterface) shadowOf(web).getJavascriptInterface("bxdd_android"))
                .openH5Page("{\"pageType\":1,\"name\":\"singleCard\",\"title\":\"卡包\"}");
        // The bridge call starts another core page, and that page's own switch bean carries the
        // URL to load.
        CoreSwitchBean page = Screens.awaitStarted(host).getParcelableExtra(BaseCoreActivity.EXTRA_SWITCH_BEAN);
        Uri url = Uri.parse(page.getBundle().getString("intent_url"));
        // The downloaded page is served as a content URI, so it is read through the content
        // resolver.
        assertEquals("content", url.getScheme());
        // With the delimiter \A, the Scanner returns the whole stream as one token.
        assertTrue(new Scanner(host.getContentResolver().openInputStream(url), "UTF-8").useDelimiter("\\A").next()
                .contains("<body>singleCard</body>"));

        // the versions now match the server's, so the next check fetches no package
        final int before = server.store.requests().size();
        manager.checkVersion();
        Screens.await("the check", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sentSince(before).contains("/startup/check");
            }
        });
        // After the check request, 500 ms more lets any package download be requested before the
        // loop checks that none was.
        com.priralio.system.Screens.idleFor(500);
        for (String path : sentSince(before)) {
            assertFalse(path, path.startsWith("/stub/startup/"));
        }
    }

    @Test
    public void aFetchedCityPageIsAskedAboutAtTheNextStartUpCheck() {
        FileUtils.deleteAll(FileUtils.LOCAL_HTML_ROOT);
        // A one-element array lets the anonymous listener hand back the path.
        final String[] shown = new String[1];
        AsyncService.downloadHtml(RuntimeEnvironment.getApplication(), "上海", "fundHowToQuery", new AsyncService.Listener() {
            @Override
            public void showLoading() {
            }

            @Override
            public void success(String filePath) {
                shown[0] = filePath;
            }

            @Override
            public void failed(int type) {
            }
        });
        // Screens.runServices follows each AsyncService call, and the test then waits for its
        // result.
        Screens.runServices();
        Screens.await("the city page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown[0] != null;
            }
        });

        final int before = server.store.requests().size();
        AsyncService.startUpCheck(RuntimeEnvironment.getApplication());
        Screens.runServices();
        Screens.await("the page's version asked", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Once the city page is stored locally, the next check asks the server for its
                // version.
                return sentSince(before).contains("/startup/getH5Version");
            }
        });
    }

    @Test
    public void aCityPageWhoseDownloadFailedIsFetchedAtTheNextStartUpCheck() {
        FileUtils.deleteAll(FileUtils.LOCAL_HTML_ROOT);
        // a folder where the zip is first written makes the download fail (the folder goes with it)
        new File(FileUtils.LOCAL_HTML_ROOT + "/fundHowToQuery/shanghai.zip.tmp").mkdirs();
        // The failure type 1 is expected.
        final int[] failed = new int[1];
        AsyncService.downloadHtml(RuntimeEnvironment.getApplication(), "上海", "fundHowToQuery", new AsyncService.Listener() {
            @Override
            public void showLoading() {
            }

            @Override
            public void success(String filePath) {
            }

            @Override
            public void failed(int type) {
                failed[0] = type;
            }
        });
        Screens.runServices();
        Screens.await("the failed download", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return failed[0] == 1;
            }
        });

        final int before = server.store.requests().size();
        AsyncService.startUpCheck(RuntimeEnvironment.getApplication());
        Screens.runServices();
        Screens.await("the page fetched again", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (String path : sentSince(before)) {
                    // Any request under /stub/h5/fundHowToQuery/ shows the page is being
                    // downloaded again.
                    if (path.startsWith("/stub/h5/fundHowToQuery/")) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * The subList is a view of the server's list from index to its current end; with 5 requests
     * before and 8 now, it holds the last 3.
     */
    private List<String> sentSince(int index) {
        List<String> all = server.store.requests();
        return all.subList(index, all.size());
    }
}
