package com.priralio.system.corepage.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.priralio.system.corepage.core.CoreAnim;
import com.priralio.system.corepage.core.CoreChildSwitcher;
import com.priralio.system.corepage.core.CoreSwitchBean;
import com.priralio.system.corepage.core.CoreSwitcher;

/**
 * A page of the framework. It opens pages through its activity (getSwitcher), swaps child pages
 * into getChildContainerId (switchChild), and hands a result back to the page that opened it with
 * switchPageForResult (setFragmentResult, then onFragmentResult of that page when this one is
 * popped). mParent is the parent fragment when this page is a child page.
 */
public abstract class BaseCoreFragment extends Fragment implements CoreChildSwitcher {

    /** Told, when the page is popped, the request code and the result set with setFragmentResult. */
    public interface OnFragmentFinishListener {
        void onFragmentResult(int requestCode, int resultCode, Intent data);
    }

    protected Activity mActivity;
    protected CoreChildSwitcher mParent;
    private String mPageName;
    private int mRequestCode = -1;
    private int mResultCode = Activity.RESULT_CANCELED;
    private Intent mResultData;
    private OnFragmentFinishListener mFinishListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        Fragment parent = getParentFragment();
        mParent = parent instanceof CoreChildSwitcher ? (CoreChildSwitcher) parent : null;
    }

    /** The activity as a page switcher, or null when it is none (or the page is detached). */
    public CoreSwitcher getSwitcher() {
        Activity activity = getActivity();
        return activity instanceof CoreSwitcher ? (CoreSwitcher) activity : null;
    }

    public Fragment switchPage(CoreSwitchBean bean) {
        CoreSwitcher switcher = getSwitcher();
        return switcher != null ? switcher.switchPage(bean) : null;
    }

    /** Closes the top page of the activity, or the activity when it shows only one page. */
    public void popToBack() {
        CoreSwitcher switcher = getSwitcher();
        if (switcher != null) {
            switcher.popToBack();
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Puts the bean's page into getChildContainerId in place of the current child. Child pages
     * keep no back stack; the child's mParent is this fragment.
     */
    @Override
    public void switchChild(CoreSwitchBean bean) {
        Fragment child = Fragment.instantiate(getActivity(), bean.getmClazz().getName(), bean.getBundle());
        if (child instanceof BaseCoreFragment) {
            ((BaseCoreFragment) child).setPage(bean.getPageName(), bean.getRequestCode());
        }
        int[] anim = BaseCoreActivity.getAnimations(bean.getAnim());
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.setCustomAnimations(anim[0], anim[1], anim[2], anim[3]);
        transaction.replace(getChildContainerId(), child, bean.getPageName());
        transaction.commitAllowingStateLoss();
    }

    /** switchChild without animation, named after the class. */
    public void switchChild(Class<?> clazz, Bundle bundle) {
        CoreSwitchBean bean = new CoreSwitchBean(clazz.getSimpleName(), clazz, bundle);
        bean.setAnim(CoreAnim.none);
        switchChild(bean);
    }

    /** Id of the view that holds child pages; pages that use switchChild override it. */
    @Override
    public int getChildContainerId() {
        return 0;
    }

    /** Called by child pages through mParent. */
    @Override
    public void notify(Bundle bundle) {
    }

    public String getPageName() {
        return mPageName != null ? mPageName : getClass().getSimpleName();
    }

    /** The result the opener gets in onFragmentResult when this page is popped. */
    public void setFragmentResult(int resultCode, Intent data) {
        mResultCode = resultCode;
        mResultData = data;
    }

    /** Result of a page this one opened with switchPageForResult. */
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
    }

    /** Result of an activity that the host activity started for a result while this page was on top. */
    public void onResultHandle(int requestCode, int resultCode, Intent data) {
    }

    public void setFragmentFinishListener(OnFragmentFinishListener listener) {
        mFinishListener = listener;
    }

    /** True when the page handled back itself. */
    public boolean onBackPressed() {
        return false;
    }

    public View findViewById(int id) {
        View view = getView();
        return view != null ? view.findViewById(id) : null;
    }

    public void onClick(View v) {
    }

    void setPage(String pageName, int requestCode) {
        mPageName = pageName;
        mRequestCode = requestCode;
    }

    /** Called by the activity once the page has been popped. */
    void onPagePopped() {
        if (mFinishListener != null) {
            mFinishListener.onFragmentResult(mRequestCode, mResultCode, mResultData);
        }
    }
}
