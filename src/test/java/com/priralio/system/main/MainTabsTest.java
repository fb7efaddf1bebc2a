/*
 * Checks the main screen's bottom tabs, its intent extras and its back handling under Robolectric.
 * Each test builds MainActivity through open(), acts by clicking views or calling methods and
 * idling the looper, and decides which page is visible by looking up fragments by tag. Activities
 * the screen starts are read with Screens.nextStarted, so a tab that needs login shows up as a
 * LoginActivity start. The controller kept in mController lets a test deliver a new intent and
 * lets close() tear the activity down after each test.
 */
package com.priralio.system.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.RadioButton;

import com.priralio.system.R;
import com.priralio.system.Screens;
import com.priralio.system.ServerScreens;
import com.priralio.system.application.BXDDApplication;
import com.priralio.system.find.FindFragment;
import com.priralio.system.home.NewHomeFragment;
import com.priralio.system.insurance.ChoiceTypeFragment;
import com.priralio.system.insurance.FamilyProtectionFragment;
import com.priralio.system.login.LoginActivity;
import com.priralio.system.tools.ToolsFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The main screen: its tabs, the extras that open a page directly, and leaving with back. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest extends ServerScreens {

    /**
     * Set by open(); stays null when a test never opens the screen, which close() checks for.
     */
    private ActivityController<MainActivity> mController;

    @After
    public void close() {
        if (mController != null) {
            // Takes the activity through pause, stop and destroy so none is left running into the
            // next test.
            mController.pause().stop().destroy();
        }
    }

    private MainActivity open(Intent intent) {
        mController = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Runs work the setup posted, such as fragment transactions, before the caller checks
        // pages.
        ShadowLooper.idleMainLooper();
        return mController.get();
    }

    /**
     * Fragments are tagged with their class's simple name; a page counts as shown only when it is
     * added and not hidden, so a page hidden by a tab switch reads false.
     */
    private static boolean shown(MainActivity main, Class<?> page) {
        Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(page.getSimpleName());
        return fragment != null && fragment.isAdded() && !fragment.isHidden();
    }

    /**
     * Clicks directly, without the pause between taps in the login Screens helper, then runs the
     * posted work.
     */
    private static void tap(MainActivity main, int id) {
        main.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void tabsOpenTheirPagesAndAskForLoginWhereNeeded() {
        MainActivity main = open(null);
        assertTrue(shown(main, NewHomeFragment.class));

        tap(main, R.id.main_bottom_tool_rb);
        assertTrue(shown(main, ToolsFragment.class));
        assertFalse(shown(main, NewHomeFragment.class));
        tap(main, R.id.main_bottom_find_rb);
        assertTrue(shown(main, FindFragment.class));

        // While logged out, the card tab starts LoginActivity and leaves the home tab checked with
        // the home page still shown; the add tab likewise starts login and is left unchecked.
        tap(main, R.id.main_bottom_card_rb);
        assertEquals(LoginActivity.class.getName(), Screens.target(Screens.nextStarted(main)));
        assertTrue(((RadioButton) main.findViewById(R.id.main_bottom_home_rb)).isChecked());
        assertTrue(shown(main, NewHomeFragment.class));
        tap(main, R.id.main_bottom_add_rb);
        assertEquals(LoginActivity.class.getName(), Screens.target(Screens.nextStarted(main)));
        assertFalse(((RadioButton) main.findViewById(R.id.main_bottom_add_rb)).isChecked());

        // Setting the flag logs the app in without the server, so the same taps now show their
        // pages and start nothing.
        BXDDApplication.getApplication().isLogin = true;
        tap(main, R.id.main_bottom_card_rb);
        assertTrue(shown(main, FamilyProtectionFragment.class));
        tap(main, R.id.main_bottom_add_rb);
        assertTrue(shown(main, ChoiceTypeFragment.class));
        assertEquals(null, Screens.nextStarted(main));
    }

    @Test
    public void extrasOpenAPageDirectly() {
        BXDDApplication app = BXDDApplication.getApplication();
        app.isLogin = true;
        MainActivity main = open(new Intent(app, MainActivity.class)
                .putExtra("bundle_params_start_activityName", MessageActivity.class.getName()));
        assertEquals(MessageActivity.class.getName(), Screens.target(Screens.nextStarted(main)));

        // A new intent naming a fragment switches to its tab: the card button is checked and the
        // family protection page is shown.
        mController.newIntent(new Intent(app, MainActivity.class)
                .putExtra("bundle_params_framgment_name", FamilyProtectionFragment.class.getName()));
        ShadowLooper.idleMainLooper();
        assertTrue(((RadioButton) main.findViewById(R.id.main_bottom_card_rb)).isChecked());
        assertTrue(shown(main, FamilyProtectionFragment.class));
    }

    @Test
    @Config(application = Screens.NoExitApplication.class)
    public void backTwiceWithinTwoSecondsLeaves() {
        MainActivity main = open(null);
        Screens.NoExitApplication app = (Screens.NoExitApplication) main.getApplication();
        // The first press only shows the toast; the second follows with no clock advance, well
        // inside the two seconds, and sets finishedAll.
        main.onBackPressed();
        assertFalse(app.finishedAll);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        assertTrue(app.finishedAll);
    }
}
