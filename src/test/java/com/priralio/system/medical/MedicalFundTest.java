/*
 * Drives the medical-card and housing-fund screens of a freshly logged-in account under
 * Robolectric against StubServer. Each test opens a page from a home-screen entry and calls that
 * page's bxdd_android bridge as its web page would. It then waits for the javascript callback the
 * app loads back into the WebView. Results are checked on the server side through me() and in the
 * app's local store through new Medical(). For cities that ask for a picture code, the code is
 * read from the server's store by cid, so binds and refresh dialogs can be answered. The open
 * helper holds the shared flow: click, await the started intent, check its class, build that
 * activity, then idle.
 */
package com.priralio.system.medical;

import static com.priralio.system.login.Screens.await;
import static com.priralio.system.login.Screens.click;
import static com.priralio.system.login.Screens.clickInDialog;
import static com.priralio.system.login.Screens.me;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.priralio.system.R;
import com.priralio.system.accumulation.AddOrSearchAccumulationActivity;
import com.priralio.system.base.BaseOperateActivity;
import com.priralio.system.base.CorePageActivity;
import com.priralio.system.data.Fund;
import com.priralio.system.data.Medical;
import com.priralio.system.fundation.FundationDetailActivity;
import com.priralio.system.login.Screens;
import com.priralio.system.main.MainActivity;
import com.priralio.system.model.JavaScriptInterface;
import com.priralio.system.stub.server.StubServer;
import com.priralio.system.stub.server.Store;
import com.priralio.system.utils.SharePreferenceUtils;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The medical-card and housing-fund jobs, each from the home entries of a logged-in account,
 * against the stand-in server. 上海 asks no picture code, 北京 does.
 */
@RunWith(RobolectricTestRunner.class)
public class MedicalFundTest {

    /**
     * Home screen of the account logged in before each test; medicalPage and fundPage click its
     * entries to reach the two card pages.
     */
    private MainActivity main;

    /**
     * Runs before every test, so each test starts with a new account holding no cards or funds;
     * "123456" serves both to create the account and to log in.
     */
    @Before
    public void logIn() {
        main = Screens.loginByPassword(Screens.newAccount("123456"), "123456");
    }

    @Test
    public void bindAMedicalCardThroughThePageInTheLocatedCity() {
        // Sets the located city rather than the stored preference, so the add page must take its
        // city from location.
        Screens.locateIn("上海市");
        ActivityController<CorePageActivity> page = medicalPage();
        final AddOrSearchMedicalActivity add = addMedicalPage(page);
        // The city reaches the page asynchronously, so the test waits for it instead of asserting
        // at once.
        await("the located city", () -> "上海".equals(add.getCurrentCity()));

        // "added" names the script function the app calls back; no cid or verifyCode is sent
        // because 上海 asks for no picture code.
        bridge(add).addMedical("{\"callback\":\"added\",\"params\":{\"AccountName\":\"YB100\",\"Password\":\"pw\"}}");
        // The callback argument is JSON, and status 1 is the success value these tests expect from
        // a bind.
        assertEquals(1, json(awaitCallback(add, "added")).optInt("status"));

        // Checked on both sides: me() is the server's copy of the account, and a new Medical()
        // reads the card the app stored locally.
        assertEquals("YB100", me().medicals.get(0).optString("AccountName"));
        assertEquals("YB100", new Medical().getList().get(0).AccountName);
    }

    @Test
    public void refreshAsksForThePictureCodeAndSucceedsWithIt() throws Exception {
        // Here the city is written straight into the preference; per the class note, 北京 asks for a
        // picture code, so the bind and the refresh both need one.
        SharePreferenceUtils.keepContent(RuntimeEnvironment.getApplication(), "city", "北京");
        ActivityController<CorePageActivity> medical = medicalPage();
        AddOrSearchMedicalActivity addMedical = addMedicalPage(medical);
        // pictureCode returns text that begins with a comma, so it is appended after Password,
        // inside the params object.
        bridge(addMedical).addMedical("{\"callback\":\"added\",\"params\":{\"AccountName\":\"YB200\",\"Password\":\"pw\""
                + pictureCode(addMedical) + "}}");
        assertEquals(1, json(awaitCallback(addMedical, "added")).optInt("status"));
        // Finishing the add page and cycling the medical page through pause and resume makes it
        // reload its list, so the new card appears as row 0.
        addMedical.finish();
        medical.pause().resume();
        // row builds a fresh view for position 0 from the wrapped adapter; clicking its refresh
        // button starts the refresh that asks for a code.
        row(medical.get(), rows(medical.get(), R.id.medical_type_list), 0).findViewById(R.id.item_medical_refresh).performClick();
        answerTheCodeDialog();
        // Resumed again so the list re-reads the card; the updated text must carry a date and a
        // minute, which shows that the refresh stored a time.
        medical.pause().resume();
        TextView updated = (TextView) row(medical.get(), rows(medical.get(), R.id.medical_type_list), 0)
                .findViewById(R.id.medical_lastupdate);
        assertTrue(updated.getText().toString().matches("最后更新：\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));

        // The same bind and refresh, this time through the fund page, entered from its no-data add
        // button.
        ActivityController<CorePageActivity> fund = fundPage();
        AddOrSearchAccumulationActivity addFund = open(fund.get(), R.id.accumulation_fund_no_data_bottom_add,
                AddOrSearchAccumulationActivity.class).get();
        bridge(addFund).addFund("{\"callback\":\"added\",\"params\":{\"AccountName\":\"GJ200\",\"Password\":\"pw\""
                + pictureCode(addFund) + "}}");
        assertEquals(1, json(awaitCallback(addFund, "added")).optInt("status"));
        addFund.finish();
        fund.pause().resume();
        row(fund.get(), rows(fund.get(), R.id.accumulation_type_list), 0).findViewById(R.id.fundation_list_loan_refresh).performClick();
        // The fund refresh must also raise the code dialog and end in the success toast.
        answerTheCodeDialog();
    }

    @Test
    public void theFundDetailShowsTheChargesAndRepaymentsOfAYear() {
        // A stored 上海 needs no picture code, so the bind below carries only AccountName and
        // Password.
        SharePreferenceUtils.keepContent(RuntimeEnvironment.getApplication(), "city", "上海");
        ActivityController<CorePageActivity> page = fundPage();
        AddOrSearchAccumulationActivity add = open(page.get(), R.id.accumulation_fund_no_data_bottom_add,
                AddOrSearchAccumulationActivity.class).get();
        assertEquals("上海", add.getCurrentCity());
        bridge(add).addFund("{\"callback\":\"added\",\"params\":{\"AccountName\":\"GJ300\",\"Password\":\"pw\"}}");
        awaitCallback(add, "added");
        assertEquals("GJ300", me().funds.get(0).optString("AccountName"));
        add.finish();
        page.pause().resume();
        // After the bind and the reload, the wrapped adapter holds exactly one account row; the
        // header is not counted.
        assertEquals(1, rows(page.get(), R.id.accumulation_type_list).getCount());

        ListView list = (ListView) page.get().findViewById(R.id.accumulation_type_list);
        list.performItemClick(null, 1, 0); // row 0, after the header
        // Request count before the detail opens, so that the check below looks only at requests
        // sent afterwards.
        int asked = StubServer.store().requests().size();
        // Id 0 makes open click nothing and take the FundationDetailActivity intent already
        // started by the item click.
        FundationDetailActivity detail = open(page.get(), 0, FundationDetailActivity.class).get();
        final ListView months = (ListView) detail.findViewById(R.id.fundation_detail_month_pay_list);
        // The month list wraps its adapter with a header, so the count of the wrapped adapter
        // counts charge rows only.
        final BaseAdapter charges = (BaseAdapter) ((HeaderViewListAdapter) months.getAdapter()).getWrappedAdapter();
        final int thisYear = charges.getCount();
        assertTrue(thisYear > 0);
        // GJ300 has a loan: this year's repayments, one a month, come with the account
        ListView repay = (ListView) detail.findViewById(R.id.accumulationstream_list);
        // MONTH is zero-based, so in March it is 2 and three repayment rows are expected.
        assertEquals(Calendar.getInstance().get(Calendar.MONTH) + 1,
                ((HeaderViewListAdapter) repay.getAdapter()).getWrappedAdapter().getCount());
        List<String> sent = StubServer.store().requests();
        // The detail page must build this year's charges without /fund/getConsume; that request is
        // kept for the earlier year.
        assertFalse(sent.subList(asked, sent.size()).contains("/fund/getConsume"));

        click(detail, R.id.load); // the year before, from /fund/getConsume
        // The earlier year adds twelve monthly rows: with 5 charges this year, the count must
        // reach 17.
        await("last year's charges", () -> charges.getCount() == thisYear + 12);
        assertTrue(StubServer.store().requests().contains("/fund/getConsume"));
    }

    @Test
    public void renameAndDeleteAMedicalCard() {
        SharePreferenceUtils.keepContent(RuntimeEnvironment.getApplication(), "city", "上海");
        ActivityController<CorePageActivity> page = medicalPage();
        AddOrSearchMedicalActivity add = addMedicalPage(page);
        bridge(add).addMedical("{\"callback\":\"added\",\"params\":{\"AccountName\":\"YB300\",\"Password\":\"pw\"}}");
        awaitCallback(add, "added");
        add.finish();
        page.pause().resume();

        BaseAdapter cards = rows(page.get(), R.id.medical_type_list);
        // Clicking the name layout starts EditMedicalNameActivity; open with id 0 picks up that
        // intent.
        row(page.get(), cards, 0).findViewById(R.id.medical_accountname_layout).performClick();
        EditMedicalNameActivity rename = open(page.get(), 0, EditMedicalNameActivity.class).get();
        Screens.type(rename, R.id.et_change_name, "王五");
        // right_text saves the new name; awaitFinish waits until the page closes after the
        // request.
        click(rename, R.id.right_text);
        Screens.awaitFinish(rename);
        // cards is the same adapter instance; the resume reloads its data, so a rebuilt row shows
        // the new name.
        page.pause().resume();
        assertEquals("王五", me().medicals.get(0).optString("Name"));
        assertEquals("王五", ((TextView) row(page.get(), cards, 0).findViewById(R.id.medical_accountname)).getText().toString());

        // The detail click starts the stream activity only after the queued service has run, so
        // the intent is awaited after runServices.
        row(page.get(), cards, 0).findViewById(R.id.medical_detail).performClick();
        Screens.runServices(); // the consumption page is downloaded first
        MedicalStreamActivity stream = Robolectric.buildActivity(MedicalStreamActivity.class,
                Screens.awaitStarted(page.get())).setup().get();
        // right_img asks to delete, and the dialog's ok confirms it; the page must close with
        // RESULT_OK and leave no card on the server or locally.
        click(stream, R.id.right_img);
        clickInDialog(R.id.view_utils_dialog_ok);
        Screens.awaitFinish(stream);
        assertEquals(Activity.RESULT_OK, shadowOf(stream).getResultCode());
        assertTrue(me().medicals.isEmpty());
        assertTrue(new Medical().getList().isEmpty());
    }

    /** The picture code the page asks for before binding, as the params it adds. */
    private static String pictureCode(BaseOperateActivity add) throws Exception {
        // Asks the bridge for a picture through the "image" callback; its JSON holds a cid, and
        // the server's store gives the code for it, so the image itself is never read. For cid c3
        // with code X the result is ,"cid":"c3","verifyCode":"X".
        bridge(add).getVerifyImage("{\"callback\":\"image\"}");
        String cid = json(awaitCallback(add, "image")).getString("cid");
        return ",\"cid\":\"" + cid + "\",\"verifyCode\":\"" + StubServer.store().pictureCode(cid) + "\"";
    }

    /** A refresh in a city that asks for a code: the dialog comes up, the code read off it passes. */
    private static void answerTheCodeDialog() throws Exception {
        // Clears the earlier toasts, so the awaits below match only toasts raised by this refresh.
        ShadowToast.reset(); // the reply comes while waiting below
        Screens.awaitToast("请输入验证码后刷新");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_verifycode)).setText(StubServer.store().pictureCode(newestCid()));
        clickInDialog(R.id.view_utils_dialog_ok);
        Screens.awaitToast("刷新成功");
    }

    /**
     * The click is done here, so open gets id 0 and only awaits and builds the CorePageActivity it
     * started.
     */
    private ActivityController<CorePageActivity> medicalPage() {
        click(main, R.id.home_middle_score);
        return open(main, 0, CorePageActivity.class);
    }

    private ActivityController<CorePageActivity> fundPage() {
        click(main, R.id.home_middle_insurance_ticket);
        return open(main, 0, CorePageActivity.class);
    }

    private static AddOrSearchMedicalActivity addMedicalPage(ActivityController<CorePageActivity> page) {
        return open(page.get(), R.id.medical_no_data_bottom_add, AddOrSearchMedicalActivity.class).get();
    }

    /** Clicks id (0: nothing) on from and brings up the activity of class cls it started. */
    private static <T extends Activity> ActivityController<T> open(Activity from, int id, Class<T> cls) {
        // Id 0 is for callers whose start was already caused elsewhere, such as an item click.
        if (id != 0) {
            click(from, id);
        }
        Intent intent = Screens.awaitStarted(from);
        // A start of the wrong screen fails here, naming both classes, rather than as a cast error
        // later.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume; the idle lets posted work such as page loads and
        // queued requests run before the page is used.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        Screens.idle();
        return controller;
    }

    private static JavaScriptInterface bridge(BaseOperateActivity page) {
        WebView web = (WebView) page.findViewById(R.id.base_webview);
        // The bridge is the object the page registered under "bxdd_android"; the null check fails
        // early for a page that registered none.
        JavaScriptInterface bridge = (JavaScriptInterface) shadowOf(web).getJavascriptInterface("bxdd_android");
        assertNotNull(bridge);
        return bridge;
    }

    /** Waits for the page's script callback and returns its argument. */
    private static String awaitCallback(BaseOperateActivity page, final String callback) {
        final WebView web = (WebView) page.findViewById(R.id.base_webview);
        // The app answers by loading javascript:name('arg'), so the prefix includes the opening
        // quote and the last two characters, the closing quote and parenthesis, are cut:
        // javascript:added('{"status":1}') gives {"status":1}.
        final String prefix = "javascript:" + callback + "('";
        await(callback, () -> {
            String url = shadowOf(web).getLastLoadedUrl();
            return url != null && url.startsWith(prefix);
        });
        String url = shadowOf(web).getLastLoadedUrl();
        return url.substring(prefix.length(), url.length() - 2);
    }

    private static JSONObject json(String text) {
        try {
            // JSONException is checked, so it is turned into an AssertionError: a reply that is
            // not JSON fails the test, and callers need declare nothing.
            return new JSONObject(text);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static BaseAdapter rows(Activity page, int listId) {
        ListView list = (ListView) page.findViewById(listId);
        // These lists carry a header, so the adapter is wrapped; positions in the returned adapter
        // start at the first data row, whereas ListView item positions count the header.
        return (BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static View row(Activity page, BaseAdapter rows, int position) {
        // A null convertView makes the adapter inflate a new row under a throwaway ListView
        // parent; the view shows the current data and its click listeners run, but it is not the
        // row on screen.
        return rows.getView(position, null, new ListView(page));
    }

    /** The cid of the picture code the stand-in drew last (cids are "c" and a rising number). */
    @SuppressWarnings("unchecked")
    private static String newestCid() throws Exception {
        // pictureCodes is private in Store, so it is read by reflection; the lock matches the one
        // other code takes on the store while it changes the map.
        Field field = Store.class.getDeclaredField("pictureCodes");
        field.setAccessible(true);
        String newest = null;
        synchronized (StubServer.store()) {
            for (String key : ((Map<String, String>) field.get(StubServer.store())).keySet()) {
                // Keys are compared by their number, so c10 beats c9, which a string comparison
                // would get wrong; the result is null when no key matches.
                if (key.matches("c\\d+") && (newest == null
                        || Integer.parseInt(key.substring(1)) > Integer.parseInt(newest.substring(1)))) {
                    newest = key;
                }
            }
        }
        return newest;
    }
}
