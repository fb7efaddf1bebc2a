package com.priralio.system.view.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.priralio.system.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DialogUtilsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final int[] clicks = new int[1];
    private final View.OnClickListener count = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            clicks[0]++;
        }
    };

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void oneSharedDialogThatPhoneDialogAndLoadingUseToo() {
        PhoneDialogUtils.showDialog(activity, new TextView(activity), count, true);
        Dialog phone = ShadowDialog.getLatestDialog();
        Dialog loading = DialogUtils.showLoadingDialog(activity, "加载中...");
        assertFalse(phone.isShowing());
        assertTrue(loading.isShowing());

        PhoneDialogUtils.showDialog(activity, new TextView(activity), count, true);
        phone = ShadowDialog.getLatestDialog();
        assertFalse(loading.isShowing());
        click(phone, R.id.view_utils_dialog_ok);
        assertEquals(1, clicks[0]);
        assertTrue(phone.isShowing()); // the caller closes it
        DialogUtils.dismissDialog();
        assertFalse(phone.isShowing());
    }

    @Test
    public void okLeavesClosingToTheCallerCancelAndConfirmClose() {
        DialogUtils.AlertCustomDialog(activity, "提示", new TextView(activity), count, true, null);
        Dialog alert = ShadowDialog.getLatestDialog();
        click(alert, R.id.view_utils_dialog_ok);
        assertTrue(alert.isShowing());
        click(alert, R.id.view_utils_dialog_cancel);
        assertFalse(alert.isShowing());

        DialogUtils.showConfirmDialog(activity, "确定删除吗", count);
        Dialog confirm = ShadowDialog.getLatestDialog();
        click(confirm, R.id.view_utils_dialog_ok);
        assertFalse(confirm.isShowing());
        assertEquals(2, clicks[0]);
    }

    @Test
    public void loadMoreRunsOnceUntilReEnabledAndNotWhileHidden() {
        XListView list = new XListView(activity, null);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                Arrays.asList("a", "b")));
        list.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                clicks[0]++;
            }
        });
        list.setPullLoadEnable(true);
        list.getFooterView().performClick();
        list.getFooterView().performClick();
        assertEquals(1, clicks[0]);

        list.setPullLoadEnable(true);
        list.getFooterView().hide();
        list.getFooterView().performClick();
        assertEquals(1, clicks[0]);
        list.getFooterView().show();
        list.getFooterView().performClick();
        assertEquals(2, clicks[0]);
    }
}
