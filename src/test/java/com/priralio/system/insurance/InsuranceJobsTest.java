/*
 * Runs the policy jobs end to end under Robolectric. Each test logs in with a new account, drives
 * screens with the click and typing helpers of the login Screens class, and checks both the
 * screens and the stub server's record for that account (me()). Policies reach the app by seeding
 * that record and calling Policy.updateFromWeb, then waiting until the app's list reaches the
 * expected size. Photos reach it by writing a bitmap to the file the camera intent names and
 * feeding the result back to the upload screen. Web pages are driven through their JavaScript
 * bridge, and answers are read from the last javascript: URL loaded; every direct change to the
 * store's lists holds its lock.
 */
package com.priralio.system.insurance;

import static com.priralio.system.login.Screens.await;
import static com.priralio.system.login.Screens.click;
import static com.priralio.system.login.Screens.clickInDialog;
import static com.priralio.system.login.Screens.finishTo;
import static com.priralio.system.login.Screens.me;
import static com.priralio.system.login.Screens.next;
import static com.priralio.system.login.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.priralio.system.R;
import com.priralio.system.base.CorePageActivity;
import com.priralio.system.bean.InsuranceBean;
import com.priralio.system.bean.PhotoBean;
import com.priralio.system.data.Policy;
import com.priralio.system.greendao.database.DBHelper;
import com.priralio.system.login.Screens;
import com.priralio.system.main.MainActivity;
import com.priralio.system.model.DataManager;
import com.priralio.system.model.JavaScriptInterface;
import com.priralio.system.receiver.AsyncService;
import com.priralio.system.stub.server.StubServer;
import com.priralio.system.tools.CompanyListActivity;
import com.priralio.system.user.FamilyCloudPolicyActivity;
import com.priralio.system.user.NetworkImageviewActivity;
import com.priralio.system.user.UserCenterActivity;
import com.priralio.system.utils.FileUtils;
import com.priralio.system.view.FamilyInsuranceHeaderView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The policy jobs, each from a start of the program (the "+" tab, the card tab, InsuranceActivity),
 * logged in with a new account against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class InsuranceJobsTest {

    /**
     * Identity numbers put on seeded policies and typed into the manual form; the filter test uses
     * both so there are two insured people to choose between.
     */
    private static final String ID_WANG = "110105199003071239";
    private static final String ID_ZHAO = "11010519491231002X";

    /**
     * reset comes from com.priralio.system.Screens, not the login Screens whose helpers are
     * imported statically above.
     */
    @Before
    public void freshStart() {
        // what outlives a test in this JVM: the preferences (the previous account would log in
        // again by itself), the main screen's fragment cache, activities started but not looked at
        com.priralio.system.Screens.reset();
    }

    @Test
    public void manualAddShowsInTheListAndTheDetail() throws Exception {
        MainActivity main = login();
        click(main, R.id.main_bottom_add_rb);
        click(main, R.id.bt_manual);
        ManualAddInsuranceActivity manual = next(main, ManualAddInsuranceActivity.class);

        click(manual, R.id.et_company);
        CompanyListActivity companies = next(manual, CompanyListActivity.class);
        ListView list = (ListView) companies.findViewById(R.id.country_lvcountry);
        // Picks the first company; its name is read back from the manual screen after finishTo, so
        // only non-emptiness is checked and the name is kept to match the detail page.
        list.performItemClick(null, 0, 0);
        finishTo(manual, companies);
        String company = ((TextView) manual.findViewById(R.id.et_company)).getText().toString();
        assertFalse(company.isEmpty());
        type(manual, R.id.et_produce, "安心医疗险");
        type(manual, R.id.et_iid, "P0001");
        type(manual, R.id.et_amount, "100000");
        type(manual, R.id.et_name, "王五");
        type(manual, R.id.et_idcard, ID_WANG);
        click(manual, R.id.manual_confirm);
        // The intent started on confirm is kept and later handed to MainActivity's onNewIntent.
        Intent back = Screens.awaitStarted(manual);
        assertEquals(1, me().policies.size());
        // 同意自动获取该被保人的保单 (checked): the insured, not yet a contact, is saved as one
        assertEquals(ID_WANG, me().contacts.get(0).optString("IDCard"));

        // back on the card tab, with the insured person of the new policy selected
        ReflectionHelpers.callInstanceMethod(main, "onNewIntent",
                ReflectionHelpers.ClassParameter.from(Intent.class, back));
        Screens.idle();
        FamilyInsuranceHeaderView header = (FamilyInsuranceHeaderView) main.findViewById(R.id.insurance_header_view);
        assertEquals("王五", header.getCurrentName());
        List<InsuranceBean> shown = shownPolicies(main);
        assertEquals(1, shown.size());
        assertEquals("安心医疗险", shown.get(0).Name);

        // The detail page's web content asks the bridge for the policy; the JSON it gets must hold
        // both the product name and the company picked above.
        InsuranceDetailsPage detail = openDetail(main, 0);
        assertTrue(detail.policyData().contains("安心医疗险"));
        assertTrue(detail.policyData().contains(company));
    }

    @Test
    public void aCompanyAccountQueryBringsThatInsurersPoliciesToTheCardTab() throws Exception {
        MainActivity main = login();
        click(main, R.id.main_bottom_add_rb);
        click(main, R.id.bt_account);
        CorePageActivity companies = next(main, CorePageActivity.class);
        ListView list = (ListView) companies.findViewById(R.id.company_list);
        // The first item's string is the company name that the query sends and that the first
        // shown policy must carry at the end.
        String company = list.getAdapter().getItem(0).toString();
        list.performItemClick(null, 0, 0);
        Screens.runServices(); // the insurer's query page is downloaded first
        // The query page is built from the intent the company list started once the download had
        // run.
        CorePageActivity page = Robolectric.buildActivity(CorePageActivity.class, Screens.awaitStarted(companies))
                .setup().get();
        Screens.idle();
        WebView web = (WebView) page.findViewById(R.id.webview);
        JavaScriptInterface bridge = (JavaScriptInterface) shadowOf(web).getJavascriptInterface("bxdd_android");

        // the page's picture code: a wrong one is refused, the one drawn for the cid passes
        bridge.getCompanyVerifyCode("{\"callback\":\"code\",\"params\":{}}");
        // The callback's data holds the cid that names the picture code drawn for this page.
        String cid = awaitCall(web, "code").getJSONObject("data").getString("cid");
        // The format takes the callback name, then the verify code; the username, company,
        // password and cid stay the same for both tries.
        String query = "{\"callback\":\"%s\",\"params\":{\"username\":\"王五\",\"companyName\":\"" + company
                + "\",\"password\":\"pw\",\"cid\":\"" + cid + "\",\"verifyCode\":\"%s\"}}";
        bridge.queryInsurance(String.format(query, "refused", "x"));
        // The wrong code "x" is answered with status 50002.
        assertEquals(50002, awaitCall(web, "refused").getInt("status"));
        // The right code is read from the store by cid, as a person would read it off the picture.
        bridge.queryInsurance(String.format(query, "queried", StubServer.store().pictureCode(cid)));
        JSONObject queried = awaitCall(web, "queried");
        assertEquals(1, queried.getInt("status"));
        // A successful query returns an aid, which the app records under the username.
        assertEquals(queried.getString("aid"), DataManager.getRecordAidByUserName("王五"));
        bridge.onQueryInsuranceComplete();
        // Completing the query starts the schedule centre; row type 1 of its first row marks a job
        // still in progress.
        assertEquals(1, scheduleRows(Robolectric.buildActivity(ScheduleCenterActivity.class,
                Screens.awaitStarted(page)).setup().get()).getAdapter().getItemViewType(0)); // in progress
        // The query page closes with RESULT_OK and announces completion by broadcast.
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertTrue(broadcastSent("CompanyQueryComplete"));

        // the next check, from the home card, finishes the query: the policies join the account
        click(main, R.id.home_middle_schedule);
        ScheduleCenterActivity centre = next(main, ScheduleCenterActivity.class);
        RecyclerView rows = scheduleRows(centre);
        // Type 2 marks a finished job; the store's policy count at this point is what the card tab
        // must show.
        assertEquals(2, rows.getAdapter().getItemViewType(0));
        final int found = me().policies.size();
        assertTrue(found > 0);
        // the version check the app makes on coming back to the foreground fetches them
        AsyncService.startCheckVersion(main, true);
        Screens.runServices();
        await("the policies fetched", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The app's own list, compared against the count taken from the store.
                return new Policy().getList(0).size() == found;
            }
        });
        // The finished row is created as type 2 and clicked; the centre then starts the main
        // screen, whose intent is passed to onNewIntent as in the manual test.
        RecyclerView.ViewHolder done = rows.getAdapter().createViewHolder(rows, 2);
        rows.getAdapter().bindViewHolder(done, 0);
        done.itemView.performClick();
        ReflectionHelpers.callInstanceMethod(main, "onNewIntent",
                ReflectionHelpers.ClassParameter.from(Intent.class, Screens.awaitStarted(centre)));
        Screens.idle();
        List<InsuranceBean> shown = shownPolicies(main);
        assertEquals(found, shown.size());
        assertEquals(company, shown.get(0).Company);
        PinnedRecyclerView cards = (PinnedRecyclerView) main.findViewById(R.id.family_insurance_lv);
        RecyclerView.ViewHolder card = cards.getAdapter().createViewHolder(cards, cards.getAdapter().getItemViewType(0));
        cards.getAdapter().bindViewHolder(card, 0);
        // The expected premium is read from the first shown policy's SpecilInfo,
        // paymentInformation.CostPrice, so the card text is checked against the same data.
        String premium = shown.get(0).SpecilInfo.getJSONObject("paymentInformation").getString("CostPrice");
        assertEquals("保险费：" + premium + "/年", text(card.itemView, R.id.insurance_item_detail_04_tv));
        // The dates come from the server, so only their format is checked: two yyyy-MM-dd dates
        // joined by 至.
        assertTrue(text(card.itemView, R.id.insurance_item_detail_06_tv)
                .matches("有效期：\\d{4}-\\d{2}-\\d{2}至\\d{4}-\\d{2}-\\d{2}"));
    }

    @Test
    public void filteringByPersonAndCategoryShowsOnlyThosePolicies() throws Exception {
        login();
        // Two policies for one person, tagged 101 and 301, and one tagged 101 for the other
        // person; all have status "4".
        seed(policy("安心医疗险", "王五", ID_WANG, "4", "101", ""),
                policy("平安意外险", "王五", ID_WANG, "4", "301", ""),
                policy("长者医疗险", "赵六", ID_ZHAO, "4", "101", ""));
        InsuranceActivity screen = Robolectric.buildActivity(InsuranceActivity.class).setup().get();
        Screens.idle();

        FamilyInsuranceHeaderView header = (FamilyInsuranceHeaderView) screen.findViewById(R.id.insurance_header_view);
        // Tapping a person's tab selects that person and limits the list to their policies.
        tapTab(header, "赵六");
        assertEquals("赵六", header.getCurrentName());
        assertEquals(names("长者医疗险"), names(shownPolicies(screen)));

        tapTab(header, "王五");
        assertEquals(names("安心医疗险", "平安意外险"), names(shownPolicies(screen)));

        // the 医疗 label lists this person's policies of that category only
        ListView byCategory = tapFirstCategory(screen);
        // The other person also has a 101 policy, so a count of 1 shows the category list keeps to
        // the selected person.
        assertTrue(screen.findViewById(R.id.home_bottom1).isShown());
        assertEquals(1, byCategory.getAdapter().getCount());
        assertEquals("安心医疗险", ((InsuranceBean) byCategory.getAdapter().getItem(0)).Name);
    }

    @Test
    public void aCategoryListsThePolicyWithThatCategorysLiabilitiesFirst() throws Exception {
        login();
        JSONObject policy = policy("安心医疗险", "王五", ID_WANG, "4", "101", "");
        // Replaces the single liability from policy() with three: one tagged 301, one untagged,
        // then one tagged 101.
        policy.put("Liabilitys", new JSONArray()
                .put(new JSONObject().put("shortName", "意外伤害").put("SecurityMoney", "意外")
                        .put("LiabilityTagInfo", new JSONArray().put(new JSONObject().put("id", "301"))))
                .put(new JSONObject().put("shortName", "身故").put("SecurityMoney", "寿险"))
                .put(new JSONObject().put("shortName", "住院医疗").put("SecurityMoney", "医疗")
                        .put("LiabilityTagInfo", new JSONArray().put(new JSONObject().put("id", "101")))));
        seed(policy);
        InsuranceActivity screen = Robolectric.buildActivity(InsuranceActivity.class).setup().get();
        Screens.idle();

        // a liability without tags leaves the policy in the 医疗 list, whose 医疗 liability comes first
        ListView byCategory = tapFirstCategory(screen);
        assertEquals(1, byCategory.getAdapter().getCount());
        View row = byCategory.getAdapter().getView(0, null, byCategory);
        // The 101 liability is listed first although it was added last, then the 301 one; the
        // untagged liability is not among the two lines, which end with 更多.
        assertEquals("1、住院医疗 医疗\n2、意外伤害 意外\n更多", text(row, R.id.tv_iduty));
    }

    @Test
    public void deleteRemovesThePolicy() throws Exception {
        login();
        seed(policy("安心医疗险", "王五", ID_WANG, "4", "101", ""));
        InsuranceActivity screen = Robolectric.buildActivity(InsuranceActivity.class).setup().get();
        Screens.idle();
        assertEquals(1, shownPolicies(screen).size());

        InsuranceDetailsPage detail = openDetail(screen, 0);
        // Delete asks for confirmation in a dialog; finishTo then brings the list screen back
        // after the detail closes.
        click(detail.activity, R.id.ll_delete);
        clickInDialog(R.id.view_utils_dialog_ok);
        finishTo(screen, detail.activity);

        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // The deletion reaches the store, the app's list and the screen, which falls back to its
        // empty layout.
        assertTrue(me().policies.isEmpty());
        assertTrue(new Policy().getList(0).isEmpty());
        assertTrue(screen.findViewById(R.id.no_result_layout_insurance_fragment).isShown());

        // a policy fetched later shows on the refresh broadcast
        seed(policy("平安意外险", "王五", ID_WANG, "4", "301", ""));
        // The screen reloads on this broadcast, so the newly seeded policy replaces the empty
        // layout.
        screen.sendBroadcast(new Intent("broadcast_refresh_insurance"));
        Screens.idle();
        assertTrue(screen.findViewById(R.id.family_insurance_lv).isShown());
        assertEquals(names("平安意外险"), names(shownPolicies(screen)));
    }

    @Test
    public void theOverdueEntryGoesWithTheLastOverduePolicy() throws Exception {
        login();
        // Status "5", unlike the "4" used elsewhere, is what this test seeds to make the overdue
        // entry appear.
        seed(policy("安心医疗险", "王五", ID_WANG, "5", "101", ""));
        InsuranceActivity screen = Robolectric.buildActivity(InsuranceActivity.class).setup().get();
        Screens.idle();
        assertTrue(screen.findViewById(R.id.overtime_layout).isShown());

        // the policy is gone from the account; the fetch and its refresh broadcast leave none
        synchronized (StubServer.store()) {
            me().policies.clear();
        }
        // updateFromWeb finishes later, so the wait checks the app's list instead of assuming it
        // is done.
        new Policy().updateFromWeb();
        await("the policy gone", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return new Policy().getList(0).isEmpty();
            }
        });
        // The broadcast makes the screen reload from the now empty list, which must hide the
        // overdue entry too.
        screen.sendBroadcast(new Intent("broadcast_refresh_insurance"));
        Screens.idle();

        assertTrue(screen.findViewById(R.id.no_result_layout_insurance_fragment).isShown());
        assertFalse(screen.findViewById(R.id.overtime_layout).isShown());
    }

    @Test
    public void photoUploadLandsInTheProgressCentre() throws Exception {
        MainActivity main = login();
        click(main, R.id.main_bottom_add_rb);
        click(main, R.id.bt_camera);
        ScheduleCenterActivity centre = uploadAPhoto(next(main, AddInsurancePaperActivity.class));

        // The store holds the one uploaded photo.
        assertEquals(1, me().photos.size());
        final RecyclerView rows = (RecyclerView) centre.findViewById(R.id.schedule_recycler_list);
        // The centre fills its rows after it opens, so the row count is awaited.
        await("the upload in the progress centre", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getAdapter().getItemCount() == 1;
            }
        });
        // still being read: the row of a job in progress
        assertEquals(1, rows.getAdapter().getItemViewType(0));
    }

    @Test
    public void theProgressCentreKeepsTheUploadBesideAnEarlierQuery() throws Exception {
        MainActivity main = login();
        // a company query made earlier, which the stand-in no longer reports
        DataManager.saveInsuranceQueryRecord("王五", "ps-earlier", "", "测试人寿");
        click(main, R.id.main_bottom_add_rb);
        click(main, R.id.bt_camera);
        ScheduleCenterActivity centre = uploadAPhoto(next(main, AddInsurancePaperActivity.class));
        // Waits until checkInput appears in the store's request log and the latest dialog has
        // closed, so the rows read afterwards are settled.
        await("the progress centre's check of the queries", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return StubServer.store().requests().contains("/index.php/PolicyQuery/checkInput")
                        && !ShadowDialog.getLatestDialog().isShowing();
            }
        });

        RecyclerView rows = (RecyclerView) centre.findViewById(R.id.schedule_recycler_list);
        // Only the upload's row is listed, as an in-progress row of type 1.
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals(1, rows.getAdapter().getItemViewType(0));
    }

    @Test
    public void theProgressCentreListsTheEarlierFinishedReadingFirst() throws Exception {
        MainActivity main = login();
        click(main, R.id.main_bottom_add_rb);
        click(main, R.id.bt_camera);
        uploadPhotos(next(main, AddInsurancePaperActivity.class), 0xFF336699, 0xFFA06020);
        // both photos read, the first one later than the second
        String[] finished = {"1600000000", "1500000000"};
        // Each stored photo gets a UPid and a ProcessTime in seconds, taken in the map's iteration
        // order, so the first gets 1600000000 and the second 1500000000.
        synchronized (StubServer.store()) {
            int i = 0;
            for (JSONObject photo : me().photos.values()) {
                photo.put("UPid", "p" + i).put("ProcessTime", finished[i++]);
            }
        }
        // Starts the fetch of the uploads, whose result is stored locally.
        com.priralio.system.volley.tool.UpdateRequest.updateFamilyInsurancePolicy(null);
        await("the read photos fetched", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The fetch is done once the local photo data holds the smaller timestamp.
                return DBHelper.getInsuranceFamilyPic(RuntimeEnvironment.getApplication()).contains("1500000000");
            }
        });
        // A fresh centre, so it reads the fetched rows when it opens.
        ScheduleCenterActivity centre = Robolectric.buildActivity(ScheduleCenterActivity.class).setup().get();
        Screens.idle();

        RecyclerView rows = (RecyclerView) centre.findViewById(R.id.schedule_recycler_list);
        assertEquals(2, rows.getAdapter().getItemCount());
        // Row 0, bound as a finished row of type 2, must show the year of 1500000000 seconds
        // rather than 1600000000, so the earlier finish comes first.
        RecyclerView.ViewHolder first = rows.getAdapter().createViewHolder(rows, 2);
        rows.getAdapter().bindViewHolder(first, 0);
        assertTrue(text(first.itemView, R.id.policy_start_end_tv).startsWith("完成时间：2017"));
    }

    @Test
    public void aPhotoOverTenMegabytesIsRefused() throws Exception {
        MainActivity main = login();
        click(main, R.id.main_bottom_add_rb);
        click(main, R.id.bt_camera);
        AddInsurancePaperActivity upload = next(main, AddInsurancePaperActivity.class);
        Intent camera = openCamera(upload);
        java.io.RandomAccessFile photo = new java.io.RandomAccessFile(
                ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), "rw");
        // 10 * 1024 * 1024 + 1 = 10485761 bytes, one byte over the limit the toast names; only the
        // size matters, so the content is left unwritten.
        photo.setLength(10 * 1024 * 1024 + 1);
        photo.close();
        // Hands RESULT_OK back to the screen as if the camera had written the file.
        shadowOf(upload).receiveResult(camera, Activity.RESULT_OK, null);
        Screens.idle();
        assertEquals("文件大于10M，请重新选择", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPhotoGoneBeforeTheUploadIsToldAndTheWaitCloses() throws Exception {
        MainActivity main = login();
        click(main, R.id.main_bottom_add_rb);
        click(main, R.id.bt_camera);
        AddInsurancePaperActivity upload = next(main, AddInsurancePaperActivity.class);
        Intent camera = openCamera(upload);
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        FileOutputStream out = new FileOutputStream(photo);
        // A real PNG, so the photo is accepted when the result comes back.
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        shadowOf(upload).receiveResult(camera, Activity.RESULT_OK, null);
        Screens.idle();
        // the photo is removed from the phone before the submit
        assertTrue(photo.delete());

        click(upload, R.id.submit_btn2);
        assertEquals("上传保单图片失败，文件未找到!", ShadowToast.getTextOfLatestToast());
        // The failed upload closes its waiting dialog and leaves the store without a photo.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(me().photos.isEmpty());
    }

    @Test
    public void theCloudPhotoSavedIsTheOneShown() throws Exception {
        MainActivity main = login();
        click(main, R.id.main_bottom_add_rb);
        click(main, R.id.bt_camera);
        // Two distinct colours, so each saved file can be matched to the upload it came from.
        int[] colours = {0xFF336699, 0xFFA06020};
        uploadPhotos(next(main, AddInsurancePaperActivity.class), colours);
        List<String> uploaded = new ArrayList<String>();
        // Ids in the store's order; indexOf below maps a shown photo back to the colour it was
        // uploaded with.
        for (JSONObject photo : me().photos.values()) {
            uploaded.add(photo.getString("id"));
        }
        click(main, R.id.home_user_icon_ci);
        UserCenterActivity centre = next(main, UserCenterActivity.class);
        click(centre, R.id.user_jiatingyunbaodan);
        FamilyCloudPolicyActivity cloud = next(centre, FamilyCloudPolicyActivity.class);
        GridView grid = (GridView) cloud.findViewById(R.id.family_cloud_policy_gv);
        grid.getAdapter().getView(0, null, grid).performClick();
        NetworkImageviewActivity viewer = next(cloud, NetworkImageviewActivity.class);
        final ViewPager pager = (ViewPager) viewer.findViewById(R.id.single_image_viewpager);
        // the pager loads the page beside the shown one too
        await("both photos shown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Counts pages whose clip_layout is shown, which marks a loaded image.
                int loaded = 0;
                for (int i = 0; i < pager.getChildCount(); i++) {
                    loaded += pager.getChildAt(i).findViewById(R.id.clip_layout).isShown() ? 1 : 0;
                }
                return loaded == 2;
            }
        });

        // The viewer's intent holds the photos in pager order.
        List<PhotoBean> photos = (List<PhotoBean>) viewer.getIntent().getSerializableExtra(NetworkImageviewActivity.IMAGE_ADDRESS);
        for (int page = 0; page < 2; page++) {
            pager.setCurrentItem(page);
            click(viewer, R.id.saveto);
            String toast = ShadowToast.getTextOfLatestToast();
            // The toast ends in the saved file's path; the part from its last '/' is appended to
            // the save directory to find the file.
            Bitmap saved = BitmapFactory.decodeFile(FileUtils.IMGGE_SAVE + toast.substring(toast.lastIndexOf('/')));
            int colour = colours[uploaded.indexOf(photos.get(page).id)];
            // JPEG: the colour within a few steps
            assertEquals(colour & 0xC0C0C0, saved.getPixel(5, 5) & 0xC0C0C0);
        }
    }

    @Test
    public void theChooserClosesAfterAnUpload() throws Exception {
        login();
        InsuranceActivity screen = Robolectric.buildActivity(InsuranceActivity.class).setup().get();
        Screens.idle();
        // no policy yet: "添加保单" opens the chooser
        click(screen, R.id.no_result_layout_insurance__add);
        CorePageActivity chooser = next(screen, CorePageActivity.class);
        click(chooser, R.id.bt_camera);
        uploadAPhoto(next(chooser, AddInsurancePaperActivity.class));

        // The chooser has finished once the upload is confirmed.
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void theEmailRequestOfThePreviewReachesTheStandIn() throws Exception {
        login();
        // The last argument gives the policy a document address, which the preview opens.
        seed(policy("安心医疗险", "王五", ID_WANG, "4", "101", "http://www.portal.example/stub/policy/p1.pdf"));
        InsuranceActivity screen = Robolectric.buildActivity(InsuranceActivity.class).setup().get();
        Screens.idle();
        InsuranceDetailsPage detail = openDetail(screen, 0);

        click(detail.activity, R.id.ll_download);
        PreviewPolicyActivity preview = next(detail.activity, PreviewPolicyActivity.class);
        // The right image opens the email dialog, where an address is typed before confirming.
        preview.findViewById(R.id.right_img).performClick();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.et_send_email)).setText("wang@example.com");
        clickInDialog(R.id.view_utils_dialog_ok);
        await("the confirmation", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dialogShows("邮件已发送");
            }
        });
        // The store logs request paths; the email request must be among them.
        assertTrue(StubServer.store().requests().contains("/policy/policyEmail"));
    }

    // ---------------------------------------------------------------------------------------

    private static MainActivity login() {
        // Each call registers a fresh account with password "123456" and logs in with it,
        // returning the main screen.
        return Screens.loginByPassword(Screens.newAccount("123456"), "123456");
    }

    /**
     * Builds a policy shaped like the server's: a unique id from System.nanoTime(), BXGSid "No."
     * plus the name, a fixed company, empty dates and one liability with the given tag; for
     * example, tagId "101" gives the tag {id:"101", name:"标签101"}.
     */
    private static JSONObject policy(String name, String insured, String idCard, String status, String tagId,
                                     String policyUrl) throws Exception {
        JSONObject tag = new JSONObject().put("id", tagId).put("name", "标签" + tagId);
        JSONArray liabilities = new JSONArray().put(new JSONObject().put("LiabilityTagInfo", new JSONArray().put(tag)));
        return new JSONObject().put("id", "p" + System.nanoTime()).put("BXGSid", "No." + name).put("Company", "测试人寿")
                .put("Name", name).put("BInsured", insured).put("BIDCard", idCard).put("Status", status)
                .put("SecurityMoney", "100000").put("StartDate", "").put("EndDate", "").put("PolicyUrl", policyUrl)
                .put("imagesUrl", new JSONArray()).put("Liabilitys", liabilities);
    }

    /** Puts the policies on the stand-in and lets the app fetch them. */
    private static void seed(JSONObject... policies) {
        synchronized (StubServer.store()) {
            for (JSONObject policy : policies) {
                me().policies.add(policy);
            }
        }
        // The wait expects exactly the number passed, so the account must hold no policies before
        // the call.
        final int count = policies.length;
        new Policy().updateFromWeb();
        await("the policies fetched", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return new Policy().getList(0).size() == count;
            }
        });
    }

    private static PolicyRecyclerAdapter policyAdapter(Activity screen) {
        PinnedRecyclerView list = (PinnedRecyclerView) screen.findViewById(R.id.family_insurance_lv);
        assertNotNull(list);
        return (PolicyRecyclerAdapter) list.getAdapter();
    }

    private static List<InsuranceBean> shownPolicies(Activity screen) {
        // A copy, so later changes in the adapter's list leave what the test holds unchanged.
        return new ArrayList<InsuranceBean>(policyAdapter(screen).getList());
    }

    /**
     * Not sorted, so arguments must be given in the sorted order used below: 安 (U+5B89) before 平
     * (U+5E73).
     */
    private static List<String> names(String... names) {
        List<String> list = new ArrayList<String>();
        for (String name : names) {
            list.add(name);
        }
        return list;
    }

    private static List<String> names(List<InsuranceBean> policies) {
        List<String> list = new ArrayList<String>();
        for (InsuranceBean bean : policies) {
            list.add(bean.Name);
        }
        // Sorted, so comparisons ignore the order in which the screen lists the policies.
        java.util.Collections.sort(list);
        return list;
    }

    /**
     * Taps the first (医疗) category label and returns the list it opens. The label ignores a tap
     * within 300 ms (real time) of the app's previous one (the login's, when all went fast).
     */
    private static ListView tapFirstCategory(Activity screen) throws InterruptedException {
        // 400 ms stays clear of the 300 ms window with room for timer slack.
        Thread.sleep(400);
        GridView grid = (GridView) screen.findViewById(R.id.home_fragment_gv);
        grid.getChildAt(0).findViewById(R.id.home_fragment_label_cb).performClick();
        Screens.idle();
        return (ListView) screen.findViewById(R.id.bottom_layout_listview);
    }

    private static void tapTab(FamilyInsuranceHeaderView header, String name) {
        // Searches the header's view tree for a TextView with exactly that text.
        View tab = findText(header, name);
        assertNotNull("no tab " + name, tab);
        tab.performClick();
        Screens.idle();
    }

    /** Taps the row of the list and brings up the detail screen it starts. */
    private static InsuranceDetailsPage openDetail(Activity screen, int row) {
        PinnedRecyclerView list = (PinnedRecyclerView) screen.findViewById(R.id.family_insurance_lv);
        // The row is created and bound by hand, using its own view type, so it can be clicked
        // without a layout pass.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list,
                list.getAdapter().getItemViewType(row));
        list.getAdapter().bindViewHolder(holder, row);
        holder.itemView.performClick();
        return new InsuranceDetailsPage(next(screen, NewInsuranceDetailActivity.class));
    }

    /** Adds a photo taken with the camera, submits it and confirms; returns the progress centre. */
    /** Taps the add-photo button and 拍照; returns the camera intent that the screen started. */
    private static Intent openCamera(AddInsurancePaperActivity upload) {
        // The add-image tap shows a popup whose take-photo item starts the camera for a result.
        click(upload, R.id.add_image);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_take_photo).performClick();
        // The started intent names in EXTRA_OUTPUT the file the photo must be written to.
        return shadowOf(upload).getNextStartedActivityForResult().intent;
    }

    private static ScheduleCenterActivity uploadAPhoto(AddInsurancePaperActivity upload) throws Exception {
        return uploadPhotos(upload, 0xFF336699);
    }

    /** Adds a photo of each colour taken with the camera, submits them and confirms; returns the progress centre. */
    private static ScheduleCenterActivity uploadPhotos(AddInsurancePaperActivity upload, int... colours) throws Exception {
        // Each colour goes through the camera round trip: a 64×48 PNG of that colour is written to
        // the named file, the result is fed back, and Screens.idle runs before the next.
        for (int colour : colours) {
            Intent camera = openCamera(upload);
            Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            File photo = new File(output.getPath());
            Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colour);
            FileOutputStream out = new FileOutputStream(photo);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            shadowOf(upload).receiveResult(camera, Activity.RESULT_OK, null);
            Screens.idle();
        }

        // Submits all the photos added above in one upload.
        click(upload, R.id.submit_btn2);
        // the upload also starts, without waiting, the fetch of the uploads that the progress centre
        // shows when it opens; a person reads the confirmation meanwhile, the test waits for both
        await("the upload confirmation and the uploads fetched", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dialogShows("已提交审核")
                        && !DBHelper.getInsuranceFamilyPic(RuntimeEnvironment.getApplication()).isEmpty();
            }
        });
        // Confirming finishes the upload screen and starts the progress centre returned below.
        clickInDialog(R.id.view_utils_dialog_ok);
        assertTrue(upload.isFinishing());
        return next(upload, ScheduleCenterActivity.class);
    }

    /** The detail screen and what its web page gets when it asks for the policy. */
    private static final class InsuranceDetailsPage {
        /**
         * The detail activity whose web view is queried through the bridge.
         */
        final NewInsuranceDetailActivity activity;

        InsuranceDetailsPage(NewInsuranceDetailActivity activity) {
            this.activity = activity;
        }

        String policyData() throws Exception {
            final android.webkit.WebView web = (android.webkit.WebView) activity.findViewById(R.id.insurance_detail_webview);
            Object js = shadowOf(web).getJavascriptInterface("bxdd_android");
            // The bridge is called by reflection through getPolicyData(String); the app answers by
            // loading a javascript: URL for the callback "show", decoded so the JSON can be
            // searched as text.
            js.getClass().getMethod("getPolicyData", String.class).invoke(js, "{\"callback\":\"show\"}");
            Screens.idle();
            return Uri.decode(shadowOf(web).getLastLoadedUrl());
        }
    }

    /** The progress centre's rows, once its check has answered. */
    private static RecyclerView scheduleRows(ScheduleCenterActivity centre) {
        final RecyclerView rows = (RecyclerView) centre.findViewById(R.id.schedule_recycler_list);
        await("the progress centre's check", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // One row is awaited; both callers reach the centre with a single job in it.
                return rows.getAdapter().getItemCount() == 1;
            }
        });
        return rows;
    }

    /** Waits for the page's callback script and returns its argument. */
    private static JSONObject awaitCall(final WebView web, String callback) throws Exception {
        // The app answers by loading javascript:callback('...'); the argument runs from just after
        // this prefix to just before the closing "')", two characters, so "javascript:code('{}')"
        // yields {}.
        final String prefix = "javascript:" + callback + "('";
        await(callback, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String url = shadowOf(web).getLastLoadedUrl();
                return url != null && url.startsWith(prefix);
            }
        });
        String url = shadowOf(web).getLastLoadedUrl();
        return new JSONObject(url.substring(prefix.length(), url.length() - 2));
    }

    private static boolean broadcastSent(String action) {
        // Looks through every broadcast the shadow application has recorded, so one sent earlier
        // in the test counts as well.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static boolean dialogShows(String text) {
        // A substring match against the texts of shown dialogs is enough.
        for (String shown : com.priralio.system.Screens.dialogTexts()) {
            if (shown.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Depth-first in child order; returns the first match, or null when none is found.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
