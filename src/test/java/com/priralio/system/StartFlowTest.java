/*
 * Robolectric tests of what StartActivity opens at launch, run against the stub server, with
 * preferences reset by the base class before each test. Each test builds a screen from the
 * launcher intent or from an intent the previous screen started. It moves the simulated
 * main-looper clock with ShadowLooper.idleMainLooper and checks which activity was started next.
 * The cases are: a first run going through the guide, a later run restoring the login, and a
 * promotion package fetched on one start and shown on the next. The last case checks that leaving
 * the promotion with back cancels its timer.
 */
package com.priralio.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.priralio.system.application.BXDDApplication;
import com.priralio.system.data.StartUpDataManager;
import com.priralio.system.main.MainActivity;
import com.priralio.system.utils.FileUtils;
import com.priralio.system.utils.SharePreferenceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** The launcher start: splash, then the guide on a first run, the promotion, or the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest extends ServerScreens {

    /**
     * setup() drives the activity through create, start and resume, so its delayed start is
     * already scheduled on the main looper.
     */
    private static StartActivity launch() {
        return Robolectric.buildActivity(StartActivity.class, Screens.launcherIntent()).setup().get();
    }

    @Test
    public void firstRunShowsTheGuideThenTheMainScreen() {
        StartActivity start = launch();
        // The start screen waits longer than 500 ms but no more than 1100 ms of simulated time
        // before opening the next screen.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(null, Screens.nextStarted(start));
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        Intent guide = Screens.nextStarted(start);
        assertEquals(GuidePageActivity.class.getName(), Screens.target(guide));
        assertTrue(start.isFinishing());
        // The start screen records the version the guide was shown for; a later start with this
        // value skips the guide.
        assertEquals("1.5.0", SharePreferenceUtils.readString(start, "lastShowYindao_version"));

        GuidePageActivity page = Robolectric.buildActivity(GuidePageActivity.class, guide).setup().get();
        View button = page.findViewById(R.id.guide_start_btn);
        // The start button stays hidden until the pager reaches its last page.
        assertFalse(button.isShown());
        ViewPager pager = (ViewPager) page.findViewById(R.id.guide_viewpager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        assertTrue(button.isShown());
        button.performClick();
        assertEquals(MainActivity.class.getName(), Screens.target(Screens.nextStarted(page)));
        // Tapping the button stores isFirstIn as false; it reads as true while unset.
        assertFalse(SharePreferenceUtils.readBoolean(page, "isFirstIn", true));
    }

    @Test
    public void laterRunRestoresTheLoginAndOpensTheMainScreen() {
        final BXDDApplication app = BXDDApplication.getApplication();
        // These preferences describe an earlier run: the guide has been seen, the user is logged
        // in, and the login type is 1.
        SharePreferenceUtils.keepContent(app, "lastShowYindao_version", "1.5.0");
        SharePreferenceUtils.keepContent(app, "isLogined", true);
        SharePreferenceUtils.keepContent(app, "login_type", 1);
        StartActivity start = launch();
        // The login is restored while the activity is being created, before any time passes on the
        // clock.
        assertTrue(app.isLogin);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(MainActivity.class.getName(), Screens.target(Screens.nextStarted(start)));

        // the checks it started: startUpCheck notes its time once the stand-in has answered
        assertEquals(Arrays.asList("startUpCheck", "checkVersion"),
                new ArrayList<String>(com.priralio.system.login.Screens.runServices().keySet()));
        // idleUntil keeps running the main looper in real time, because the stub server answers on
        // other threads. A non-empty last_update_time shows the start-up check has finished.
        Screens.idleUntil("the start-up check", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !TextUtils.isEmpty(SharePreferenceUtils.readString(app, "last_update_time"));
            }
        });
    }

    /** An earlier test's start-up check may have left the promotion package. */
    @Before
    public void removePromotion() {
        // Clearing the static mManager makes the next getInstance build a fresh manager, so no
        // version map from an earlier test remains.
        FileUtils.deleteAll(FileUtils.DOWNLOAD_LOCDATA + "/generalize");
        ReflectionHelpers.setStaticField(StartUpDataManager.class, "mManager", null);
    }

    @Test
    public void promotionFetchedOnOneStartIsShownOnTheNextForItsDuration() {
        BXDDApplication app = BXDDApplication.getApplication();
        // Only the guide version is set, so the first start goes straight to the main screen.
        SharePreferenceUtils.keepContent(app, "lastShowYindao_version", "1.5.0");
        StartActivity first = launch();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(MainActivity.class.getName(), Screens.target(Screens.nextStarted(first)));
        // The start's services are run so the start-up check fetches the promotion package; the
        // wait ends when its version in the manager's map is 2.
        com.priralio.system.login.Screens.runServices();
        Screens.idleUntil("the promotion package", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Integer.valueOf(2).equals(StartUpDataManager.getInstance().getVersionMap().get("generalize"));
            }
        });

        StartActivity start = launch();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent promotion = Screens.nextStarted(start);
        assertEquals(GeneralizeActivity.class.getName(), Screens.target(promotion));
        // The duration travels as the string "3000"; it is read as milliseconds by the checks that
        // follow.
        assertEquals("3000", promotion.getStringExtra("duration"));

        GeneralizeActivity page = Robolectric.buildActivity(GeneralizeActivity.class, promotion).setup().get();
        // Nothing is started at 2500 ms, but the main screen is started by 3100 ms, which brackets
        // the 3000 ms duration.
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        assertEquals(null, Screens.nextStarted(page));
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(MainActivity.class.getName(), Screens.target(Screens.nextStarted(page)));
    }

    @Test
    public void promotionLeftWithBackOpensNothingLater() {
        // The page is built directly with a 3000 ms duration, without going through the start
        // screen.
        Intent promotion = new Intent(BXDDApplication.getApplication(), GeneralizeActivity.class).putExtra("duration", "3000");
        org.robolectric.android.controller.ActivityController<GeneralizeActivity> controller =
                Robolectric.buildActivity(GeneralizeActivity.class, promotion).setup();
        GeneralizeActivity page = controller.get();
        page.onBackPressed();
        // The page is destroyed well before its timer is due; moving the clock 3100 ms past that
        // shows the timer opens nothing.
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper(3100, TimeUnit.MILLISECONDS);
        assertEquals(null, Screens.nextStarted(page));
    }
}
