/*
 * Hosts InsuranceFragment as its only content page and forwards refresh broadcasts to it. onCreate
 * builds the fragment by reflection, commits it into fragment_container under its simple class
 * name and stores that tag in mTag. The receiver later uses mTag to find the fragment and calls
 * its updateUI with null, so the broadcast's extras are not passed on. The receiver is registered
 * in onCreate and unregistered in onDestroy.
 */
package com.priralio.system.insurance;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.priralio.system.R;
import com.priralio.system.base.BaseActivity;
import com.priralio.system.base.BaseFragment;

public class InsuranceActivity extends BaseActivity{
	private String mTag;
	private UpdateReceiver mDataChangeReceiver;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance);
        enableSystemBarTint();
        setLeft(true, true, "保单管理");
        BaseFragment insuranceFragment = loadFragment(InsuranceFragment.class);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The tag comes from the created instance's class, so the receiver's lookup matches what
        // replace stores.
        mTag = insuranceFragment.getClass().getSimpleName();
        fragmentTransaction.replace(R.id.fragment_container,insuranceFragment,mTag);
        fragmentTransaction.commit();
        
        IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("broadcast_refresh_insurance");
		intentFilter.addAction("broadcast_refresh_UI");
		mDataChangeReceiver = new UpdateReceiver();
		registerReceiver(mDataChangeReceiver, intentFilter);

    }

    /**
     * Creates the instance through the class's public no-argument constructor. Returns null when
     * construction fails with one of the two caught exceptions, or when the object does not extend
     * BaseFragment.
     */
    private BaseFragment loadFragment(Class fragmentClazz){
        try {
            Class<?> superCLazz = BaseFragment.class;
            Object o = fragmentClazz.newInstance();
            if(superCLazz.isAssignableFrom(o.getClass()))
                return(BaseFragment) o;
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    private class UpdateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The lookup returns null before the transaction has been applied or after the
			// fragment is removed, and the broadcast is then ignored.
			Fragment f = getSupportFragmentManager().findFragmentByTag(mTag);
			if (f != null && f instanceof BaseFragment)
				((BaseFragment) f).updateUI(null);
		}
	}
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	if(mDataChangeReceiver!=null)
    	unregisterReceiver(mDataChangeReceiver);
    }
}
