/*
 * Drives the login and registration screens end to end under Robolectric. Each test starts from
 * the main screen or builds a screen directly, fills fields with type, taps with click, and waits
 * on the looper for a toast, an activity finish or a StubServer record that shows the reply
 * arrived. Results are read from BXDDApplication.isLogin, the stored login_type and the StubServer
 * store, so a code is read from the store only after the toast that confirms it was sent. The
 * bridge test calls JavaScriptInterface methods on a page's WebView directly, then carries the
 * login result back with Screens.finishTo.
 */
package com.priralio.system.login;

import static com.priralio.system.login.Screens.await;
import static com.priralio.system.login.Screens.awaitFinish;
import static com.priralio.system.login.Screens.awaitToast;
import static com.priralio.system.login.Screens.click;
import static com.priralio.system.login.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.priralio.system.R;
import com.priralio.system.accumulation.AddOrSearchAccumulationActivity;
import com.priralio.system.application.BXDDApplication;
import com.priralio.system.data.Fund;
import com.priralio.system.data.Medical;
import com.priralio.system.main.MainActivity;
import com.priralio.system.medical.AddOrSearchMedicalActivity;
import com.priralio.system.model.JavaScriptInterface;
import com.priralio.system.stub.server.StubServer;
import com.priralio.system.user.UserCenterActivity;
import com.priralio.system.utils.SharePreferenceUtils;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Login and registration, from the home avatar of the main screen, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Reads the login_type preference, or 0 when none is stored; the tests expect 1 after a
     * password login, 2 after the Weibo button and 3 after an SMS login.
     */
    private static int loginType() {
        return SharePreferenceUtils.readInt(BXDDApplication.getApplication(), "login_type", 0);
    }

    @Test
    public void passwordLoginShowsTheServersErrorThenLogsIn() {
        // newAccount registers the phone on the stub server but leaves the app logged out, so the
        // first attempt starts with isLogin false.
        String phone = Screens.newAccount("secret1");
        LoginActivity login = Screens.openLogin(Screens.main());
        assertNotNull("password page shown", login.findViewById(R.id.et_userpassword));

        type(login, R.id.et_username, phone);
        type(login, R.id.et_userpassword, "wrong-one");
        click(login, R.id.login);
        // After a wrong password the server's error toast must appear while the login screen stays
        // open and the app stays logged out, so the same activity can be reused for the retry.
        awaitToast("密码错误");
        assertFalse(login.isFinishing());
        assertFalse(BXDDApplication.getApplication().isLogin);

        // Only the password is retyped; the username from the first attempt is still in its field.
        type(login, R.id.et_userpassword, "secret1");
        click(login, R.id.login);
        awaitFinish(login);
        assertTrue(BXDDApplication.getApplication().isLogin);
        assertEquals(1, loginType());
    }

    @Test
    public void smsLoginWithTheCodeTheServerSent() {
        final String phone = Screens.newAccount("secret2");
        LoginActivity login = Screens.openLogin(Screens.main());
        click(login, R.id.phone_fast_login);
        // Switching to the SMS page posts work, so idle() lets it run before the page's fields are
        // looked up.
        Screens.idle();

        type(login, R.id.et_name, phone);
        click(login, R.id.tv_re_check);
        awaitToast("发送成功");
        // The code exists in the store only once the send reply has come back, which is why it is
        // read after the success toast.
        String code = StubServer.store().smsCode(phone, "loginMsg");
        assertNotNull(code);

        type(login, R.id.et_check_card, code);
        click(login, R.id.tv_login);
        awaitFinish(login);
        assertTrue(BXDDApplication.getApplication().isLogin);
        assertEquals(3, loginType());
    }

    @Test
    public void registerWithBrokerPhone() {
        final String phone = Screens.newPhone();
        MainActivity main = Screens.main();
        LoginActivity login = Screens.openLogin(main);
        // The header's right text switches the same LoginActivity to its registration page.
        click(login, R.id.header_right_text);
        Screens.idle();

        type(login, R.id.et_regist_username, phone);
        click(login, R.id.tv_re_check);
        awaitToast("发送成功");
        type(login, R.id.et_regist_check_card, StubServer.store().smsCode(phone, "registerMsg"));
        type(login, R.id.et_regist_password, "secret3");
        // The invite field takes a broker's phone; the last assertion checks it became the first
        // broker on the new server account.
        type(login, R.id.et_regist_invite, "13900000001");
        click(login, R.id.tv_register);
        awaitFinish(login);

        assertTrue(BXDDApplication.getApplication().isLogin);
        // The server record is polled with await rather than read once, giving background replies
        // time to land.
        await("account on the server", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return StubServer.store().user(phone) != null;
            }
        });
        assertEquals("13900000001", StubServer.store().user(phone).brokers.get(0).optString("Mobile"));
    }

    @Test
    public void oldRegisterScreenLogsInWithoutKeepingThePassword() {
        String phone = Screens.newPhone();
        Screens.main();
        // RegisterActivity is built directly instead of being reached from the main screen; the
        // main() call before it resets state and starts the stub server.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class)).setup().get();
        type(register, R.id.et_regist_username, phone);
        click(register, R.id.tv_re_check);
        awaitToast("验证码发送成功");
        type(register, R.id.et_regist_check_card, StubServer.store().smsCode(phone, "registerMsg"));
        type(register, R.id.et_regist_password, "secret5");
        ((CheckBox) register.findViewById(R.id.check_xieyi)).setChecked(true);
        click(register, R.id.tv_register);
        awaitFinish(register);

        assertTrue(BXDDApplication.getApplication().isLogin);
        // Registering here logs the app in but is expected to leave the stored password preference
        // empty.
        assertEquals("", SharePreferenceUtils.readString(BXDDApplication.getApplication(), "user_password"));
    }

    @Test
    public void postRegisterScreenResendsTheCode() {
        final String phone = Screens.newPhone();
        Screens.main();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostRegisterActivity.class);
        intent.putExtra("username", phone);
        PostRegisterActivity post = Robolectric.buildActivity(PostRegisterActivity.class, intent).setup().get();
        // The looper clock must pass the whole countdown; if the countdown grows past 61 s the
        // clickable assertion fails.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS); // the countdown set at start
        assertTrue(post.findViewById(R.id.tv_re_check).isClickable());

        click(post, R.id.tv_re_check);
        // The resend shows no checked toast here, so the test waits for a registerMsg code for
        // this phone to appear in the store.
        await("a code for " + phone, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return StubServer.store().smsCode(phone, "registerMsg") != null;
            }
        });
    }

    @Test
    public void weiboLoginShowsTheWeiboName() {
        MainActivity main = Screens.main();
        LoginActivity login = Screens.openLogin(main);
        // The Weibo button needs no typed input; it yields login type 2, and the user centre must
        // then show the name the stub gives that user.
        click(login, R.id.third_login_wb);
        awaitFinish(login);
        assertTrue(BXDDApplication.getApplication().isLogin);
        assertEquals(2, loginType());

        // The same main screen, now logged in, opens the user centre from its avatar instead of
        // the login screen.
        click(main, R.id.home_user_icon_ci);
        UserCenterActivity centre = Screens.next(main, UserCenterActivity.class);
        assertEquals("sina user", ((TextView) centre.findViewById(R.id.wode_name)).getText().toString());
    }

    @Test
    public void fundAndMedicalCardQueriedLoggedOutAreBoundAfterLogin() {
        String phone = Screens.newAccount("secret4");
        Screens.main();
        SharePreferenceUtils.keepContent(RuntimeEnvironment.getApplication(), "city", "上海");
        AddOrSearchAccumulationActivity fund = page(AddOrSearchAccumulationActivity.class, "fundQuery");
        // The argument is the JSON the page's script would pass: callback names the script
        // function and params hold the account; awaitLoaded then waits until the reply is handed
        // to q through a javascript: URL.
        bridge(fund).queryFund("{\"callback\":\"q\",\"params\":{\"AccountName\":\"GJ900\",\"Password\":\"pw\"}}");
        awaitLoaded(fund, "javascript:q(");
        // openLoginPage starts LoginActivity from the query page; logIn brings it up, logs in and
        // returns the result so the page binds the queried account and finishes.
        bridge(fund).openLoginPage();
        logIn(fund, phone, "secret4");

        // Only the in-memory flag is cleared; what the fund step stored stays in place.
        BXDDApplication.getApplication().isLogin = false; // logged out again for the medical card
        AddOrSearchMedicalActivity medical = page(AddOrSearchMedicalActivity.class, "medicalQuery");
        bridge(medical).queryMedical("{\"callback\":\"q\",\"params\":{\"AccountName\":\"YB900\",\"Password\":\"pw\"}}");
        awaitLoaded(medical, "javascript:q(");
        bridge(medical).openLoginPage();
        logIn(medical, phone, "secret4");

        // Binding follows a server reply, so both local lists are polled until each holds exactly
        // one account.
        await("both accounts in the app", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return new Fund().getList().size() == 1 && new Medical().getList().size() == 1;
            }
        });
        assertEquals("GJ900", new Fund().getList().get(0).AccountName);
        assertEquals("YB900", new Medical().getList().get(0).AccountName);
        // The fund must also be on the user's server record, not only in the local list.
        assertEquals("GJ900", StubServer.store().user(phone).funds.get(0).optString("AccountName"));
    }

    /**
     * Starts a query page with the title and intent_type extras it reads, then idles so posted
     * setup finishes before the bridge is looked up.
     */
    private static <T extends Activity> T page(Class<T> cls, String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        intent.putExtra("intent_webview_title", "查询");
        intent.putExtra("intent_type", type);
        T page = Robolectric.buildActivity(cls, intent).setup().get();
        Screens.idle();
        return page;
    }

    /**
     * Returns the object the page registered on its WebView under bxdd_android, so the test calls
     * the same methods the page's script calls.
     */
    private static JavaScriptInterface bridge(Activity page) {
        WebView web = (WebView) page.findViewById(R.id.base_webview);
        return (JavaScriptInterface) shadowOf(web).getJavascriptInterface("bxdd_android");
    }

    /**
     * Polls the WebView's last loaded URL; a reply passed to the script appears as a URL beginning
     * with the prefix, for example javascript:q( followed by the data.
     */
    private static void awaitLoaded(Activity page, final String prefix) {
        final WebView web = (WebView) page.findViewById(R.id.base_webview);
        await(prefix, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String url = shadowOf(web).getLastLoadedUrl();
                return url != null && url.startsWith(prefix);
            }
        });
    }

    /** Logs in on the login page `from` started with its pending bundle; `from` closes on the result. */
    private static void logIn(Activity from, String phone, String password) {
        // idle lets the login start be recorded before next() takes it; next() also keeps the
        // intent that finishTo uses as the result's request.
        Screens.idle();
        LoginActivity login = Screens.next(from, LoginActivity.class);
        type(login, R.id.et_username, phone);
        type(login, R.id.et_userpassword, password);
        click(login, R.id.login);
        // finishTo waits for the login screen to finish, then delivers its result code and intent
        // to from.
        Screens.finishTo(from, login);
        assertTrue(from.isFinishing());
    }
}
