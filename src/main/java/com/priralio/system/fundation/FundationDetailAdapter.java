/*
 * Supplies the fund detail pages to the ViewPager: a monthly payment page at position 0, then the
 * repayment and supplementary pages unless they are disabled. The page count is 0 until
 * setArguments computes it from the two flags and notifies the pager. getItem obtains each
 * fragment from FragmentFactory by class and attaches the same arguments Bundle to it.
 */
package com.priralio.system.fundation;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.priralio.system.utils.FragmentFactory;

public class FundationDetailAdapter extends FragmentPagerAdapter {

    private Activity mActivity;
    private int mSize;
    private Bundle mArguments;
    private boolean mRepayDisable;
    private boolean mSupplementDisable;

    public FundationDetailAdapter(Activity activity, FragmentManager fm) {
        super(fm);
        this.mActivity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        Class fragmentClass = null;
        switch (position) {
            case 0:
                fragmentClass = FundationMonthPayFragment.class;
                break;
            case 1:
                // Once setArguments has run with repayment enabled, the size is either 3 or
                // supplement is disabled, so this branch picks the repayment page. With repayment
                // disabled it picks the supplementary page instead.
                if (mRepayDisable) {
                    fragmentClass = FundationSupplementFragment.class;
                } else if (mSupplementDisable || mSize == 3) {
                    fragmentClass = FundationRepayFragment.class;
                }
                break;
            case 2:
                fragmentClass = FundationSupplementFragment.class;
                break;
        }
        fragment = FragmentFactory.getFactory().getFragments(mActivity, fragmentClass);
        if (mArguments != null) {
            fragment.setArguments(mArguments);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return mSize;
    }

    public boolean isRepayDisable() {
        return mRepayDisable;
    }

    public boolean isSupplementDisable() {
        return mSupplementDisable;
    }

    public void setArguments(Bundle args, boolean repayDisable, boolean supplementDisable) {
        this.mArguments = args;
        mRepayDisable = repayDisable;
        mSupplementDisable = supplementDisable;
        // Starts at 3 and drops one for each disabled page. For example, with only repayment
        // disabled there are 2 pages: the monthly page and the supplementary page.
        mSize = 3;
        if (mRepayDisable) {
            mSize -= 1;
        }
        if (mSupplementDisable) {
            mSize -= 1;
        }
        notifyDataSetChanged();
    }
}
