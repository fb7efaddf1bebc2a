/*
 * Runs the medical card list, the fund list and the fund add form, each on its own under
 * Robolectric, after a password login. logIn creates the account and keeps the application, the
 * logged-in uid and the greenDAO session in fields that the tests read. Each list test inserts one
 * row for that uid straight into its table, opens the list, binds a second account through the add
 * form, and then checks both the table and the list's adapter, which rows unwraps from any header
 * wrapper. The fund test goes on to refresh the new account and delete it from its detail screen.
 */
package com.priralio.system.old;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.priralio.system.R;
import com.priralio.system.accumulation.AccumulationActivity;
import com.priralio.system.accumulation.AccumulationStreamActivity;
import com.priralio.system.accumulation.AddAccumulationActivity;
import com.priralio.system.application.BXDDApplication;
import com.priralio.system.bean.MedicalCardResponse;
import com.priralio.system.greendao.database.DBHelper;
import com.priralio.system.greendao.database.DaoSession;
import com.priralio.system.greendao.database.Fund;
import com.priralio.system.login.Screens;
import com.priralio.system.medical.AddMedicalActivity;
import com.priralio.system.medical.MedicalActivity;
import com.priralio.system.utils.SharePreferenceUtils;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The older version's medical and fund tabs, started by intent as Android would: each lists what
 * its greenDAO table holds for the logged-in user, and an account bound through the old form and
 * the stand-in server joins both the table and the list (and a fund refreshed, then deleted, leaves both).
 */
@RunWith(RobolectricTestRunner.class)
public class OldMedicalFundTest {

    private Application app;
    private int uid;
    private DaoSession session;

    @Before
    public void logIn() {
        Screens.loginByPassword(Screens.newAccount("123456"), "123456");
        app = RuntimeEnvironment.getApplication();
        // Reads the uid that the login stored; the default 0 applies only if none was stored.
        uid = SharePreferenceUtils.readInt(app, "user_uid", 0);
        // The inserts and the DBHelper queries below go through this session.
        session = BXDDApplication.getDaoSession(app);
    }

    @Test
    public void theMedicalTabListsTheTableAndBindsACardThroughTheServer() throws Exception {
        // Builds one card held by the logged-in uid, so the tab opens with one row.
        MedicalCardResponse held = new MedicalCardResponse();
        held.Mid = 900001;
        held.Uid = uid;
        held.Name = "张三";
        held.MedicalID = "YB900001";
        held.City = "上海";
        DBHelper.insertMedical(session, held, app);
        // Stores 上海 as the chosen city and places the device in 上海市; the add form later shows this
        // city.
        SharePreferenceUtils.keepContent(app, "city", "上海");
        Screens.locateIn("上海市");

        MedicalActivity tab = Robolectric.buildActivity(MedicalActivity.class,
                new Intent(app, MedicalActivity.class)).setup().get();
        Screens.idle();
        ListView list = (ListView) tab.findViewById(R.id.medical_type_list);
        // rows strips any header wrapper, so this count is the table's single card.
        assertEquals(1, rows(list).getCount());

        Thread.sleep(600); // the tab ignores a tap within 500 ms of the last one
        Screens.click(tab, R.id.medical_bottom_add);
        AddMedicalActivity add = Screens.next(tab, AddMedicalActivity.class);
        // The add form's right-hand text shows the stored city.
        assertEquals("上海", ((TextView) add.findViewById(R.id.right_text)).getText().toString());
        Screens.type(add, R.id.et_account_name, "YB100");
        Screens.type(add, R.id.et_pwd, "pw");
        Screens.type(add, R.id.medical_add_verifycode, "1234");
        Screens.click(add, R.id.bind_medical_card);
        // After the form finishes, the same ListView reference now holds two rows, so the tab
        // refreshed its list in place.
        Screens.finishTo(tab, add);

        assertEquals(2, DBHelper.getAllMedicalByUid(session, uid).size());
        assertEquals(2, rows(list).getCount());
        // The assertion expects the newly bound card at index 1, after the inserted one.
        assertEquals("YB100", DBHelper.getAllMedicalByUid(session, uid).get(1).getAccountName());
    }

    @Test
    public void theFundTabListsTheTableAndBindsAndDeletesAnAccountThroughTheServer() throws Exception {
        Fund held = new Fund();
        for (Method setter : Fund.class.getMethods()) { // the table takes no null text
            if (setter.getName().startsWith("set") && setter.getParameterTypes().length == 1
                    && setter.getParameterTypes()[0] == String.class) {
                // Every String setter receives an empty string first; the setters below then
                // overwrite the named fields.
                setter.invoke(held, "");
            }
        }
        held.setGid(900001);
        held.setUid(uid);
        held.setName("张三");
        held.setAccountName("GJ900001");
        held.setCity("上海");
        // The fund is inserted through the DAO directly, so the tab's first list comes from the
        // table alone.
        session.getFundDao().insert(held);
        SharePreferenceUtils.keepContent(app, "city", "上海");
        Screens.locateIn("上海市");

        AccumulationActivity tab = Robolectric.buildActivity(AccumulationActivity.class,
                new Intent(app, AccumulationActivity.class)).setup().get();
        Screens.idle();
        ListView list = (ListView) tab.findViewById(R.id.accumulation_type_list);
        assertEquals(1, rows(list).getCount());

        // Waits past the tab's tap guard, as the medical test does.
        Thread.sleep(600);
        Screens.click(tab, R.id.accumulation_bottom_add);
        AddAccumulationActivity add = Screens.next(tab, AddAccumulationActivity.class);
        Screens.type(add, R.id.et_account_name, "GJ100");
        Screens.type(add, R.id.et_pwd, "pw");
        Screens.type(add, R.id.accumulation_add_verifycode, "1234");
        Screens.click(add, R.id.bind_accumulation_card);
        Screens.finishTo(tab, add);

        // The bound fund joins the table under the same uid, and the list, updated in place, now
        // shows both.
        assertEquals(2, DBHelper.getAllFundByUid(session, uid).size());
        assertEquals(2, rows(list).getCount());
        assertEquals("GJ100", DBHelper.getAllFundByUid(session, uid).get(1).getAccountName());

        // refreshed, then deleted from its detail screen
        rows(list).getView(1, null, list).findViewById(R.id.item_accumulation_refresh).performClick();
        // The refresh above clicked a control on a freshly built row view for position 1, the
        // bound fund; this waits for the success toast of its reply.
        Screens.awaitToast("刷新成功");
        // Builds another fresh row view for the same fund and clicks its detail control, which
        // starts the detail screen.
        rows(list).getView(1, null, list).findViewById(R.id.show_detail1).performClick();
        AccumulationStreamActivity detail = Screens.next(tab, AccumulationStreamActivity.class);
        final ListView records = (ListView) detail.findViewById(R.id.accumulationstream_list);
        Screens.await("the records", new Callable<Boolean>() { // their reply closes any dialog
            @Override
            public Boolean call() {
                return rows(records).getCount() > 0;
            }
        });
        // right_img is the delete control; clicking OK in the confirm dialog then removes the
        // account.
        Screens.click(detail, R.id.right_img);
        Screens.clickInDialog(R.id.view_utils_dialog_ok);
        // Once the detail screen has finished, the table and the list are back to the one inserted
        // fund.
        Screens.finishTo(tab, detail);
        assertEquals(1, DBHelper.getAllFundByUid(session, uid).size());
        assertEquals(1, rows(list).getCount());
    }

    @Test
    public void withoutALocationFixAFundAccountBindsInTheStoredCity() {
        SharePreferenceUtils.keepContent(app, "city", "上海"); // and no GPS fix is known
        // Starts the add form alone, without the list screen, so its city can only come from
        // storage.
        AddAccumulationActivity add = Robolectric.buildActivity(AddAccumulationActivity.class,
                new Intent(app, AddAccumulationActivity.class)).setup().get();
        Screens.idle();
        Screens.type(add, R.id.et_account_name, "GJ100");
        Screens.type(add, R.id.et_pwd, "pw");
        Screens.type(add, R.id.accumulation_add_verifycode, "1234");
        Screens.click(add, R.id.bind_accumulation_card);
        // Waits until the form finishes after the bind is accepted.
        Screens.awaitFinish(add);
        // Reads the account's first fund as the server holds it and expects the stored city on it.
        assertEquals("上海", Screens.me().funds.get(0).optString("City"));
    }

    /**
     * Returns the adapter that holds the data rows. A ListView given headers or footers wraps its
     * adapter in a HeaderViewListAdapter; without them the adapter is returned as it is.
     */
    private static Adapter rows(ListView list) {
        Adapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }
}
