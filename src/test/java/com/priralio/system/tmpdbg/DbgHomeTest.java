package com.priralio.system.tmpdbg;

import static org.robolectric.Shadows.shadowOf;
import android.content.Intent;
import com.priralio.system.Screens;
import com.priralio.system.StartActivity;
import com.priralio.system.stub.server.StubServer;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.annotation.LooperMode;

@RunWith(RobolectricTestRunner.class)
public class DbgHomeTest {
    @Test
    public void run() {
        StubServer.start();
        System.out.println("DBG looper mode " + LooperMode.Mode.class + " " + org.robolectric.annotation.LooperMode.Mode.PAUSED);
        StartActivity start = Robolectric.buildActivity(StartActivity.class, Screens.launcherIntent()).setup().get();
        Intent i;
        while ((i = shadowOf(start).getNextStartedActivity()) != null) System.out.println("DBG after setup: " + i);
        for (int t = 0; t < 12; t++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            while ((i = shadowOf(start).getNextStartedActivity()) != null) System.out.println("DBG at " + t + ": " + i);
        }
    }
}
