package com.priralio.system.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.priralio.system.R;
import com.priralio.system.application.BXDDApplication;
import com.priralio.system.main.MainActivity;
import com.priralio.system.model.UserDataManager;
import com.priralio.system.receiver.AsyncService;
import com.priralio.system.stub.server.Store;
import com.priralio.system.stub.server.StubServer;
import com.priralio.system.volley.tool.RequestListener;
import com.priralio.system.volley.tool.RequestManager;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Drives the app's screens for the user and login tests: starts at the main screen, follows the
 * activities a screen starts, and waits for the stand-in server's replies.
 */
public final class Screens {
    private static int sNext = (int) (System.nanoTime() % 1000000);
    /** The intent the last next() brought up, for finishTo. */
    private static Intent sLastStarted;
    private static long sLastClick;

    private Screens() {
    }

    /** A phone number no other test has used in this run. */
    public static synchronized String newPhone() {
        return String.format("138%08d", sNext++);
    }

    /** Runs the main looper until the condition holds (replies arrive on background threads). */
    public static void await(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("timed out waiting for " + what + " (last toast: " + ShadowToast.getTextOfLatestToast() + ")");
    }

    public static void awaitToast(final String text) {
        await("toast " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    public static void awaitFinish(final Activity activity) {
        await(activity.getClass().getSimpleName() + " to finish", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    /** Lets posted work (fragment transactions, short delays) run. */
    public static void idle() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /**
     * Runs the services the app started, as the system would (e.g. the version check); returns the
     * AsyncService calls run, by action type, in the order started.
     */
    public static Map<String, Intent> runServices() {
        Application app = RuntimeEnvironment.getApplication();
        Map<String, Intent> run = new LinkedHashMap<String, Intent>();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (AsyncService.class.getName().equals(intent.getComponent().getClassName())) {
                run.put(intent.getStringExtra("actionType"), intent);
                Robolectric.buildService(AsyncService.class, intent).create().startCommand(0, 1);
            }
        }
        return run;
    }

    /** The program's start, without what an earlier test left (see com.priralio.system.Screens.reset). */
    public static MainActivity main() {
        com.priralio.system.Screens.reset();
        StubServer.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    /** The activity `from` started last, which must be of class cls, brought up. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        sLastStarted = intent;
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    /** Waits for `from` to start an activity and returns its intent. */
    public static Intent awaitStarted(final Activity from) {
        final Intent[] started = new Intent[1];
        await("an activity started from " + from.getClass().getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(from).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }

    /** Hands the result of callee, brought up by the last next(), back to caller. */
    public static void finishTo(Activity caller, Activity callee) {
        awaitFinish(callee);
        shadowOf(caller).receiveResult(sLastStarted, shadowOf(callee).getResultCode(),
                shadowOf(callee).getResultIntent());
        idle();
    }

    /** Taps a view, at least 0.6 s (real time) after the previous tap: the app ignores double taps. */
    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        idle();
        long wait = sLastClick + 600 - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        sLastClick = System.currentTimeMillis();
        assertTrue(view.performClick());
        ShadowLooper.idleMainLooper();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Waits for a dialog holding the view id, then clicks that view. */
    public static void clickInDialog(final int id) {
        await("a dialog with its button", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing() && dialog.findViewById(id) != null;
            }
        });
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Makes an account on the stand-in through the app's own request codec, staying logged out. */
    public static String newAccount(String password) {
        StubServer.start();
        String phone = newPhone();
        Map<String, Object> sms = new HashMap<String, Object>();
        sms.put("phone", phone);
        sms.put("action", "registerMsg");
        post("/util/sms", sms);
        Map<String, Object> regist = new HashMap<String, Object>();
        regist.put("username", phone);
        regist.put("password", password);
        regist.put("smsCode", StubServer.store().smsCode(phone, "registerMsg"));
        assertEquals(1, post("/user/regist", regist).optInt("status"));
        return phone;
    }

    /** Sends a request through the app's codec, as the logged-in user when there is one. */
    public static JSONObject post(String url, Map<String, Object> params) {
        final AtomicReference<JSONObject> reply = new AtomicReference<JSONObject>();
        RequestManager.addRequest(RequestManager.getJsonStringRequest(url, params, new RequestListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                reply.set(response);
            }
        }), "");
        await(url, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return reply.get() != null;
            }
        });
        return reply.get();
    }

    /** From the main screen's avatar to the login screen. */
    public static LoginActivity openLogin(MainActivity main) {
        click(main, R.id.home_user_icon_ci);
        return next(main, LoginActivity.class);
    }

    /** Logs in with the password page, from the main screen; returns the main screen again. */
    public static MainActivity loginByPassword(String phone, String password) {
        MainActivity main = main();
        LoginActivity login = openLogin(main);
        type(login, R.id.et_username, phone);
        type(login, R.id.et_userpassword, password);
        click(login, R.id.login);
        awaitFinish(login);
        return main;
    }

    /** Logged in with a new account, at the user centre opened from the home avatar. */
    public static com.priralio.system.user.UserCenterActivity userCentre() {
        MainActivity main = loginByPassword(newAccount("123456"), "123456");
        click(main, R.id.home_user_icon_ci);
        return next(main, com.priralio.system.user.UserCenterActivity.class);
    }

    /** The logged-in user's account on the stand-in. */
    public static Store.User me() {
        return StubServer.store().user(UserDataManager.getUserID(BXDDApplication.getApplication()));
    }

    /** Reports a GPS fix in the given city (the app reads the city from the extras). */
    public static void locateIn(String city) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(31.23);
        location.setLongitude(121.47);
        Bundle extras = new Bundle();
        extras.putString("city", city);
        extras.putString("address", city + "黄浦区");
        location.setExtras(extras);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(location);
    }
}
