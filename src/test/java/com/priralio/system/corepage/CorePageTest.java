package com.priralio.system.corepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.priralio.system.corepage.base.BaseCoreActivity;
import com.priralio.system.corepage.base.BaseCoreFragment;
import com.priralio.system.corepage.core.CoreAnim;
import com.priralio.system.corepage.core.CoreChildSwitcher;
import com.priralio.system.corepage.core.CoreSwitchBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CorePageTest {

    public static class Host extends BaseCoreActivity {
    }

    public static class Page extends BaseCoreFragment {
        int requestCode = -100;
        int resultCode;
        Intent data;
        int handledRequest = -100;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new FrameLayout(getActivity());
        }

        CoreChildSwitcher parent() {
            return mParent;
        }

        @Override
        public void onFragmentResult(int requestCode, int resultCode, Intent data) {
            this.requestCode = requestCode;
            this.resultCode = resultCode;
            this.data = data;
        }

        @Override
        public void onResultHandle(int requestCode, int resultCode, Intent data) {
            handledRequest = requestCode;
        }
    }

    public static class OtherPage extends Page {
    }

    /** A page whose view holds child pages. */
    public static class ParentPage extends Page {
        static final int CHILD_CONTAINER = 4242;
        Bundle notified;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            FrameLayout view = new FrameLayout(getActivity());
            view.setId(CHILD_CONTAINER);
            return view;
        }

        @Override
        public int getChildContainerId() {
            return CHILD_CONTAINER;
        }

        @Override
        public void notify(Bundle bundle) {
            notified = bundle;
        }
    }

    private static Host newHost() {
        return Robolectric.buildActivity(Host.class).setup().get();
    }

    private static CoreSwitchBean bean(String name, Class<?> clazz) {
        CoreSwitchBean bean = new CoreSwitchBean(name, clazz);
        bean.setAnim(CoreAnim.none);
        return bean;
    }

    @Test
    public void startActivityOpensThePageInANewHostWithItsArgumentsAndResultsReachIt() {
        Host opener = newHost();
        Bundle args = new Bundle();
        args.putString("intent_url", "http://www.portal.example/help");
        CoreSwitchBean bean = new CoreSwitchBean("HelpPage", Page.class, args);
        Bundle extras = new Bundle();
        extras.putBoolean("full_screen", true);
        bean.setIntentBundle(extras);
        bean.setRequestCode(1);
        opener.startActivityForResult(bean);

        Intent started = shadowOf(opener).getNextStartedActivity();
        // the host is the activity the manifest declares for the page-host action
        assertEquals("com.priralio.system.base.CorePageActivity", started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("full_screen", false));

        Intent hostIntent = new Intent(opener, Host.class).putExtras(started.getExtras());
        Host host = Robolectric.buildActivity(Host.class, hostIntent).setup().get();
        ShadowLooper.idleMainLooper();
        Fragment page = host.getTopFragment();
        assertTrue(page instanceof Page);
        assertEquals("http://www.portal.example/help", page.getArguments().getString("intent_url"));
        assertEquals("HelpPage", ((Page) page).getPageName());
        assertTrue(page.isVisible());

        // a page of the opener gets the activity result of the page it opened
        Page openerPage = (Page) opener.switchPage(bean("ListPage", Page.class));
        ShadowLooper.idleMainLooper();
        shadowOf(opener).receiveResult(started, Activity.RESULT_OK, null);
        assertEquals(1, openerPage.handledRequest);
    }

    @Test
    public void switchPageAndPopToBackWalkTheBackStack() {
        Host host = newHost();
        Fragment first = host.switchPage(bean("FirstPage", Page.class));
        Fragment second = host.switchPage(bean("SecondPage", OtherPage.class));
        ShadowLooper.idleMainLooper();
        assertSame(second, host.getTopFragment());
        assertEquals(2, host.getPageCount());
        assertTrue(first.isHidden());

        // a page not added to the back stack takes the place of the top one
        CoreSwitchBean replacing = bean("ThirdPage", Page.class);
        replacing.setAddToBackStack(false);
        Fragment third = host.switchPage(replacing);
        ShadowLooper.idleMainLooper();
        assertEquals(2, host.getPageCount());
        assertFalse(second.isAdded());

        ((Page) third).popToBack();
        ShadowLooper.idleMainLooper();
        assertSame(first, host.getTopFragment());
        assertFalse(first.isHidden());
        assertFalse(third.isAdded());
        assertFalse(host.isFinishing());

        host.popToBack();
        assertTrue(host.isFinishing());
    }

    @Test
    public void resultSetByAPageReachesThePageThatOpenedItWhenBackPopsIt() {
        Host host = newHost();
        Page list = (Page) host.switchPage(bean("ListPage", Page.class));
        ShadowLooper.idleMainLooper();
        CoreSwitchBean detail = bean("DetailPage", OtherPage.class);
        detail.setRequestCode(7);
        Page detailPage = (Page) host.switchPageForResult(detail, list);
        ShadowLooper.idleMainLooper();

        Intent data = new Intent().putExtra("id", "3");
        detailPage.setFragmentResult(Activity.RESULT_OK, data);
        assertNull(list.data);
        host.onBackPressed();
        ShadowLooper.idleMainLooper();

        assertEquals(7, list.requestCode);
        assertEquals(Activity.RESULT_OK, list.resultCode);
        assertNotNull(list.data);
        assertEquals("3", list.data.getStringExtra("id"));
        assertSame(list, host.getTopFragment());
        assertFalse(host.isFinishing());
    }

    @Test
    public void childPagesSwitchEachOtherThroughTheirParent() {
        Host host = newHost();
        ParentPage parent = (ParentPage) host.switchPage(bean("LoginPage", ParentPage.class));
        ShadowLooper.idleMainLooper();
        parent.switchChild(bean("FastLoginPage", Page.class));
        ShadowLooper.idleMainLooper();
        Page fast = (Page) parent.getChildFragmentManager().findFragmentById(ParentPage.CHILD_CONTAINER);
        assertSame(parent, fast.parent());

        // a child asks its parent to show a sibling in its place, and tells it about changes
        CoreSwitchBean other = bean("DaiDaiPage", OtherPage.class);
        other.setAnim(CoreAnim.rightSlide);
        fast.parent().switchChild(other);
        ShadowLooper.idleMainLooper();
        Fragment shown = parent.getChildFragmentManager().findFragmentById(ParentPage.CHILD_CONTAINER);
        assertTrue(shown instanceof OtherPage);
        assertFalse(fast.isAdded());
        Bundle counts = new Bundle();
        counts.putString("manual_num", "2");
        ((Page) shown).parent().notify(counts);
        assertSame(counts, parent.notified);
        assertSame(parent, host.getTopFragment());
    }
}
