/*
 * Checks MainActivity's home tab under Robolectric. The first test waits for the news list, the
 * banner and a popup to load. It then checks the policy count after a refresh broadcast, that the
 * claim entry leads to login, and that a news row opens the news detail page. The second test
 * opens a web page in CorePageActivity and calls its JavaScript bridge to show a guide popup over
 * home. Each test first builds its own controller into mController, which the @After method tears
 * down.
 */
package com.priralio.system.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.priralio.system.R;
import com.priralio.system.Screens;
import com.priralio.system.ServerScreens;
import com.priralio.system.base.CorePageActivity;
import com.priralio.system.corepage.base.BaseCoreActivity;
import com.priralio.system.corepage.core.CoreSwitchBean;
import com.priralio.system.login.LoginActivity;
import com.priralio.system.main.MainActivity;
import com.priralio.system.model.DataManager;
import com.priralio.system.model.JavaScriptInterface;
import com.priralio.system.model.UserDataManager;
import com.priralio.system.utils.SharePreferenceUtils;
import com.priralio.system.view.ViewFlow;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The home tab: news, banner and popup from the stand-in; the policy card refreshed by broadcast;
 * the claim entry and news open their pages; a page's bridge call shows the treasure guide.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest extends ServerScreens {

    /**
     * Assigned by the first statement of each test, so close() always has an activity to pause,
     * stop and destroy.
     */
    private ActivityController<MainActivity> mController;

    @After
    public void close() {
        mController.pause().stop().destroy();
    }

    @Test
    public void homeShowsNewsBannerAndPopupFromTheServer() {
        // setup() runs the activity through create, start, resume and visible, so the home
        // fragment and its views exist before they are looked up.
        mController = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity main = mController.get();
        // The fragment is found by a tag equal to its simple class name.
        NewHomeFragment home = (NewHomeFragment) main.getSupportFragmentManager()
                .findFragmentByTag(NewHomeFragment.class.getSimpleName());
        final RecyclerView news = (RecyclerView) home.getView().findViewById(R.id.news_recyclerview);
        final NewsRecyclerAdapter adapter = (NewsRecyclerAdapter) news.getAdapter();
        // The banner sits in the adapter's header view, not in a list row, so it is reached
        // through getHeader().
        final ViewFlow banner = (ViewFlow) adapter.getHeader().findViewById(R.id.viewflow);

        // Loading finishes later, so the test idles until all three conditions hold together
        // rather than asserting at once.
        Screens.idleUntil("news, banner and popup", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The shadow application records the most recent popup window; null means none has
                // appeared yet.
                PopupWindow popup = shadowOf(main.getApplication()).getLatestPopupWindow();
                // the header, then the three news of the stand-in; its banner has version 3
                return adapter.getItemCount() == 4 && banner.getDataVersion() == 3L
                        && popup != null && popup.isShowing();
            }
        });
        assertEquals(View.VISIBLE, home.getView().findViewById(R.id.home_fragment_flexible).getVisibility());

        // the policy card follows the app's refresh broadcast
        SharePreferenceUtils.keepContent(main, "insurance_num" + UserDataManager.getUserID(main), 2);
        main.sendBroadcast(new Intent("broadcast_refresh_insurance"));
        // Idling the main looper delivers the broadcast to its receiver before the text is read.
        ShadowLooper.idleMainLooper();
        TextView policies = (TextView) adapter.getHeader().findViewById(R.id.tv_youxiaobaodan);
        assertEquals("有效保单：2张", policies.getText().toString());

        adapter.getHeader().findViewById(R.id.home_middle_claim).performClick();
        // Screens.nextStarted gives the intent that main started after the click; its target must
        // be LoginActivity.
        assertEquals(LoginActivity.class.getName(), Screens.target(Screens.nextStarted(main)));

        // Position 1 is the first news row, because position 0 is the header; the holder is
        // created and bound by hand so the row exists without a layout pass.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(news, adapter.getItemViewType(1));
        adapter.bindViewHolder(holder, 1);
        String title = ((TextView) holder.itemView.findViewById(R.id.news_title_tv)).getText().toString();
        // The title may be any of the three, and the assertion message is the title itself, so a
        // failure shows what was bound.
        assertTrue(title, Arrays.asList("医保个人账户怎么用", "公积金提取新规", "如何挑选重疾险").contains(title));
        holder.itemView.performClick();
        Intent page = Screens.nextStarted(main);
        // Pages opened through the core page framework carry a CoreSwitchBean in this extra; its
        // page name identifies the page to show.
        CoreSwitchBean bean = page.getParcelableExtra(BaseCoreActivity.EXTRA_SWITCH_BEAN);
        assertEquals("newsDetailPage", bean.getPageName());
    }

    @Test
    public void aPageShowsTheTreasureGuideOverHome() {
        mController = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity main = mController.get();
        // The guide is later read as the latest popup, so the home's own popup must be showing
        // first; otherwise it could appear afterwards and be the one found.
        Screens.idleUntil("the home's popup", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                PopupWindow popup = shadowOf(main.getApplication()).getLatestPopupWindow();
                return popup != null && popup.isShowing();
            }
        });

        // The intent carries a web switch bean built from a page name, an address and a title.
        CorePageActivity page = Robolectric.buildActivity(CorePageActivity.class, new Intent().putExtra(
                BaseCoreActivity.EXTRA_SWITCH_BEAN, DataManager.createWebCoreSwitchBean("TestPage", "http://www.portal.example/help/index", "测试")))
                .setup().get();
        ShadowLooper.idleMainLooper();
        WebView web = (WebView) page.findViewById(R.id.webview);
        ((JavaScriptInterface) shadowOf(web).getJavascriptInterface("bxdd_android")).showHomepageTreasureGuide();
        ShadowLooper.idleMainLooper();
        PopupWindow guide = shadowOf(main.getApplication()).getLatestPopupWindow();
        assertTrue(guide.isShowing());
        assertNotNull(guide.getContentView().findViewById(R.id.guide_top));
        // a tap anywhere closes it
        guide.getContentView().performClick();
        assertFalse(guide.isShowing());
    }
}
