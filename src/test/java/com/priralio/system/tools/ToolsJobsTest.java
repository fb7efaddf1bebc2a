/*
 * Drives the tools tab of MainActivity, and the screens it opens, under Robolectric, with
 * StubServer answering their requests. Most tests open the tab through toolsTab and follow each
 * started screen with Screens.next or awaitStarted. The outlet tests chain outletCompanies,
 * outlets and switchAddress; switchAddress feeds a fixed Geocoder result through the address
 * search screen. List contents are read through placeNames, rows and names, which cast adapter
 * items to the beans the screens list. barcodeFrame builds a raw preview frame, so the capture
 * screen can decode a barcode without a camera preview running.
 */
package com.priralio.system.tools;

import static com.priralio.system.login.Screens.await;
import static com.priralio.system.login.Screens.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Camera;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;
import com.priralio.system.R;
import com.priralio.system.adapter.DrugsAdapter;
import com.priralio.system.bean.CompanyBean;
import com.priralio.system.bean.DrugsInfoBean;
import com.priralio.system.bean.FindHospitalCardList;
import com.priralio.system.bean.FundCitiesBean;
import com.priralio.system.bean.InsuranceCompany;
import com.priralio.system.data.StartUpDataManager;
import com.priralio.system.database.MedicalDrugsHistoryDBHelper;
import com.priralio.system.login.Screens;
import com.priralio.system.main.MainActivity;
import com.priralio.system.model.LocalManager;
import com.priralio.system.stub.server.StubServer;
import com.priralio.system.tools.medical.agency.LocationHelper;
import com.priralio.system.tools.medical.agency.SwitchAddressActivity;
import com.priralio.system.tools.medical.agency.WebRoutePlanActivity;
import com.priralio.system.utils.CacheUtil;
import com.priralio.system.zxing.camera.CaptureActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * The tools tab's jobs against the stand-in server: choosing an insurer from the company list,
 * an insurer's outlets near the position or a switched address, nearby designated hospitals, drug search by name and by a scanned barcode, the loan policy page of
 * a city picked in the city switch.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolsJobsTest {

    @Test
    public void companyListInChooseModeReturnsThePickedName() {
        // Reads the company data loaded at start-up; its last company is the one to find through
        // search.
        InsuranceCompany data = (InsuranceCompany) StartUpDataManager.getInstance().getObject("companies");
        String wanted = data.companies.get(data.companies.size() - 1).shortname;
        // FLAG_TYPE_CHOICE_COMPANY puts the list in choose mode, where a tap returns a name rather
        // than opening outlets as it does in outlets below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompanyListActivity.class)
                .putExtra(CompanyListActivity.FLAG_TYPE, CompanyListActivity.FLAG_TYPE_CHOICE_COMPANY);
        CompanyListActivity list = Robolectric.buildActivity(CompanyListActivity.class, intent).setup().get();

        // hot companies lead the A-Z list, in their own "热" section
        Adapter all = ((ListView) list.findViewById(R.id.country_lvcountry)).getAdapter();
        // Hot companies appear twice, once in the 热 section and once in the A–Z list, so the count
        // is the sum of the two list sizes.
        assertEquals(data.companies.size() + data.hotlist.size(), all.getCount());
        for (int i = 0; i < all.getCount(); i++) {
            // Row i has order "@" exactly when it falls within the first hotlist.size() rows. For
            // example, with 3 hot companies rows 0–2 are "@" and rows from 3 on are not.
            assertEquals(i < data.hotlist.size(), "@".equals(((CompanyBean) all.getItem(i)).order));
        }

        click(list, R.id.company_search_title);
        assertEquals(View.VISIBLE, list.findViewById(R.id.company_search_layout).getVisibility());
        // Typing the name without its first character checks that search matches inside a name,
        // not only at its start.
        Screens.type(list, R.id.company_search_edit, wanted.substring(1));
        ListView results = (ListView) list.findViewById(R.id.company_search_result_listview);
        assertEquals(wanted, ((CompanyBean) results.getAdapter().getItem(0)).shortname);
        // A click on the first result with a null view still reaches the list's item click
        // listener.
        results.performItemClick(null, 0, 0);

        // In choose mode a pick finishes the screen with RESULT_OK and the name in the
        // "companyName" extra.
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertEquals(wanted, shadowOf(list).getResultIntent().getStringExtra("companyName"));
    }

    @Test
    public void aSideBarLetterMovesTheListToItsCompanies() {
        // Built without extras, so the list opens in its default mode.
        CompanyListActivity screen = Robolectric.buildActivity(CompanyListActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.country_lvcountry);
        View sideBar = screen.findViewById(R.id.sidrbar);
        // "热", A-Z, "#" in equal slots: the middle of the 21st is T
        long now = SystemClock.uptimeMillis();
        // Touches down at 20.5/28 of the bar's height. Slot 0 is 热, slots 1–26 are A–Z and slot 27
        // is #, so slot 20 is the 20th letter, T.
        sideBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, sideBar.getHeight() * 20.5f / 28, 0));
        Screens.idle();
        // The list's selection jumps to the first company of section T.
        assertEquals("太平洋保险", ((CompanyBean) list.getSelectedItem()).shortname);
    }

    @Test
    public void nearbyHospitalsAreListedNearestFirstForThePosition() {
        // Places the device in 上海市 before the tools tab opens, so the hospital search uses that
        // fix.
        Screens.locateIn("上海市");
        MainActivity main = toolsTab();
        click(main, R.id.tool_medical_hospital);
        MedicalNetworkActivity nearby = Screens.next(main, MedicalNetworkActivity.class);

        final ListView list = (ListView) nearby.findViewById(R.id.agency_list);
        // The hospitals arrive in an asynchronous reply, so the test polls until the list has any
        // rows.
        await("the nearby hospitals", () -> list.getAdapter().getCount() > 0);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((FindHospitalCardList.FindHospitalResponse) list.getAdapter().getItem(i)).placeName);
        }
        // the stand-in's two 上海 hospitals within 5 km; 北京's are not sent
        assertEquals(2, names.size());
        // Nearest first: the expected order puts the hospital 2.0 km away at the top.
        assertEquals("瑞金医院", names.get(0));
        assertEquals("上海市第一人民医院", names.get(1));
        View row = list.getAdapter().getView(0, null, list);
        // The first row's distance is shown with one decimal place and a km suffix.
        assertEquals("2.0km", ((TextView) row.findViewById(R.id.agency_cell_distance)).getText().toString());

        // the route plan starts at the fix and ends at the row's place
        row.findViewById(R.id.agency_cell_go_there_layout).performClick();
        // getNextStartedActivity returns the intent that the row's route control started, without
        // running that screen.
        Intent route = shadowOf(nearby).getNextStartedActivity();
        assertEquals(WebRoutePlanActivity.class.getName(), route.getComponent().getClassName());
        // The start latitude must equal the fix's 31.23 within 1e-6, and the target is the row's
        // place name.
        assertEquals(31.23, route.getDoubleExtra("currentLatitude", 0), 1e-6);
        assertEquals("瑞金医院", route.getStringExtra("targetAddress"));
    }

    @Test
    public void switchedAddressListsTheOutletsNearIt() {
        Screens.locateIn("上海市");
        final InsuranceNetworkQueryActivity outlets = outlets(outletCompanies(), "中国平安");
        // the queried company's own outlet only: 中国人寿's and 太平洋保险's in 上海 are not listed
        assertEquals(Collections.singletonList("中国平安上海分公司"), placeNames(outlets));

        switchAddress(outlets);
        await("the outlets near the switched address",
                () -> placeNames(outlets).equals(Collections.singletonList("中国平安闵行支公司")));
    }

    @Test
    public void aRouteFromOutletsOfASwitchedAddressNeedsTheDevicePosition() {
        Screens.locateIn("上海市");
        outlets(outletCompanies(), "中国平安");
        // the position is lost before the next outlets screen, which then lists a switched address's outlets
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Clearing the GPS last known location leaves the next outlets screen with no device
        // position.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InsuranceNetworkQueryActivity.class)
                .putExtra(InsuranceNetworkQueryActivity.COMPANY_NAME, "中国平安");
        // A new outlets screen is started directly, after the position was cleared.
        final InsuranceNetworkQueryActivity outlets = Robolectric.buildActivity(InsuranceNetworkQueryActivity.class, intent).setup().get();
        Screens.idle();
        switchAddress(outlets);
        // The switched address still yields outlets, because its position comes from the geocoder
        // and not from the device.
        await("the outlets near the switched address", () -> !placeNames(outlets).isEmpty());

        ListView list = (ListView) outlets.findViewById(R.id.agency_list);
        list.getAdapter().getView(0, null, list).findViewById(R.id.agency_cell_go_there_layout).performClick();
        // No route screen starts; a toast reports instead that the current position is unknown.
        assertNull(shadowOf(outlets).getNextStartedActivity());
        Screens.awaitToast("无法获取您当前的位置");
    }

    @Test
    public void aRoutePageThatFailedToLoadKeepsItsRetryView() {
        // The start position is passed as doubles and the target position as strings.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebRoutePlanActivity.class)
                .putExtra("currentLatitude", 31.23).putExtra("currentLongitude", 121.47)
                .putExtra("targetLatitude", "31.21").putExtra("targetLongitude", "121.46").putExtra("targetAddress", "瑞金医院");
        WebRoutePlanActivity route = Robolectric.buildActivity(WebRoutePlanActivity.class, intent).setup().get();
        WebView web = (WebView) route.findViewById(R.id.routeplan_webview);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Reads the page address from the screen's private static url field, so the callbacks and
        // the final reload are compared against that same address.
        String page = ReflectionHelpers.getStaticField(WebRoutePlanActivity.class, "url");
        // Replays the callbacks of a failed load in the order WebView issues them: started, then
        // error, then finished.
        client.onPageStarted(web, page, null);
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", page);
        client.onPageFinished(web, page);
        View retry = route.findViewById(R.id.load_error);
        // The retry view shows and the WebView hides, even though onPageFinished came after the
        // error.
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(View.GONE, web.getVisibility());
        retry.performClick();
        // Tapping retry loads the same page address again.
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void drugsAreFoundByNameAndByAScannedBarcode() throws Exception {
        MainActivity main = toolsTab();
        click(main, R.id.tool_medical_drugs);
        final MedicalDrugsActivity drugs = Screens.next(main, MedicalDrugsActivity.class);
        final ListView list = (ListView) drugs.findViewById(R.id.drugs_list);

        // Typing a name and tapping the search icon runs the name search.
        Screens.type(drugs, R.id.et_select_drugs, "胶囊");
        click(drugs, R.id.drugs_search_iv);
        // Waits until the list is visible and holds two drug rows, not counting header or footer
        // views.
        await("drugs by name", () -> list.getVisibility() == View.VISIBLE && rows(list).getCount() == 2);
        assertTrue(names(list).contains("阿莫西林胶囊"));
        // The search keyword is saved in the history table; moveToFirst returns false on an empty
        // cursor.
        Cursor history = new MedicalDrugsHistoryDBHelper(drugs).queryRecord();
        assertTrue(history.moveToFirst());
        assertEquals("胶囊", history.getString(history.getColumnIndex(MedicalDrugsHistoryDBHelper.HISTORY_KEY_WORD)));
        history.close();

        // drugs sent without coverage or image still sort, covered ones first
        DrugsInfoBean mixed = new Gson().fromJson("{data:[{cnName:'甲'},{cnName:'乙',isMIDrugs:'1'}]}", DrugsInfoBean.class);
        DrugsAdapter adapter = new DrugsAdapter(drugs);
        adapter.setData(mixed.data);
        // setData sorts the drugs, so position 0 holds the covered drug even though it came
        // second.
        assertEquals("乙", ((DrugsInfoBean.DrugsInfo) adapter.getItem(0)).cnName);

        // the scan button opens the camera screen, which decodes a preview frame of the box's barcode
        click(drugs, R.id.right_img);
        // Robolectric only records the scan intent; the capture screen is then built from it by
        // hand.
        Intent scan = shadowOf(drugs).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        final CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        // Under Robolectric, Camera.open returns a shadowed camera, whose preview size sets the
        // frame's dimensions.
        Camera camera = Camera.open();
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Feeds one preview frame straight into the capture screen's callback, so decoding runs
        // without a preview.
        capture.onPreviewFrame(barcodeFrame("6901234567908", size.width, size.height), camera);
        await("the barcode decoded", () -> capture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        // Robolectric does not route results between activities that were built separately, so the
        // capture result is handed to the drugs screen by hand.
        shadowOf(drugs).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());

        // After the barcode result, the list is replaced by the single drug that the barcode
        // lookup answered.
        await("the drug of the barcode", () -> names(list).equals(Collections.singletonList("布洛芬缓释胶囊")));
        assertTrue(StubServer.store().requests().contains("/MedicalDrugs/findDrugsByBarCode"));
    }

    @Test
    public void loanPolicyPageOpensForTheCityPickedInTheSwitch() {
        MainActivity main = toolsTab();
        // runServices lets the work started by the click run before the test waits for the started
        // page.
        click(main, R.id.tool_fund_loan);
        Screens.runServices();
        Intent page = Screens.awaitStarted(main);
        assertEquals(FundLoanWebviewActivity.class.getName(), page.getComponent().getClassName());
        // The page URL is the local fundLoan page of the stored city, which is 上海 here.
        assertEquals(LocalManager.getHtmlPath("fundLoan", "上海"), page.getStringExtra("intent_url"));
        final FundLoanWebviewActivity loan = Robolectric.buildActivity(FundLoanWebviewActivity.class, page).setup().get();
        Screens.idle();

        click(loan, R.id.right_text);
        // The city switch shows a PopupWindow, and Robolectric's application shadow returns the
        // latest one shown.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        ListView cities = (ListView) window.getContentView().findViewById(R.id.didian_list);
        // Finds 北京's row by name; the index stays -1 only if the list lacks it.
        int beijing = -1;
        for (int i = 0; i < cities.getAdapter().getCount(); i++) {
            if ("北京".equals(((FundCitiesBean) cities.getAdapter().getItem(i)).name)) {
                beijing = i;
            }
        }
        cities.performItemClick(null, beijing, 0);
        // Picking a city closes the popup, and the services then run again for the new city.
        assertFalse(window.isShowing());
        Screens.runServices();

        // The loan screen's WebView is found by walking its view tree.
        final WebView web = webView(loan.getWindow().getDecorView());
        // Polls until 北京's local page path exists and is the WebView's last loaded URL.
        await("北京's loan page", () -> {
            String path = LocalManager.getHtmlPath("fundLoan", "北京");
            return path != null && !path.isEmpty() && path.equals(shadowOf(web).getLastLoadedUrl());
        });
        // The title switches to the new city's policy as well.
        assertEquals("北京贷款政策", ((TextView) loan.findViewById(R.id.middle_text)).getText().toString());

        // the city picked is the one the tools entry opens next time
        click(main, R.id.tool_fund_loan);
        Screens.runServices();
        assertEquals(LocalManager.getHtmlPath("fundLoan", "北京"), Screens.awaitStarted(main).getStringExtra("intent_url"));
    }

    @Test
    public void leavingTheLoanPolicyCityListStopsLocating() {
        Screens.locateIn("上海市");
        // Keeps the controller, so the screen can be taken through pause, stop and destroy.
        ActivityController<FundLoanPolicyActivity> controller = Robolectric.buildActivity(FundLoanPolicyActivity.class).setup();
        Screens.idle();
        // The GPS city row shows the located 上海市 without the 市 suffix.
        assertEquals("上海", ((TextView) controller.get().findViewById(R.id.gps_city)).getText().toString());
        // Takes the private LocationHelper before destroying the screen, so its client can still
        // be checked afterwards.
        LocationHelper helper = ReflectionHelpers.getField(controller.get(), "helper");
        controller.pause().stop().destroy();
        // After destroy, the location client must no longer be started.
        assertFalse(helper.getLocationClient().isStarted());
    }

    @Test
    public void leavingTheToolsTabBeforeTheLoanPageFailsIsQuiet() {
        // Resets shared state and starts StubServer, then builds MainActivity directly rather than
        // through Screens.main.
        com.priralio.system.Screens.reset();
        StubServer.start();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Screens.idle();
        MainActivity main = controller.get();
        main.findViewById(R.id.main_bottom_tool_rb).performClick();
        Screens.idle();
        // the stand-in has no loan page for 杭州, so asking for it fails
        CacheUtil.saveFundLoanCity("杭州");
        click(main, R.id.tool_fund_loan);
        // The screen is destroyed before the services run, so the failure of the page request
        // arrives with no live screen.
        controller.pause().stop().destroy();
        // Notes the request count first, so that only requests made after the destroy are
        // searched.
        final int before = StubServer.store().requests().size();
        Screens.runServices();
        await("the loan page asked for", () -> StubServer.store().requests().subList(before, StubServer.store().requests().size())
                .contains("/startup/getH5Version"));
        // Gives the failed request's callbacks 500 ms to run; the test passes only if nothing
        // throws meanwhile.
        com.priralio.system.Screens.idleFor(500);
    }

    /**
     * Opens the tools tab of the main screen provided by Screens.main, by clicking its bottom
     * radio button.
     */
    private static MainActivity toolsTab() {
        MainActivity main = Screens.main();
        main.findViewById(R.id.main_bottom_tool_rb).performClick();
        Screens.idle();
        return main;
    }

    /**
     * Opens the company list from the tools tab's outlet entry; this list is not in choose mode,
     * so a tap opens that company's outlets.
     */
    private static CompanyListActivity outletCompanies() {
        MainActivity main = toolsTab();
        click(main, R.id.tool_insurance_net);
        return Screens.next(main, CompanyListActivity.class);
    }

    /** The outlets screen of the company tapped in the A-Z list, once its outlets are listed. */
    private static InsuranceNetworkQueryActivity outlets(CompanyListActivity companies, String shortname) {
        ListView list = (ListView) companies.findViewById(R.id.country_lvcountry);
        // Scans from the end because hot companies also appear at the top, so the last match is
        // the A–Z entry. The name must be in the list, or the loop runs past position 0.
        int position = list.getAdapter().getCount() - 1;
        while (!shortname.equals(((CompanyBean) list.getAdapter().getItem(position)).shortname)) {
            position--;
        }
        list.performItemClick(null, position, 0);
        InsuranceNetworkQueryActivity outlets = Screens.next(companies, InsuranceNetworkQueryActivity.class);
        // Returns only once the outlets list has rows.
        await(shortname + "'s outlets", () -> !placeNames(outlets).isEmpty());
        return outlets;
    }

    /** Switches the outlets screen's address to 沪闵路, which the geocoder finds in 闵行. */
    private static void switchAddress(Activity outlets) {
        click(outlets, R.id.right_layout);
        SwitchAddressActivity change = Screens.next(outlets, SwitchAddressActivity.class);
        Address found = new Address(Locale.CHINA);
        found.setLatitude(31.115);
        found.setLongitude(121.385);
        found.setAddressLine(0, "上海市闵行区沪闵路");
        // Reaches the search screen's Geocoder through its private fields mSearch and then
        // mGeocoder, and sets the single address that the shadow geocoder returns.
        Geocoder geocoder = ReflectionHelpers.getField(ReflectionHelpers.getField(change, "mSearch"), "mGeocoder");
        shadowOf(geocoder).setFromLocation(Collections.singletonList(found));
        EditText address = (EditText) change.findViewById(R.id.switch_address_et);
        address.setText("沪闵路");
        // The search action runs the lookup, and finishTo returns to the outlets screen once the
        // search screen finishes.
        address.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Screens.finishTo(outlets, change);
    }

    /**
     * Reads every row's placeName. Outlets and hospitals both list FindHospitalResponse items, so
     * one helper serves both screens.
     */
    private static List<String> placeNames(Activity nearby) {
        ListView list = (ListView) nearby.findViewById(R.id.agency_list);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((FindHospitalCardList.FindHospitalResponse) list.getAdapter().getItem(i)).placeName);
        }
        return names;
    }

    /**
     * Expects the drug list's adapter to be wrapped in a HeaderViewListAdapter; the cast fails
     * otherwise.
     */
    private static ListAdapter rows(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /**
     * Collects the cnName of each data row, with headers and footers left out.
     */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<String>();
        ListAdapter rows = rows(list);
        for (int i = 0; i < rows.getCount(); i++) {
            names.add(((DrugsInfoBean.DrugsInfo) rows.getItem(i)).cnName);
        }
        return names;
    }

    /**
     * A camera preview frame (NV21) of a product barcode held across the upright phone, so that in
     * the landscape frame its bars run along the long side: the luminance, then grey chroma.
     */
    private static byte[] barcodeFrame(String ean13, int width, int height) throws Exception {
        // The matrix's width runs along the frame's y and its height along x. If the writer
        // returns the size asked, a 640x480 preview gives a matrix 420 wide and 213 high, placed
        // from x=213 and y=30.
        BitMatrix matrix = new EAN13Writer().encode(ean13, BarcodeFormat.EAN_13, height - 60, width / 3);
        // NV21 holds a full luminance plane of width*height bytes followed by interleaved chroma
        // of width*height/2 bytes, so 640x480 needs 460800.
        byte[] frame = new byte[width * height * 3 / 2];
        // Filling every byte with 128 leaves the chroma neutral; the loop below overwrites only
        // the luminance plane.
        Arrays.fill(frame, (byte) 128);
        int left = (width - matrix.getHeight()) / 2;
        int top = (height - matrix.getWidth()) / 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int along = y - top;
                int across = x - left;
                // Pixels outside the matrix count as white, which gives the margin around the
                // code.
                boolean black = along >= 0 && across >= 0 && along < matrix.getWidth() && across < matrix.getHeight()
                        && matrix.get(along, across);
                // Luminance 20 for dark bars and 230 for everything else keeps the two far apart.
                frame[y * width + x] = black ? (byte) 20 : (byte) 230;
            }
        }
        return frame;
    }

    /**
     * Searches depth-first in child order and returns the first WebView found, or null if the tree
     * has none.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
