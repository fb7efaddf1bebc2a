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

import com.priralio.system.R;
import com.priralio.system.application.BXDDApplication;
import com.priralio.system.main.MainActivity;
import com.priralio.system.stub.server.StubServer;
import com.priralio.system.utils.SharePreferenceUtils;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Login and registration, from the home avatar of the main screen, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private static int loginType() {
        return SharePreferenceUtils.readInt(BXDDApplication.getApplication(), "login_type", 0);
    }

    @Test
    public void passwordLoginShowsTheServersErrorThenLogsIn() {
        String phone = Screens.newAccount("secret1");
        LoginActivity login = Screens.openLogin(Screens.main());
        assertNotNull("password page shown", login.findViewById(R.id.et_userpassword));

        type(login, R.id.et_username, phone);
        type(login, R.id.et_userpassword, "wrong-one");
        click(login, R.id.login);
        awaitToast("密码错误");
        assertFalse(login.isFinishing());
        assertFalse(BXDDApplication.getApplication().isLogin);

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
        Screens.idle();

        type(login, R.id.et_name, phone);
        click(login, R.id.tv_re_check);
        awaitToast("发送成功");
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
        click(login, R.id.header_right_text);
        Screens.idle();

        type(login, R.id.et_regist_username, phone);
        click(login, R.id.tv_re_check);
        awaitToast("发送成功");
        type(login, R.id.et_regist_check_card, StubServer.store().smsCode(phone, "registerMsg"));
        type(login, R.id.et_regist_password, "secret3");
        type(login, R.id.et_regist_invite, "13900000001");
        click(login, R.id.tv_register);
        awaitFinish(login);

        assertTrue(BXDDApplication.getApplication().isLogin);
        await("account on the server", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return StubServer.store().user(phone) != null;
            }
        });
        assertEquals("13900000001", StubServer.store().user(phone).brokers.get(0).optString("Mobile"));
    }
}
