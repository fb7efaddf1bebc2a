package com.priralio.system.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.priralio.system.R;
import com.priralio.system.Screens;
import com.priralio.system.ServerScreens;
import com.priralio.system.bean.MessageBean;
import com.priralio.system.corepage.base.BaseCoreActivity;
import com.priralio.system.corepage.core.CoreSwitchBean;
import com.priralio.system.data.Message;
import com.priralio.system.model.UserDataManager;
import com.priralio.system.utils.JpushUtils;
import com.priralio.system.volley.tool.RequestManager;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The message centre: list, search, open (marks read), edit, select all and delete. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest extends ServerScreens {

    /**
     * Read through one store made while the version is 0: logged out the file is never written, so
     * each new Message() past version 1 would send a queryMsg, whose late answer can bring back a
     * deleted message.
     */
    private Message mStore;

    private List<MessageBean> stored() {
        return mStore.getList();
    }

    /** Requests still open in the app's queue (the filter only counts; it cancels none). */
    private static int openRequests() {
        final int[] open = new int[1];
        RequestManager.getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                open[0]++;
                return false;
            }
        });
        return open[0];
    }

    @Test
    public void aMessageIsFoundReadAndDeleted() {
        // a fresh install counts as having message version 1 (UserDataManager's default); from 0 on
        // the stand-in's welcome message (its version 1) is new
        UserDataManager.insertMessageVersion(JpushUtils.getAlias(RuntimeEnvironment.getApplication()), 0);
        mStore = new Message();
        mStore.updateFromWeb();
        Screens.idleUntil("the stand-in's message", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return stored().size() == 1;
            }
        });
        MessageActivity page = Robolectric.buildActivity(MessageActivity.class).setup().get();
        ListView list = (ListView) page.findViewById(R.id.message_list);
        final MessageAdapter adapter = (MessageAdapter) list.getAdapter();
        assertEquals(1, adapter.getCount());
        assertEquals("系统通知", ((MessageBean) adapter.getItem(0)).title);

        page.findViewById(R.id.search_container1).performClick();
        ((EditText) page.findViewById(R.id.message_search_edit)).setText("系统");
        ListView found = (ListView) page.findViewById(R.id.message_search_result_listview);
        assertEquals(1, found.getAdapter().getCount());
        page.findViewById(R.id.button_cancel).performClick();
        assertEquals(0, found.getAdapter().getCount());

        adapter.getView(0, null, list).performClick();
        CoreSwitchBean detail = Screens.nextStarted(page).getParcelableExtra(BaseCoreActivity.EXTRA_SWITCH_BEAN);
        assertEquals("MessageCenterCellChildPage", detail.getPageName());
        Screens.idleUntil("the message marked read", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "1".equals(stored().get(0).act_type);
            }
        });

        // as a user waits for the screen to settle: the list's own check (queryMsg) is answered
        Screens.idleUntil("the open requests answered", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return openRequests() == 0;
            }
        });

        TextView edit = (TextView) page.findViewById(R.id.header_right_text);
        edit.performClick();
        CheckBox all = (CheckBox) page.findViewById(R.id.selectall);
        all.performClick();
        assertEquals(1, adapter.getChecked().size());
        page.findViewById(R.id.delete_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.view_utils_dialog_ok).performClick();
        Screens.idleUntil("the message deleted", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adapter.getCount() == 0 && stored().isEmpty();
            }
        });
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("编辑", edit.getText().toString());
        assertFalse(all.isChecked());
        assertTrue(page.findViewById(R.id.message_tip).isShown());
    }

    @Test
    public void twoMessagesOpenWithTheirTimes() {
        // a new account has two: the welcome of its registration and the stand-in's message
        com.priralio.system.login.Screens.loginByPassword(com.priralio.system.login.Screens.newAccount("123456"), "123456");
        mStore = new Message();
        mStore.updateFromWeb();
        Screens.idleUntil("the account's two messages", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return stored().size() == 2;
            }
        });
        MessageActivity page = Robolectric.buildActivity(MessageActivity.class).setup().get();
        ListView list = (ListView) page.findViewById(R.id.message_list);
        assertEquals(2, list.getAdapter().getCount());
        // when it came: the time of day, or the day once past midnight
        TextView time = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.message_time);
        assertTrue(time.getText().toString().matches("\\d{2}:\\d{2}|\\d{4}-\\d{2}-\\d{2}"));
    }
}
