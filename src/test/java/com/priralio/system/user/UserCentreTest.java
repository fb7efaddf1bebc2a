/*
 * Runs the user-centre screens under Robolectric, one user job per test, by chaining the login
 * Screens helpers: click acts on a view, next takes the activity just started by the given one,
 * type fills a field, and finishTo waits for a child screen to close back to its parent. Each job
 * is checked twice: on the views the user sees and on the account record the server returns
 * through me(). That record is the server's side, so a change that only updates the screen fails
 * the test. The coupon test uses bind to reach a card row of the RecyclerView directly by position
 * among rows of one view type.
 */
package com.priralio.system.user;

import static com.priralio.system.login.Screens.await;
import static com.priralio.system.login.Screens.awaitToast;
import static com.priralio.system.login.Screens.click;
import static com.priralio.system.login.Screens.clickInDialog;
import static com.priralio.system.login.Screens.finishTo;
import static com.priralio.system.login.Screens.me;
import static com.priralio.system.login.Screens.next;
import static com.priralio.system.login.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.priralio.system.R;
import com.priralio.system.application.BXDDApplication;
import com.priralio.system.base.CorePageActivity;
import com.priralio.system.corepage.base.BaseCoreActivity;
import com.priralio.system.corepage.core.CoreSwitchBean;
import com.priralio.system.greendao.database.DBHelper;
import com.priralio.system.login.Screens;
import com.priralio.system.main.MainActivity;
import com.priralio.system.model.DataManager;
import com.priralio.system.utils.Constants;
import com.priralio.system.utils.SharePreferenceUtils;
import com.priralio.system.volley.tool.RequestManager;

import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The user centre's jobs, each from the home avatar of a freshly logged-in account, against the
 * stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {

    @Test
    public void editName() {
        UserCenterActivity centre = Screens.userCentre();
        click(centre, R.id.user_info);
        UserInfoActivity info = next(centre, UserInfoActivity.class);
        click(info, R.id.user_name_layout);
        BaseModifyActivity modify = next(info, BaseModifyActivity.class);

        type(modify, R.id.et_modify, "张三");
        click(modify, R.id.update_contact);
        // After modify closes, info must already show the new name, and the second assertion shows
        // it reached the server too.
        finishTo(info, modify);

        assertEquals("张三", ((TextView) info.findViewById(R.id.user_name)).getText().toString());
        assertEquals("张三", me().info.optString("CName"));
    }

    @Test
    public void editIdCardRefusesABadNumberAndReadsBirthAndSexFromIt() {
        UserCenterActivity centre = Screens.userCentre();
        click(centre, R.id.user_info);
        UserInfoActivity info = next(centre, UserInfoActivity.class);
        click(info, R.id.user_idcard_layout);
        BaseModifyActivity modify = next(info, BaseModifyActivity.class);

        type(modify, R.id.et_modify, "110105194912310021"); // the check character must be X
        click(modify, R.id.update_contact);
        awaitToast("身份证格式不正确"); // the app's own check: the server would answer 身份证输入错误
        // The activity stays open, which shows the bad number was refused locally instead of being
        // submitted.
        assertFalse(modify.isFinishing());

        type(modify, R.id.et_modify, "11010519491231002X");
        click(modify, R.id.update_contact);
        finishTo(info, modify);
        assertEquals("11010519491231002X", ((TextView) info.findViewById(R.id.user_idcard)).getText().toString());
        assertEquals("11010519491231002X", me().info.optString("IDCard"));
        // what the pages get as the user's birthday and sex (getLoginUserInfo)
        assertEquals("1949-12-31", DataManager.getUserInfo(info).BirthDate);
        assertEquals("女", DataManager.getUserInfo(info).Sexy);
    }

    @Test
    public void editPhone() {
        Screens.userCentre();
        String phone = Screens.newPhone();
        // Opens the modify screen directly with the extras the user centre would pass: the phone
        // mode and the current mobile as the starting value.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseModifyActivity.class);
        intent.putExtra(Constants.INTENT_MODIFY, Constants.INTENT_MODIFY_USER_PHONE);
        intent.putExtra(Constants.INTENT_PARAMS, me().info.optString("Mobile"));
        BaseModifyActivity modify = Robolectric.buildActivity(BaseModifyActivity.class, intent).setup().get();

        type(modify, R.id.et_modify, phone);
        click(modify, R.id.update_contact);
        Screens.awaitFinish(modify);
        // RESULT_OK is what a calling screen would see when the change is accepted.
        assertEquals(Activity.RESULT_OK, shadowOf(modify).getResultCode());
        assertEquals(phone, me().info.optString("Mobile"));
    }

    @Test
    public void changePasswordKeepsNoPassword() {
        Screens.userCentre();
        ModifyPwdActivity modify = Robolectric.buildActivity(ModifyPwdActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ModifyPwdActivity.class)).setup().get();

        type(modify, R.id.et_old_pwd, "123456");
        type(modify, R.id.et_new_pwd, "654321");
        type(modify, R.id.et_re_new_pwd, "654321");
        click(modify, R.id.tv_modify_pwd);
        awaitToast("密码修改成功");
        Screens.awaitFinish(modify);
        // After a successful change the stored password is empty, so the new password is not kept
        // in preferences.
        assertEquals("", SharePreferenceUtils.readString(BXDDApplication.getApplication(), "user_password"));
    }

    @Test
    public void addEditAndDeleteAContact() {
        UserCenterActivity centre = Screens.userCentre();
        click(centre, R.id.user_changyonglianxiren);
        final CorePageActivity page = next(centre, CorePageActivity.class);
        final ListView list = (ListView) page.findViewById(R.id.insurancer_list);

        // The header icon opens the add form on the same page, so the fields below are typed into
        // page itself.
        click(page, R.id.header_right_iv);
        type(page, R.id.add_contact_name, "李四");
        type(page, R.id.add_contact_phone, "13712345678");
        type(page, R.id.add_contact_idcard, "110105199003071239");
        click(page, R.id.tv_contact);
        await("contact in the list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == 2; // header + the contact
            }
        });
        assertEquals(1, me().contacts.size());

        // Building row 1 through the adapter and clicking it opens the contact's detail on the
        // same page, without needing the ListView laid out.
        list.getAdapter().getView(1, null, list).performClick();
        // Lets the work posted by the click run before the detail layout is clicked.
        Screens.idle();
        click(page, R.id.contactinfo_layout2);
        BaseModifyActivity modify = next(page, BaseModifyActivity.class);
        type(modify, R.id.et_modify, "13787654321");
        click(modify, R.id.update_contact);
        finishTo(page, modify);
        assertEquals("13787654321", ((TextView) page.findViewById(R.id.contactinfo_phone)).getText().toString());
        // The one contact on the server carries the edited phone.
        assertEquals("13787654321", me().contacts.get(0).optString("Phone"));

        click(page, R.id.delete_contact);
        await("contact deleted", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the header row is left once the deletion has reloaded the list.
                return list.getAdapter().getCount() == 1;
            }
        });
        assertTrue(me().contacts.isEmpty());
    }

    @Test
    public void addAndDeleteABroker() {
        UserCenterActivity centre = Screens.userCentre();
        click(centre, R.id.user_my_broker);
        BrokerActivity brokers = next(centre, BrokerActivity.class);
        // no broker yet: the add page comes first
        CorePageActivity add = next(brokers, CorePageActivity.class);
        String phone = Screens.newPhone();
        type(add, R.id.broker_name_et, "赵经理");
        type(add, R.id.broker_phone_et, phone);
        click(add, R.id.add_btn);
        // a broker the server does not know is not certified: the user confirms
        clickInDialog(R.id.view_utils_dialog_ok);
        // The add page closes back to the broker list once the broker is saved.
        finishTo(brokers, add);
        assertEquals(1, me().brokers.size());
        assertEquals(phone, me().brokers.get(0).optString("Mobile"));

        click(brokers, R.id.right_text);
        // The "more" menu is a PopupWindow, so it is fetched from the shadow application instead
        // of from the activity.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // line_2 is the menu entry that deletes the broker; after the confirm, the broker screen
        // closes, since no broker is left.
        menu.getContentView().findViewById(R.id.line_2).performClick();
        clickInDialog(R.id.view_utils_dialog_ok);
        Screens.awaitFinish(brokers);
        assertTrue(me().brokers.isEmpty());
    }

    @Test
    public void theAddBrokerButtonFollowsTheLastEdit() {
        UserCenterActivity centre = Screens.userCentre();
        click(centre, R.id.user_my_broker);
        CorePageActivity add = next(next(centre, BrokerActivity.class), CorePageActivity.class);
        type(add, R.id.broker_phone_et, Screens.newPhone());
        type(add, R.id.broker_name_et, "赵经理");
        assertTrue(add.findViewById(R.id.add_btn).isEnabled());
        // The phone field was edited last, and three digits are not a valid phone, so the button
        // turns off even though the name is still filled.
        type(add, R.id.broker_phone_et, "138");
        assertFalse(add.findViewById(R.id.add_btn).isEnabled());
    }

    @Test
    public void useAndDeleteACoupon() {
        UserCenterActivity centre = Screens.userCentre();
        // the stand-in's coupon data must be newer than the app's first version (1) to be fetched:
        // the expired welcome coupon is removed on the server
        JSONObject expired = null;
        // Keeps the last card whose Pid is 103; it must exist, or the next line throws.
        for (JSONObject card : me().cards) {
            expired = "103".equals(card.optString("Pid")) ? card : expired;
        }
        Map<String, Object> params = RequestManager.generalizeBaseParams(centre);
        params.put("tableid", expired.optString("tableid"));
        // Deletes the card straight through the server API with the app's base request parameters;
        // status 1 marks success.
        assertEquals(1, Screens.post("/index.php/card/del", params).optInt("status"));
        // Runs the app's started services, which fetch the coupons into the local database that
        // the coupon page reads.
        Screens.runServices();
        await("coupons fetched", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !android.text.TextUtils.isEmpty(DBHelper.getCard(RuntimeEnvironment.getApplication()));
            }
        });
        click(centre, R.id.user_insurance_card);
        CorePageActivity page = next(centre, CorePageActivity.class);
        final RadioButton available = (RadioButton) page.findViewById(R.id.card_available_rb);
        // Two coupons are available once the expired one is gone.
        assertEquals("可用(2)", available.getText().toString());
        RecyclerView cards = (RecyclerView) page.findViewById(R.id.card_recycler);

        // Binds the first row of view type 0, which is a card row, so its buttons can be clicked
        // without scrolling.
        RecyclerView.ViewHolder first = bind(cards, 0, 0);
        first.itemView.findViewById(R.id.item_card_immediately_use_tv).performClick();
        Intent web = Screens.awaitStarted(page);
        CoreSwitchBean bean = web.getParcelableExtra(BaseCoreActivity.EXTRA_SWITCH_BEAN);
        // Using a coupon opens a web page for that card in a CorePageActivity, passed through the
        // switch bean's bundle.
        assertTrue(bean.getBundle().getString("intent_url").startsWith("http://www.portal.example/stub/page/card-"));
        int used = 0;
        // Counts the server's cards with Status 1: exactly one must be marked used after the
        // click.
        for (JSONObject card : me().cards) {
            used += "1".equals(card.optString("Status")) ? 1 : 0;
        }
        assertEquals(1, used);

        // The second card row is deleted through its icon and the confirm dialog.
        RecyclerView.ViewHolder second = bind(cards, 1, 0);
        second.itemView.findViewById(R.id.item_card_delete_iv).performClick();
        clickInDialog(R.id.dialog_custom_confirm_tv);
        await("coupon list reloaded", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // After the reload neither card is counted as available: one was used and the
                // other deleted.
                return "可用(0)".equals(available.getText().toString());
            }
        });
        // The used card stays on the server; only the deleted one is gone.
        assertEquals(1, me().cards.size());
    }

    @Test
    public void logout() {
        UserCenterActivity centre = Screens.userCentre();
        click(centre, R.id.user_info);
        UserInfoActivity info = next(centre, UserInfoActivity.class);
        click(info, R.id.logout);
        clickInDialog(R.id.view_utils_dialog_ok);

        // Logout sends the user home to MainActivity with the logout flag set and closes the info
        // screen.
        Intent home = shadowOf(info).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("logout", false));
        assertTrue(info.isFinishing());
        BXDDApplication app = BXDDApplication.getApplication();
        assertFalse(app.isLogin);
        // Defaults that differ from the expected values (-1, true) prove the preferences were
        // really written and not just absent.
        assertEquals(0, SharePreferenceUtils.readInt(app, "login_type", -1));
        assertFalse(SharePreferenceUtils.readBoolean(app, "isLogined", true));
    }

    /** The row of the index-th card (divider rows skipped), bound. */
    private static RecyclerView.ViewHolder bind(RecyclerView list, int index, int cardType) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // Walks the adapter positions, raising seen for each row of cardType, until index such
        // rows have been passed; e.g. types 0,1,0 with index 1 stop at position 2. The position is
        // not bounded, so the index-th card must exist.
        int position = 0;
        for (int seen = -1; ; position++) {
            seen += adapter.getItemViewType(position) == cardType ? 1 : 0;
            if (seen == index) {
                break;
            }
        }
        // Creates and binds a holder by hand, so the row works even if the RecyclerView was never
        // laid out.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, cardType);
        adapter.bindViewHolder(holder, position);
        return holder;
    }
}
