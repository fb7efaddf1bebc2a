/*
 * Exercises three screens, each on its own under Robolectric: the contact list with its add form,
 * the SMS fast login, and the version row of the settings screen. The contact test inserts a
 * contact for the logged-in uid through the greenDAO session, adds a second contact through the
 * form, and checks the table, the adapter count and the new row's name. The fast login test reads
 * the sent code back from StubServer's store, and the settings test waits for the dialog that the
 * update check opens.
 */
package com.priralio.system.old;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.priralio.system.R;
import com.priralio.system.application.BXDDApplication;
import com.priralio.system.greendao.database.Contact;
import com.priralio.system.greendao.database.DBHelper;
import com.priralio.system.greendao.database.DaoSession;
import com.priralio.system.login.PhoneFastLoginActivity;
import com.priralio.system.login.Screens;
import com.priralio.system.stub.server.StubServer;
import com.priralio.system.user.AddContactActivity;
import com.priralio.system.user.CommonContactActivity;
import com.priralio.system.user.SettingActivity;
import com.priralio.system.utils.SharePreferenceUtils;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The older version's user screens, started by intent as Android would: the contact list shows the
 * greenDAO contacts of the logged-in user, and a contact added through the stand-in server joins
 * both the table and the list; the fast login logs in with the SMS code; the settings check for
 * an update.
 */
@RunWith(RobolectricTestRunner.class)
public class OldUserScreensTest {

    @Test
    public void theContactListShowsTheTableAndAddsThroughTheServer() {
        Screens.loginByPassword(Screens.newAccount("123456"), "123456");
        Application app = RuntimeEnvironment.getApplication();
        int uid = SharePreferenceUtils.readInt(app, "user_uid", 0);
        DaoSession session = BXDDApplication.getDaoSession(app);
        // The contact belongs to the logged-in uid, so the list built below shows it.
        session.getContactDao().insert(new Contact(900001L, uid, "张三", "1990-03-07", "13800000001",
                "110101199003070011", "1", "", "", "1"));

        CommonContactActivity list = Robolectric.buildActivity(CommonContactActivity.class,
                new Intent(app, CommonContactActivity.class)).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.insurancer_list);
        assertEquals(1 + 1, rows.getAdapter().getCount()); // the header and 张三

        // right_img opens the add form; next returns the AddContactActivity that the list started.
        Screens.click(list, R.id.right_img);
        AddContactActivity add = Screens.next(list, AddContactActivity.class);
        Screens.type(add, R.id.add_contact_name, "李四");
        Screens.type(add, R.id.add_contact_phone, "13800000002");
        Screens.type(add, R.id.add_contact_idcard, "110101199003070038");
        // tv_contact submits the form; once the form finishes, the list's adapter has been
        // refreshed in place.
        Screens.click(add, R.id.tv_contact);
        Screens.finishTo(list, add);
        assertEquals(2, DBHelper.getAllContactByUid(session, uid).size());
        // One header plus two contacts, the inserted one and the one just added.
        assertEquals(1 + 2, rows.getAdapter().getCount());
        // Position 2 is the second contact after the header at position 0; getView builds its row
        // so that the name can be read.
        TextView name = (TextView) rows.getAdapter().getView(2, null, rows).findViewById(R.id.name);
        assertEquals("李四", name.getText().toString());
    }

    @Test
    public void theFastLoginLogsInWithTheSmsCode() {
        // Resets shared state through the top-level Screens class, which is a different class from
        // the login Screens used below.
        com.priralio.system.Screens.reset();
        final String phone = Screens.newAccount("123456");
        Application app = RuntimeEnvironment.getApplication();
        PhoneFastLoginActivity login = Robolectric.buildActivity(PhoneFastLoginActivity.class,
                new Intent(app, PhoneFastLoginActivity.class)).setup().get();
        Screens.type(login, R.id.et_username, phone);
        // Asks for a login code; the await then polls the server store until a code under
        // "loginMsg" exists for this phone.
        Screens.click(login, R.id.tv_re_check);
        Screens.await("the login code", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return StubServer.store().smsCode(phone, "loginMsg") != null;
            }
        });
        // A wrong code must keep the screen open and show the error toast.
        Screens.type(login, R.id.et_check_card, "x");
        Screens.click(login, R.id.tv_login);
        Screens.awaitToast("验证码错误");

        // Reads the sent code back from the store and types it over the wrong one.
        Screens.type(login, R.id.et_check_card, StubServer.store().smsCode(phone, "loginMsg"));
        Screens.click(login, R.id.tv_login);
        Screens.awaitFinish(login);
        // A successful login finishes the screen with RESULT_OK and stores the phone as the user
        // name.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(phone, SharePreferenceUtils.readString(app, "user_name"));
    }

    @Test
    public void theSettingsVersionRowRunsTheUpdateCheck() {
        com.priralio.system.Screens.reset();
        // Starts StubServer after the reset, so the update check has a server to ask.
        StubServer.start();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)).setup().get();
        Screens.click(settings, R.id.layout_version);
        // Waits for the dialog that the version check opens, then reads its title view.
        TextView title = (TextView) com.priralio.system.Screens.waitForDialog().findViewById(R.id.update_hint_title_tv);
        assertEquals("发现新版本", title.getText().toString());
    }
}
