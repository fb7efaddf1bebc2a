/*
 * Drives UpdateHelper from a Robolectric activity against a test server whose offered version
 * differs from the installed one. The first test walks the whole hint flow. The dialog appears and
 * is dismissed. A second try on the same day shows nothing. After the stored last-shown day is
 * moved back, the dialog returns, and accepting it downloads the package and hands it to the
 * package installer. The second test raises the installed versionName above the offered one and
 * checks that no update is reported or shown.
 */
package com.priralio.system.updateapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.priralio.system.R;
import com.priralio.system.Screens;
import com.priralio.system.ServerScreens;
import com.priralio.system.utils.SharePreferenceUtils;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The update check against the stand-in, which offers version 1.6.0 (the app is 1.5.5). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Screens.NoExitApplication.class)
public class UpdateHelperTest extends ServerScreens {

    @Test
    public void aNewerVersionIsOfferedOnceADayAndInstalled() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UpdateHelper.getHelper().tryUpdateApk(activity);
        Dialog hint = Screens.waitForDialog();
        assertEquals("发现新版本", ((TextView) hint.findViewById(R.id.update_hint_title_tv)).getText().toString());
        hint.findViewById(R.id.update_hint_cancel_btn).performClick();
        assertFalse(hint.isShowing());

        // A second try right after dismissing: after a second of idling the dismissed dialog is
        // still the latest one, so no new dialog was built.
        UpdateHelper.getHelper().tryUpdateApk(activity);
        Screens.idleFor(1000);
        assertSame(hint, ShadowDialog.getLatestDialog());
        assertFalse(hint.isShowing());

        // a later day offers it again; "立即更新" downloads the package for the installer
        SharePreferenceUtils.keepContent(activity, "last_show_dialog", "2000-01-01");
        UpdateHelper.getHelper().tryUpdateApk(activity);
        Dialog again = Screens.waitForDialog();
        again.findViewById(R.id.update_hint_ok_btn).performClick();
        // Waits until the activity starts an intent and returns it, so the download has to
        // complete before this returns.
        Intent install = com.priralio.system.login.Screens.awaitStarted(activity);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        // The file name carries the offered version, so a wrong version in the response would show
        // up here.
        assertEquals("bxdd1.6.0.apk", apk.getName());
        assertTrue(apk.length() > 0);
        // NoExitApplication records that the app was asked to finish all activities once the
        // installer was launched.
        assertTrue(((Screens.NoExitApplication) activity.getApplication()).finishedAll);
    }

    @Test
    public void anOlderVersionIsNotOffered() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Robolectric's package manager lets the test rewrite the installed versionName, making
        // the offered version the older one.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionName = "1.7.0";
        // A one-element array lets the anonymous listener hand its answer back to the test thread;
        // null means the request has not answered yet.
        final Boolean[] needUpdate = new Boolean[1];
        UpdateHelper.getHelper().requestVersionInfo(activity, new UpdateHelper.OnRequestVersionResultListener() {
            @Override
            public void onRequestResult(UpdateInfoBean updateInfo, boolean need) {
                needUpdate[0] = need;
            }
        });
        Screens.idleUntil("the version info", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return needUpdate[0] != null;
            }
        });
        assertFalse(needUpdate[0]);

        UpdateHelper.getHelper().tryUpdateApk(activity);
        Screens.idleFor(1000);
        // No dialog was created at all in this test, so a null latest dialog proves tryUpdateApk
        // showed nothing.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
