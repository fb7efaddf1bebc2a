package com.priralio.system;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.priralio.system.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric the way the launcher does, with the stand-in server: StartActivity
 * from the launcher intent, its delayed start, then every screen it opens in turn (a first run shows
 * the guide, whose "立即体验" is tapped). Prints each screen's name and the visible texts of the last
 * one. Not a test (the name does not end in Test): README's start command runs it with -Dtest=AppRun.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

    @Test
    public void run() throws Exception {
        StubServer.start();
        Activity current = Robolectric.buildActivity(StartActivity.class, Screens.launcherIntent()).setup().get();
        System.out.println("screen: " + current.getClass().getName());
        for (int i = 0; i < 10; i++) {
            Screens.idleFor(1500);
            Intent next = Screens.nextStarted(current);
            if (next == null && current instanceof GuidePageActivity) {
                ViewPager pager = (ViewPager) current.findViewById(R.id.guide_viewpager);
                pager.setCurrentItem(pager.getAdapter().getCount() - 1);
                System.out.println("tap: 立即体验");
                current.findViewById(R.id.guide_start_btn).performClick();
                next = Screens.nextStarted(current);
            }
            String target = Screens.target(next);
            if (target == null) {
                break;
            }
            Class<? extends Activity> screen = Class.forName(target).asSubclass(Activity.class);
            current = Robolectric.buildActivity(screen, next).setup().get();
            System.out.println("screen: " + target);
        }
        Screens.idleFor(1500);
        System.out.println("texts of " + current.getClass().getSimpleName() + ":");
        for (String text : Screens.visibleTexts(current)) {
            System.out.println("  " + text.replace('\n', ' '));
        }
        for (String text : Screens.dialogTexts()) {
            System.out.println("  [dialog] " + text.replace('\n', ' '));
        }
    }
}
