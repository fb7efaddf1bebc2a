/*
 * Serves four fixed pages (medical, insurance, fund and insurance manager), taking each fragment
 * from the shared FragmentFactory by class. refreshFragmentUI looks up a page through getItem and
 * passes it a Bundle through updateUI.
 */
package com.priralio.system.mif;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.priralio.system.base.BaseFragment;
import com.priralio.system.fundation.FundationFragment;
import com.priralio.system.insurance.InsuranceFragment;
import com.priralio.system.insurance.InsuranceManagerFragment;
import com.priralio.system.medical.MedicalFragment;
import com.priralio.system.utils.FragmentFactory;

public class MifViewPagerAapter extends FragmentPagerAdapter{

    private Activity mActivity;

    public MifViewPagerAapter(Activity activity, FragmentManager fm) {
        super(fm);
        mActivity = activity;
    }

    @Override
    public Fragment getItem(int position) {

        // A position outside 0 to 3 leaves clazz null, and that null is passed to the factory.
        Class clazz = null;
        switch (position){
            case 0:
                clazz = MedicalFragment.class;
                break;
            case 1:
                clazz = InsuranceFragment.class;
                break;
            case 2:
                clazz = FundationFragment.class;
                break;
            case 3:
                clazz = InsuranceManagerFragment.class;
                break;
        }
        return FragmentFactory.getFactory().getFragments(mActivity, clazz);
    }

    public void refreshFragmentUI(int index, Bundle bundle){
        // This goes through getItem, so the fragment comes from FragmentFactory, not from the
        // pager's FragmentManager, and it must be a BaseFragment.
        BaseFragment baseFragment = (BaseFragment) getItem(index);
        baseFragment.updateUI(bundle);
    }

    @Override
    public int getCount() {
        // The count must match the four cases in getItem.
        return 4;
    }
}
