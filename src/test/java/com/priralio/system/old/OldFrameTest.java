/*
 * Drives MainActivity, the tab frame, under Robolectric after a password login to a newly created
 * account, and checks which screen class each tab holds. A test selects a tab either through the
 * "page" extra or by clicking a bottom radio button. It then calls open, which reads the current
 * tab's content intent from the TabHost shadow, asserts the target class and builds that screen
 * from the same intent. The card and fund tests count list rows with cards, which leaves out
 * header and footer views. The accounts come either from posts to the server, which the login's
 * version check then downloads, or from the add forms reached through each tab.
 */
package com.priralio.system.old;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TabHost;

import com.priralio.system.MainActivity;
import com.priralio.system.R;
import com.priralio.system.accumulation.AccumulationActivity;
import com.priralio.system.accumulation.AddAccumulationActivity;
import com.priralio.system.data.Fund;
import com.priralio.system.data.Medical;
import com.priralio.system.find.imageloader.FindActivity;
import com.priralio.system.insurance.InsuranceActivity;
import com.priralio.system.login.Screens;
import com.priralio.system.main.HomeActivity;
import com.priralio.system.medical.AddMedicalActivity;
import com.priralio.system.medical.MedicalActivity;
import com.priralio.system.utils.SharePreferenceUtils;
import com.priralio.system.volley.tool.RequestManager;

import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

/**
 * The older version's tab frame, started by intent as Android would: the "page" extra and the
 * bottom buttons pick the tab, and each tab's screen starts from the intent the frame gave it;
 * the medical and fund tabs list what the account's version check downloaded.
 */
@RunWith(RobolectricTestRunner.class)
public class OldFrameTest {

    @Test
    public void theBottomButtonsOpenTheirTabs() {
        // Creates an account with password 123456 and logs into it with the same password, so the
        // frame opens for a logged-in user.
        Screens.loginByPassword(Screens.newAccount("123456"), "123456");
        // The "page" extra 3 makes the frame open on the tab whose content is
        // AccumulationActivity, as the first open call asserts.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("page", 3);
        MainActivity frame = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Runs pending work queued during setup before the tab host is inspected.
        Screens.idle();
        TabHost tabs = frame.getTabHost();
        open(tabs, AccumulationActivity.class);

        // Each click switches the current tab, and open checks it at once: button 2 gives
        // MedicalActivity, 3 gives InsuranceActivity, 5 gives FindActivity and 1 gives
        // HomeActivity, while button 4, used by the other tests, gives AccumulationActivity.
        Screens.click(frame, R.id.radioButton2);
        open(tabs, MedicalActivity.class);
        Screens.click(frame, R.id.radioButton3);
        open(tabs, InsuranceActivity.class);
        Screens.click(frame, R.id.radioButton5);
        open(tabs, FindActivity.class);
        Screens.click(frame, R.id.radioButton1);
        open(tabs, HomeActivity.class);
    }

    @Test
    public void aCardAndAFundOnTheAccountReachTheMedicalAndFundTabs() {
        Screens.loginByPassword(Screens.newAccount("123456"), "123456");
        // Starts from the logged-in account's base request parameters, so both posts below are
        // made as that account.
        Map<String, Object> account = RequestManager.generalizeBaseParams(RuntimeEnvironment.getApplication());
        account.put("City", "上海");
        account.put("AccountName", "YB100");
        Screens.post("/medical/loginAddMedical", account); // bound from another device
        // The same map is reused and only AccountName changes, so the fund is posted with the same
        // city and base parameters as the card.
        account.put("AccountName", "GJ100");
        Screens.post("/fund/loginAddFund", account);
        Screens.runServices(); // the version check the login started downloads both
        // Polls until the Medical and Fund stores each list exactly one entry, so the frame below
        // is only built after the download has landed.
        Screens.await("the downloaded card and fund", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return new Medical().getList().size() == 1 && new Fund().getList().size() == 1;
            }
        });

        // There is no "page" extra here, so the tab is chosen only by the radio clicks that
        // follow.
        MainActivity frame = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        Screens.idle();
        Screens.click(frame, R.id.radioButton2);
        MedicalActivity medical = open(frame.getTabHost(), MedicalActivity.class);
        // A count of 1 means exactly one card row, because cards leaves out header and footer
        // views.
        assertEquals(1, cards((ListView) medical.findViewById(R.id.medical_type_list)));
        Screens.click(frame, R.id.radioButton4);
        AccumulationActivity fund = open(frame.getTabHost(), AccumulationActivity.class);
        assertEquals(1, cards((ListView) fund.findViewById(R.id.accumulation_type_list)));
    }

    @Test
    public void aCardAndAFundAddedFromTheTabsStayAfterTheFrameResumes() {
        Screens.loginByPassword(Screens.newAccount("123456"), "123456");
        // Stores 上海 as the chosen city and places the device in 上海市 before the frame starts, so
        // both add forms open with a city and a position already known.
        SharePreferenceUtils.keepContent(RuntimeEnvironment.getApplication(), "city", "上海");
        Screens.locateIn("上海市");
        // Keeps the controller rather than only the activity, so the frame can be paused and
        // resumed later.
        ActivityController<MainActivity> frame = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        Screens.idle();
        Screens.click(frame.get(), R.id.radioButton2);
        MedicalActivity medical = open(frame.get().getTabHost(), MedicalActivity.class);
        // Opens the add form from the medical tab; next returns the AddMedicalActivity that the
        // tab started.
        Screens.click(medical, R.id.medical_bottom_add);
        AddMedicalActivity addCard = Screens.next(medical, AddMedicalActivity.class);
        Screens.type(addCard, R.id.et_account_name, "YB100");
        Screens.type(addCard, R.id.et_pwd, "pw");
        Screens.type(addCard, R.id.medical_add_verifycode, "1234");
        // Binding submits the account name, password and verify code, and finishTo returns to the
        // medical screen once the form has finished.
        Screens.click(addCard, R.id.bind_medical_card);
        Screens.finishTo(medical, addCard);
        Screens.click(frame.get(), R.id.radioButton4);
        AccumulationActivity fund = open(frame.get().getTabHost(), AccumulationActivity.class);
        Screens.click(fund, R.id.accumulation_bottom_add);
        AddAccumulationActivity addFund = Screens.next(fund, AddAccumulationActivity.class);
        Screens.type(addFund, R.id.et_account_name, "GJ100");
        Screens.type(addFund, R.id.et_pwd, "pw");
        Screens.type(addFund, R.id.accumulation_add_verifycode, "1234");
        Screens.click(addFund, R.id.bind_accumulation_card);
        Screens.finishTo(fund, addFund);

        frame.pause().resume(); // the frame's resume lists the data stores' cards and funds in the tabs
        Screens.click(frame.get(), R.id.radioButton2);
        // open builds fresh tab screens from the tabs' intents, so these counts come from what the
        // frame listed on resume, not from the screens that ran the add forms.
        medical = open(frame.get().getTabHost(), MedicalActivity.class);
        assertEquals(1, cards((ListView) medical.findViewById(R.id.medical_type_list)));
        Screens.click(frame.get(), R.id.radioButton4);
        fund = open(frame.get().getTabHost(), AccumulationActivity.class);
        assertEquals(1, cards((ListView) fund.findViewById(R.id.accumulation_type_list)));
    }

    /**
     * Counts data rows only. For example, a list with one header, one card and no footer has
     * getCount 2, so the result is 1.
     */
    private static int cards(ListView list) {
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The current tab holds a screen of class cls, which starts from the tab's intent. */
    private static <T extends Activity> T open(TabHost tabs, Class<T> cls) {
        // Goes through Robolectric's TabHost shadow because the platform TabSpec exposes no getter
        // for its content intent.
        ShadowTabHost.ShadowTabSpec spec = Shadow.extract(shadowOf(tabs).getCurrentTabSpec());
        Intent content = spec.getContentAsIntent();
        // Fails unless the tab's intent targets exactly cls, compared by class name.
        assertEquals(cls.getName(), content.getComponent().getClassName());
        // Builds a new cls from that intent and runs it through setup, so the screen sees exactly
        // the extras the frame gave it.
        T activity = Robolectric.buildActivity(cls, content).setup().get();
        Screens.idle();
        return activity;
    }
}
