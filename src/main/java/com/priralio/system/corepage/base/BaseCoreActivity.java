package com.priralio.system.corepage.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.priralio.system.R;
import com.priralio.system.corepage.core.CoreAnim;
import com.priralio.system.corepage.core.CoreConfig;
import com.priralio.system.corepage.core.CoreSwitchBean;
import com.priralio.system.corepage.core.CoreSwitcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity that shows pages (fragments) in the view R.id.core_container, setting the layout
 * activity_base when the current layout has none. Pages on the back stack are kept hidden under
 * the top one; back pops them before the activity closes. startActivity(CoreSwitchBean) opens a
 * page in a new page host activity (see CoreConfig), which gets the bean as EXTRA_SWITCH_BEAN.
 */
public abstract class BaseCoreActivity extends FragmentActivity implements CoreSwitcher {

    public static final String EXTRA_SWITCH_BEAN = "core_switch_bean";

    /** The pages of this activity, top last. */
    private final List<Fragment> mPages = new ArrayList<Fragment>();
    /** Transition this activity was opened with as a page host; played backwards when it closes. */
    private CoreAnim mHostAnim;

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // After onCreate, so subclasses are set up when the page arrives.
        CoreSwitchBean bean = getIntent().getParcelableExtra(EXTRA_SWITCH_BEAN);
        if (bean != null && mPages.isEmpty()) {
            mHostAnim = bean.getAnim();
            switchPage(bean);
        }
    }

    @Override
    public Fragment switchPage(CoreSwitchBean bean) {
        if (findViewById(R.id.core_container) == null) {
            setContentView(R.layout.activity_base);
        }
        Fragment fragment = Fragment.instantiate(this, bean.getmClazz().getName(), bean.getBundle());
        if (fragment instanceof BaseCoreFragment) {
            ((BaseCoreFragment) fragment).setPage(bean.getPageName(), bean.getRequestCode());
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment top = mPages.isEmpty() ? null : mPages.get(mPages.size() - 1);
        if (top != null) {
            // the first page comes with the activity, without a transition of its own
            int[] anim = getAnimations(bean.getAnim());
            transaction.setCustomAnimations(anim[0], anim[1], anim[2], anim[3]);
        }
        if (top != null && bean.isAddToBackStack()) {
            transaction.hide(top);
            transaction.addToBackStack(bean.getPageName());
            mPages.add(fragment);
        } else if (top != null) {
            // takes the place of the current page
            transaction.remove(top);
            mPages.set(mPages.size() - 1, fragment);
        } else {
            mPages.add(fragment);
        }
        transaction.add(R.id.core_container, fragment, bean.getPageName());
        transaction.commitAllowingStateLoss();
        statistics(bean.getPageName());
        return fragment;
    }

    @Override
    public Fragment switchPageForResult(CoreSwitchBean bean, final Fragment fragment) {
        Fragment page = switchPage(bean);
        if (page instanceof BaseCoreFragment && fragment instanceof BaseCoreFragment) {
            ((BaseCoreFragment) page).setFragmentFinishListener(new BaseCoreFragment.OnFragmentFinishListener() {
                @Override
                public void onFragmentResult(int requestCode, int resultCode, Intent data) {
                    ((BaseCoreFragment) fragment).onFragmentResult(requestCode, resultCode, data);
                }
            });
        }
        return page;
    }

    /** Pops the top page, or closes the activity when it shows one page or none. */
    @Override
    public void popToBack() {
        FragmentManager manager = getSupportFragmentManager();
        if (mPages.size() > 1 && manager.getBackStackEntryCount() > 0) {
            Fragment top = mPages.remove(mPages.size() - 1);
            manager.popBackStackImmediate();
            if (top.isAdded()) {
                // it took the place of the page the back stack entry added
                manager.beginTransaction().remove(top).commitNowAllowingStateLoss();
            }
            if (top instanceof BaseCoreFragment) {
                ((BaseCoreFragment) top).onPagePopped();
            }
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        Fragment top = getTopFragment();
        if (top instanceof BaseCoreFragment && ((BaseCoreFragment) top).onBackPressed()) {
            return;
        }
        // A page may have popped itself while handling back.
        if (!isFinishing() && top == getTopFragment()) {
            popToBack();
        }
    }

    @Override
    public void startActivity(CoreSwitchBean bean) {
        startActivity(getPageIntent(bean));
        overrideTransition(bean.getAnim(), false);
    }

    @Override
    public void startActivityForResult(CoreSwitchBean bean) {
        startActivityForResult(getPageIntent(bean), bean.getRequestCode());
        overrideTransition(bean.getAnim(), false);
    }

    private Intent getPageIntent(CoreSwitchBean bean) {
        Intent intent = new Intent();
        intent.setComponent(CoreConfig.getPageHost(this));
        if (bean.getIntentBundle() != null) {
            intent.putExtras(bean.getIntentBundle());
        }
        intent.putExtra(EXTRA_SWITCH_BEAN, bean);
        return intent;
    }

    @Override
    public void finish() {
        super.finish();
        if (mHostAnim != null) {
            overrideTransition(mHostAnim, true);
        }
    }

    private void overrideTransition(CoreAnim anim, boolean back) {
        int[] ids = getAnimations(anim);
        overridePendingTransition(ids[back ? 2 : 0], ids[back ? 3 : 1]);
    }

    /**
     * Results of activities started by this activity go to the top page. Results of a fragment's
     * own startActivityForResult carry the fragment in the upper bits and go to that fragment.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode >> 16) == 0) {
            Fragment top = getTopFragment();
            if (top instanceof BaseCoreFragment) {
                ((BaseCoreFragment) top).onResultHandle(requestCode, resultCode, data);
            }
        }
    }

    /** The top page, or else the last shown fragment the activity added itself. */
    public Fragment getTopFragment() {
        if (!mPages.isEmpty()) {
            return mPages.get(mPages.size() - 1);
        }
        List<Fragment> added = getSupportFragmentManager().getFragments();
        for (int i = added.size() - 1; i >= 0; i--) {
            Fragment fragment = added.get(i);
            if (fragment != null && fragment.isAdded() && !fragment.isHidden()) {
                return fragment;
            }
        }
        return null;
    }

    /** Pages of this activity; an activity without pages counts as one. */
    public int getPageCount() {
        return Math.max(1, mPages.size());
    }

    /** Told the name of each page shown; subclasses record it. */
    public void statistics(String pageName) {
    }

    /** Enter, exit, pop-enter and pop-exit animations of a transition (0 = none). */
    static int[] getAnimations(CoreAnim anim) {
        switch (anim) {
            case present:
                return new int[]{R.anim.bottom_in, 0, 0, R.anim.bottom_out};
            case slide:
                return new int[]{R.anim.left_in, R.anim.left_out, R.anim.core_right_in, R.anim.core_right_out};
            case fade:
                return new int[]{R.anim.core_fade_in, R.anim.core_fade_out, R.anim.core_fade_in, R.anim.core_fade_out};
            case rightSlide:
                return new int[]{R.anim.core_right_in, R.anim.core_right_out, R.anim.left_in, R.anim.left_out};
            default:
                return new int[]{0, 0, 0, 0};
        }
    }
}
