package com.priralio.system;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priralio.system.application.BXDDApplication;
import com.priralio.system.utils.FragmentFactory;
import com.priralio.system.utils.SharePreferenceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Test helpers for the start, main and home screens: run the main looper while the stand-in server
 * answers on other threads, build the launcher intent, read what a screen shows.
 */
public final class Screens {

    private Screens() {
    }

    /** The app, but finishAll (which ends the process) only notes that it was called. */
    public static class NoExitApplication extends BXDDApplication {
        public boolean finishedAll;

        @Override
        public void finishAll() {
            finishedAll = true;
        }
    }

    /**
     * Forgets what an earlier test left: SharePreferenceUtils keeps the first test's application for
     * good, so its preferences outlive the test; FragmentFactory keeps its pages; and the activities
     * started but not yet looked at.
     */
    public static void reset() {
        Application app = RuntimeEnvironment.getApplication();
        SharePreferenceUtils.clear(app);
        SharePreferenceUtils.clear(app, SharePreferenceUtils.getUserDataSharedPreferences(app));
        FragmentFactory.getFactory().clear();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop it
        }
    }

    /** The intent the launcher sends. */
    public static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.priralio.system", StartActivity.class.getName());
    }

    /** Runs the main looper (clock and real time) for millis. */
    public static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            step();
        }
    }

    /** Runs the main looper until condition holds; fails after 10 s of real time. */
    public static void idleUntil(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting for " + what);
                }
                step();
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static void step() {
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Runs the main looper until a dialog shows; returns it. */
    public static Dialog waitForDialog() {
        idleUntil("a dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    /** The class name of the activity intent, or null. */
    public static String target(Intent intent) {
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }

    /** The next activity the given one started, skipping none. */
    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Texts of the shown TextViews (and buttons) of the activity, in layout order. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<String>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    /** Texts of the dialog last shown, when it is still showing; else an empty list. */
    public static List<String> dialogTexts() {
        List<String> texts = new ArrayList<String>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
