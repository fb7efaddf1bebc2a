package com.priralio.system.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.priralio.system.R;
import com.priralio.system.Screens;
import com.priralio.system.bean.MessageBean;
import com.priralio.system.corepage.base.BaseCoreActivity;
import com.priralio.system.corepage.core.CoreSwitchBean;
import com.priralio.system.data.Message;
import com.priralio.system.model.UserDataManager;
import com.priralio.system.stub.server.StubServer;
import com.priralio.system.utils.JpushUtils;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The message centre: list, search, open (marks read), edit, select all and delete. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Before
    public void reset() {
        Screens.reset();
    }

    private static List<MessageBean> stored() {
        return new Message().getList();
    }

    @Test
    public void aMessageIsFoundReadAndDeleted() {
        // a fresh install counts as having message version 1 (UserDataManager's default); from 0 on
        // the stand-in's welcome message (its version 1) is new
        UserDataManager.insertMessageVersion(JpushUtils.getAlias(RuntimeEnvironment.getApplication()), 0);
        new Message().updateFromWeb();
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
}
