/*
 * Calls each method of the bxdd_android bridge directly, as a web page would, in the hosts that
 * register it: WebViewActivity, a CorePageActivity showing BaseWebViewFragment, and the fund and
 * medical card activities. StubServer answers the network, and each test checks what follows: the
 * activity started next, stored preferences or files, broadcasts, dialogs and toasts, or the
 * javascript callback URL the app loads into the WebView. Helpers build a host, find its WebView
 * and bridge, and wait for a callback, returning its argument.
 */
package com.priralio.system.model;

import static com.priralio.system.login.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.webkit.WebView;

import com.priralio.system.R;
import com.priralio.system.accumulation.AddOrSearchAccumulationActivity;
import com.priralio.system.application.BXDDApplication;
import com.priralio.system.base.BaseWebViewFragment;
import com.priralio.system.base.CorePageActivity;
import com.priralio.system.base.WebViewActivity;
import com.priralio.system.corepage.base.BaseCoreActivity;
import com.priralio.system.corepage.core.CoreSwitchBean;
import com.priralio.system.data.Policy;
import com.priralio.system.insurance.AddInsurancePaperActivity;
import com.priralio.system.insurance.PreviewPolicyActivity;
import com.priralio.system.login.LoginActivity;
import com.priralio.system.login.Screens;
import com.priralio.system.medical.AddOrSearchMedicalActivity;
import com.priralio.system.stub.server.StubServer;
import com.priralio.system.tools.FundAgencyActivity;
import com.priralio.system.utils.AndroidUtils;
import com.priralio.system.utils.Base64Util;
import com.priralio.system.utils.Constants;
import com.priralio.system.utils.FileUtils;
import com.priralio.system.utils.SharePreferenceUtils;
import com.priralio.system.view.utils.DialogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The page bridge bxdd_android, called as a page calls it in the hosts that expose it (the web
 * page activity, the web page fragment, the fund and medical card pages), against the stand-in
 * server: what the app opens, sends, stores, and the callback script it loads back.
 */
@RunWith(RobolectricTestRunner.class)
public class JavaScriptInterfaceTest {

    /**
     * Served by StubServer; its path /help/index shows up among the recorded requests once
     * sendRequest fetches it.
     */
    private static final String PAGE = "http://www.portal.example/help/index";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Before every test, shared screen state left by the previous test is reset, and then the
        // server is started.
        com.priralio.system.Screens.reset();
        StubServer.start();
    }

    @Test
    public void pagesAndAppScreens() throws Exception {
        Screens.loginByPassword(Screens.newAccount("123456"), "123456");
        SharePreferenceUtils.keepContent(app, "city", "上海");
        WebViewActivity host = webActivity();
        JavaScriptInterface js = bridge(host);

        js.getDetail("{\"title\":\"详情\",\"url\":\"" + PAGE + "\"}");
        // getDetail opens the URL as a core page whose bundle carries it under intent_url.
        assertEquals(PAGE, page(Screens.awaitStarted(host)).getBundle().getString("intent_url"));

        js.openHTMLPage("{\"title\":\"说明\",\"html\":\"<p>说明</p>\"}");
        CorePageActivity html = Robolectric.buildActivity(CorePageActivity.class, Screens.awaitStarted(host)).setup().get();
        Screens.idle();
        // openHTMLPage loads the given markup as data with a base URL instead of fetching a URL.
        assertEquals("<p>说明</p>", shadowOf(web(html)).getLastLoadDataWithBaseURL().data);

        js.openAppPage("{\"type\":2,\"from\":\"page\",\"callback\":\"opened\"}");
        // Type 2 opens the insurance-paper page.
        assertEquals(AddInsurancePaperActivity.class.getName(), opened(host));

        // the medical card page left with back: the opener hears result 1
        js.openAppPage("{\"type\":4,\"from\":\"page\",\"callback\":\"opened\"}");
        AddOrSearchMedicalActivity medical = build(AddOrSearchMedicalActivity.class, Screens.awaitStarted(host));
        Screens.click(medical, R.id.btn_back);
        // The callback argument is JSON holding the page type and its result.
        JSONObject back = new JSONObject(awaitCall(host, "opened"));
        assertEquals(4, back.getInt("type"));
        assertEquals(1, back.getInt("result"));

        // the fund page bound an account: result 0 with its id and name
        js.openAppPage("{\"type\":3,\"from\":\"page\",\"callback\":\"added\"}");
        AddOrSearchAccumulationActivity fund = build(AddOrSearchAccumulationActivity.class, Screens.awaitStarted(host));
        // The bind goes through the fund page's own bridge; two callbacks follow, "added" on the
        // opener with result 0 and the account, and "bound" on the fund page with status 1.
        bridge(fund).addFund("{\"callback\":\"bound\",\"params\":{\"AccountName\":\"GJ700\",\"Password\":\"pw\"}}");
        JSONObject added = new JSONObject(awaitCall(host, "added"));
        assertEquals(0, added.getInt("result"));
        assertEquals("GJ700", added.getString("account"));
        assertEquals(1, new JSONObject(awaitCall(fund, "bound")).getInt("status"));

        // closePage must finish the host that called it.
        js.closePage();
        Screens.idle();
        assertTrue(host.isFinishing());

        WebViewActivity first = webActivity();
        WebViewActivity second = webActivity();
        // With "2", the second page's call must finish both web pages just built, while the fund
        // page built earlier stays open.
        bridge(second).closePages("2");
        Screens.idle();
        assertTrue(first.isFinishing() && second.isFinishing());
        assertFalse(fund.isFinishing());
    }

    @Test
    public void localPagesResolveAsLocalManagerSays() throws Exception {
        CorePageActivity host = webFragmentPage();
        JavaScriptInterface js = bridge(host);

        // a start-up package the app holds only in its assets
        js.openH5Page("{\"pageType\":1,\"name\":\"singleCard\",\"title\":\"卡包\"}");
        CoreSwitchBean card = page(Screens.awaitStarted(host));
        assertEquals("cardPage", card.getPageName());
        assertEquals("file:///android_asset/singleCard/page.html", card.getBundle().getString("intent_url"));

        // a city template is fetched first, then opened from the app's files
        js.openH5Page("{\"pageType\":2,\"name\":\"上海\",\"title\":\"查询方法\",\"type\":\"fundHowToQuery\"}");
        // pageType 2 fetches the city template first: the idle lets the request go, runServices
        // runs the download, and only then is the page started.
        Screens.idle();
        Screens.runServices();
        CoreSwitchBean city = page(Screens.awaitStarted(host));
        assertEquals(LocalManager.getHtmlPath("fundHowToQuery", "上海"), city.getBundle().getString("intent_url"));
        // The page opens from a local file path, the same one LocalManager reports for that type
        // and city.
        assertTrue(city.getBundle().getString("intent_url").startsWith("file:///"));

        // the policy page PreviewPolicyActivity caches and shows, and nothing outside the app's folder
        PreviewPolicyActivity preview = build(PreviewPolicyActivity.class,
                new Intent().putExtra("policyUrl", "http://www.portal.example/stub/policy/p9.pdf"));
        final WebView shown = web(preview);
        await("the cached policy page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String loaded = shadowOf(shown).getLastLoadedUrl();
                return loaded != null && loaded.startsWith("content://com.priralio.bxdd.localhtmlprovider/");
            }
        });
        assertTrue(read(shadowOf(shown).getLastLoadedUrl()).contains("<html"));
        // Writes a file one folder above ROOT_STORAGE; a provider URL reaching it through ".."
        // must read as nothing.
        FileUtils.writeToSDCard(new File(FileUtils.ROOT_STORAGE).getParent(), "other.txt", "not the app's");
        assertNull(read("content://com.priralio.bxdd.localhtmlprovider/sdcard/bxdd/../other.txt"));
    }

    @Test
    public void session() throws Exception {
        String phone = Screens.newAccount("123456");
        Map<String, Object> credentials = new HashMap<String, Object>();
        credentials.put("username", phone);
        credentials.put("password", "123456");
        // Logs in by posting straight to the server, so the server holds a session while the app
        // itself is still logged out; data carries Uid and sKey.
        JSONObject session = Screens.post("/user/login", credentials).getJSONObject("data");
        CorePageActivity host = webFragmentPage();
        JavaScriptInterface js = bridge(host);
        // Runs what the page queued at start, so those services do not run later in the test and
        // blur its checks.
        Screens.runServices(); // what the page's start asked for

        js.getLoginUserInfo("who");
        // Logged out, getLoginUserInfo calls back with an empty argument.
        assertEquals("", awaitCall(host, "who"));

        js.addLoginListener("onLogin");
        // The login argument is JSON encoded with AndroidUtils.encodeString; the page registered
        // onLogin, so it gets the uid back, the app counts as logged in, and the skey is stored.
        js.login(AndroidUtils.encodeString(new JSONObject().put("userName", phone)
                .put("uid", session.getString("Uid")).put("skey", session.getString("sKey"))));
        JSONObject user = new JSONObject(awaitCall(host, "onLogin"));
        assertEquals(session.getInt("Uid"), user.getInt("uid"));
        assertTrue(((BXDDApplication) app).isLogin);
        assertEquals(session.getString("sKey"), SharePreferenceUtils.readString(app, "user_skey"));
        Screens.runServices();

        // updateSkey also takes an encoded value; afterwards user info carries the new skey inside
        // its encoded info field.
        js.updateSkey(AndroidUtils.encodeString("skey-2"));
        Screens.idle();
        assertEquals("skey-2", SharePreferenceUtils.readString(app, "user_skey"));
        js.getLoginUserInfo("who");
        JSONObject info = new JSONObject(awaitCall(host, "who"));
        assertEquals(session.getInt("Uid"), info.getInt("uid"));
        assertEquals("skey-2", new JSONObject(AndroidUtils.decodeString(info.getString("info"))).getString("skey"));

        js.getDeviceId("{\"callback\":\"device\"}");
        // The device id returned must equal the one held in Constants.
        assertEquals(Constants.deviceID, new JSONObject(awaitCall(host, "device")).getString("ID"));

        js.checkVersion();
        Screens.idle();
        // checkVersion must start the checkVersion service with needUpdateUserInfo set to true.
        assertTrue(Screens.runServices().get("checkVersion").getBooleanExtra("needUpdateUserInfo", false));
    }

    @Test
    public void cardPages() throws Exception {
        SharePreferenceUtils.keepContent(app, "city", "上海");
        // The fund page is built with intent_type fundQuery; getName calls back with the city
        // stored in the preference.
        AddOrSearchAccumulationActivity fund = build(AddOrSearchAccumulationActivity.class,
                new Intent().putExtra("intent_type", "fundQuery"));
        JavaScriptInterface js = bridge(fund);

        js.getName("{\"callback\":\"city\"}");
        assertEquals("上海", awaitCall(fund, "city"));

        js.showDialog("{\"title\":\"提示\",\"content\":\"确定吗\",\"okTitle\":\"好\",\"cancelTitle\":\"不\","
                + "\"okCallback\":\"ok\",\"cancelCallback\":\"no\"}");
        Screens.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button calls okCallback with no argument, so the loaded URL is
        // javascript:ok() with nothing between the parentheses.
        assertEquals("javascript:ok()", shadowOf(web(fund)).getLastLoadedUrl());

        // openNearbyPage starts FundAgencyActivity, and openLoginPage starts LoginActivity.
        js.openNearbyPage();
        assertEquals(FundAgencyActivity.class.getName(), opened(fund));
        js.openLoginPage();
        assertEquals(LoginActivity.class.getName(), opened(fund));
    }

    @Test
    public void cardsAndPoliciesUpdate() throws Exception {
        Screens.loginByPassword(Screens.newAccount("123456"), "123456");
        CorePageActivity host = webFragmentPage();
        JavaScriptInterface js = bridge(host);

        js.updateCard(1);
        // After updateCard, the test waits for broadcast_card_changed to be sent, not for a
        // callback.
        await("cards stored", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return broadcast("broadcast_card_changed");
            }
        });

        // The server thread reads the account while answering, so the policy is added under the
        // store's lock; the version is left unchanged here.
        synchronized (StubServer.store()) {
            Screens.me().policies.add(new JSONObject()
                    .put("id", "p1").put("BXGSid", "No.1").put("Company", "测试人寿").put("Name", "安康保")
                    .put("BInsured", "张三").put("BIDCard", "").put("Status", "1").put("SecurityMoney", "100000")
                    .put("StartDate", "").put("EndDate", "").put("PolicyUrl", "")
                    .put("imagesUrl", new JSONArray()).put("Liabilitys", new JSONArray()));
        }
        String fetch = "/index.php/Policy/readPolicyInfo";
        int fetched = Collections.frequency(StubServer.store().requests(), fetch);
        // A version equal to the stored one must send no readPolicyInfo; idleFor gives any such
        // request time to show up in the count.
        js.updatePolicy(String.valueOf(new Policy().getVersion())); // the same version fetches nothing
        com.priralio.system.Screens.idleFor(300);
        assertEquals(fetched, Collections.frequency(StubServer.store().requests(), fetch));
        // One version above the stored one makes the app fetch the policies and store the server's
        // P version.
        js.updatePolicy(String.valueOf(new Policy().getVersion() + 1));
        await("the policies fetched", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return new Policy().getList(0).size() == 1;
            }
        });
        assertEquals(Screens.me().version("P"), new Policy().getVersion());
        // kept encoded in the user's file
        Policy policy = new Policy();
        // The file is named by Policy's private getKey under getParentPath; its raw text must not
        // hold the policy name, but the decoded text must.
        String onDisk = FileUtils.File2String(new File(policy.getParentPath(),
                ReflectionHelpers.<String>callInstanceMethod(policy, "getKey")));
        assertFalse(onDisk.contains("安康保"));
        assertTrue(AndroidUtils.decodeString(onDisk).contains("安康保"));
        js.getFamilyPolicyData("{\"callback\":\"family\"}");
        // getFamilyPolicyData answers from the stored policies.
        assertTrue(awaitCall(host, "family").contains("安康保"));
    }

    @Test
    public void eventsBetweenPages() {
        WebViewActivity listener = webActivity();
        WebViewActivity sender = webActivity();
        // The listener registers onPaid for the "paid" event; a trigger from another page loads
        // javascript:onPaid('order 1') into the listener.
        bridge(listener).registerEventCallback("{\"event\":\"paid\",\"callback\":\"onPaid\"}");
        Screens.idle();

        bridge(sender).triggerEvent("{\"event\":\"paid\",\"param\":\"order 1\"}");
        assertEquals("order 1", awaitCall(listener, "onPaid"));

        bridge(listener).unregisterEventCallback("{\"event\":\"paid\"}");
        Screens.idle();
        // After unregistering, the second trigger must leave the listener's last loaded URL on the
        // first call.
        bridge(sender).triggerEvent("{\"event\":\"paid\",\"param\":\"order 2\"}");
        Screens.idle();
        assertEquals("javascript:onPaid('order 1')", shadowOf(web(listener)).getLastLoadedUrl());
    }

    @Test
    public void shareAndCheckAvailableInAnActivityHost() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Registers an installed package so checkAvailable answers "1" for that platform; for qq,
        // with nothing installed, it answers "0".
        shadowOf(app.getPackageManager()).installPackage(wechat);
        WebViewActivity host = webActivity();
        JavaScriptInterface js = bridge(host);

        js.checkAvailable("{\"platform\":\"wechat\",\"callback\":\"has\"}");
        assertEquals("1", awaitCall(host, "has"));
        js.checkAvailable("{\"platform\":\"qq\",\"callback\":\"hasQQ\"}");
        assertEquals("0", awaitCall(host, "hasQQ"));

        js.share("{\"platform\":\"wechat\",\"title\":\"保单\",\"content\":\"看看\",\"image\":\"\","
                + "\"url\":\"" + PAGE + "\",\"callback\":\"shared\"}");
        // share calls back "1" when it succeeds.
        assertEquals("1", awaitCall(host, "shared"));
    }

    @Test
    public void sendRequestGoesThroughOkHttp() throws Exception {
        WebViewActivity host = webActivity();
        // The header field is a JSON string nested inside the JSON argument; the reply holds the
        // status code and the body in Base64.
        bridge(host).sendRequest("{\"url\":\"" + PAGE + "\",\"method\":\"GET\","
                + "\"header\":\"{\\\"X-Page\\\":\\\"1\\\"}\",\"callback\":\"answered\"}");
        JSONObject reply = new JSONObject(awaitCall(host, "answered"));
        assertEquals(200, reply.getInt("code"));
        assertTrue(new String(Base64Util.decode(reply.getString("body")), "UTF-8").contains("<html"));
        assertTrue(StubServer.store().requests().contains("/help/index"));
    }

    @Test
    public void sendRequestHandsBackAPictureUnchanged() throws Exception {
        WebViewActivity host = webActivity();
        bridge(host).sendRequest("{\"url\":\"http://www.portal.example/stub/img/a.png\",\"method\":\"GET\",\"callback\":\"picture\"}");
        byte[] body = Base64Util.decode(new JSONObject(awaitCall(host, "picture")).getString("body"));
        // The first bytes are the PNG file signature, so the body must come back byte for byte,
        // without any text decoding.
        assertEquals((byte) 0x89, body[0]);
        assertEquals("PNG", new String(body, 1, 3, "US-ASCII"));
    }

    @Test
    public void animationsAndMessages() {
        WebViewActivity host = webActivity();
        JavaScriptInterface js = bridge(host);

        // showAnimation shows a dialog and hideAnimation hides it; each takes effect on the main
        // looper, hence the idles.
        js.showAnimation("{\"content\":\"提交中\"}");
        Screens.idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        js.hideAnimation();
        Screens.idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        js.showMessage("{\"content\":\"已保存\"}");
        Screens.idle();
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
        // Closes any dialog DialogUtils still holds, so that none carries into the next test.
        DialogUtils.dismissDialog();
    }

    private WebViewActivity webActivity() {
        return build(WebViewActivity.class, new Intent().putExtra("intent_url", PAGE));
    }

    /** A web page opened as a core page (BaseWebViewFragment), as createWebCoreSwitchBean opens it. */
    private CorePageActivity webFragmentPage() {
        // Builds the same switch bean that createWebCoreSwitchBean gives pages; the top-fragment
        // check confirms that the fragment host is in use.
        CoreSwitchBean bean = DataManager.createWebCoreSwitchBean("TestPage", PAGE, "测试");
        CorePageActivity host = build(CorePageActivity.class, new Intent().putExtra(BaseCoreActivity.EXTRA_SWITCH_BEAN, bean));
        assertTrue(host.getTopFragment() instanceof BaseWebViewFragment);
        return host;
    }

    private <T extends Activity> T build(Class<T> cls, Intent intent) {
        // setClass points the intent at cls; the idle lets the page load and any posted work
        // finish before the activity is returned.
        intent.setClass(app, cls);
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        Screens.idle();
        return activity;
    }

    /** The class of the activity from started next. */
    private static String opened(Activity from) {
        return Screens.awaitStarted(from).getComponent().getClassName();
    }

    private static CoreSwitchBean page(Intent intent) {
        // Every page started here must target BaseWebViewFragment; the bean carries its name and
        // bundle.
        CoreSwitchBean bean = intent.getParcelableExtra(BaseCoreActivity.EXTRA_SWITCH_BEAN);
        assertNotNull(bean);
        assertEquals(BaseWebViewFragment.class, bean.getmClazz());
        return bean;
    }

    private static WebView web(Activity host) {
        WebView web = (WebView) host.findViewById(R.id.webview);
        // The two kinds of host use different ids, so R.id.webview is tried first and base_webview
        // is the fallback.
        return web != null ? web : (WebView) host.findViewById(R.id.base_webview);
    }

    private static JavaScriptInterface bridge(Activity host) {
        JavaScriptInterface bridge = (JavaScriptInterface) shadowOf(web(host)).getJavascriptInterface("bxdd_android");
        assertNotNull(bridge);
        return bridge;
    }

    /** Waits for the page's callback script and returns its argument, without the quotes. */
    private static String awaitCall(Activity host, String callback) {
        final WebView web = web(host);
        // Unlike awaitCallback, the prefix stops at the parenthesis: javascript:has('1') gives 1,
        // and javascript:opened({"type":4,...}) gives the JSON unchanged.
        final String prefix = "javascript:" + callback + "(";
        await(callback, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String url = shadowOf(web).getLastLoadedUrl();
                return url != null && url.startsWith(prefix);
            }
        });
        String argument = shadowOf(web).getLastLoadedUrl().substring(prefix.length());
        // Drops the closing parenthesis, then strips the quotes only when the argument was quoted.
        argument = argument.substring(0, argument.length() - 1);
        return argument.startsWith("'") ? argument.substring(1, argument.length() - 1) : argument;
    }

    private boolean broadcast(String action) {
        // Scans every broadcast Robolectric recorded for the application, including those sent
        // earlier in the test.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    /**
     * What the app's content resolver gives for the url, or null when it gives nothing. The stream
     * is left open: closing a ParcelFileDescriptor under Robolectric needs java.io opened to it.
     */
    private String read(String url) {
        try {
            // A failed open, or a null stream, ends in the catch, so both give null.
            InputStream in = app.getContentResolver().openInputStream(Uri.parse(url));
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            // Reads until read returns 0 or less, then decodes all the bytes as UTF-8.
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString("UTF-8");
        } catch (Exception e) {
            return null;
        }
    }
}
