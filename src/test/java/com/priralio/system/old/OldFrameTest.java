package com.priralio.system.old;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TabHost;

import com.priralio.system.MainActivity;
import com.priralio.system.R;
import com.priralio.system.accumulation.AccumulationActivity;
import com.priralio.system.find.imageloader.FindActivity;
import com.priralio.system.insurance.InsuranceActivity;
import com.priralio.system.login.Screens;
import com.priralio.system.main.HomeActivity;
import com.priralio.system.medical.MedicalActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

/**
 * The older version's tab frame, started by intent as Android would: the "page" extra and the
 * bottom buttons pick the tab, and each tab's screen starts from the intent the frame gave it.
 */
@RunWith(RobolectricTestRunner.class)
public class OldFrameTest {

    @Test
    public void theBottomButtonsOpenTheirTabs() {
        Screens.loginByPassword(Screens.newAccount("123456"), "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("page", 3);
        MainActivity frame = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Screens.idle();
        TabHost tabs = frame.getTabHost();
        open(tabs, AccumulationActivity.class);

        Screens.click(frame, R.id.radioButton2);
        open(tabs, MedicalActivity.class);
        Screens.click(frame, R.id.radioButton3);
        open(tabs, InsuranceActivity.class);
        Screens.click(frame, R.id.radioButton5);
        open(tabs, FindActivity.class);
        Screens.click(frame, R.id.radioButton1);
        open(tabs, HomeActivity.class);
    }

    /** The current tab holds a screen of class cls, which starts from the tab's intent. */
    private static void open(TabHost tabs, Class<? extends Activity> cls) {
        ShadowTabHost.ShadowTabSpec spec = Shadow.extract(shadowOf(tabs).getCurrentTabSpec());
        Intent content = spec.getContentAsIntent();
        assertEquals(cls.getName(), content.getComponent().getClassName());
        Robolectric.buildActivity(cls, content).setup();
        Screens.idle();
    }
}
