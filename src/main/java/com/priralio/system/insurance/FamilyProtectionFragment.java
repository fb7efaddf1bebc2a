/*
 * Hosts a three-tab container whose radio group swaps the child page in fragment_container among
 * the policy list, a protected page and the cloud policy page, passing its own arguments to each.
 * onInitData shows the policy list first. A receiver on the host activity listens for two refresh
 * actions and for connectivity changes, and forwards each broadcast's extras to every live child's
 * updateUI. onActivityResult fans results out to each child's onResultHandle in the same way.
 */
package com.priralio.system.insurance;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;

import com.priralio.system.R;
import com.priralio.system.base.BaseFragment;
import com.priralio.system.corepage.core.CoreAnim;
import com.priralio.system.corepage.core.CoreSwitchBean;
import com.priralio.system.user.CloudPolicyFragment;

import java.util.List;

public class FamilyProtectionFragment extends BaseFragment{
	private RadioGroup mRG;
	private UpdateReceiver mDataChangeReceiver;
	
	@Override
	public View setContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_family_protection, null);
	}

	@Override
	public void onInitViews() {
		mRG = (RadioGroup) findViewById(R.id.family_protection_rg);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("broadcast_refresh_insurance");
		intentFilter.addAction("broadcast_refresh_UI");
		// Connectivity changes reach the children through the same updateUI call as the refresh
		// actions.
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		mDataChangeReceiver = new UpdateReceiver();
		mActivity.registerReceiver(mDataChangeReceiver, intentFilter);
	}

	@Override
	public void onInitData() {
		CoreSwitchBean bean = new CoreSwitchBean("InsurancePolicyPage", InsuranceFragment.class);
		bean.setBundle(getArguments());
		// With no animation, the first page appears in place without a transition.
		bean.setAnim(CoreAnim.none);
		switchChild(bean);
	}

	@Override
	public void onInitListener() {
		mRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				Class Clazz = null;
				String pageName = null;
				if(checkedId==R.id.family_protection_rb){
					Clazz = ProtectedFragment.class;
					pageName = "ProtectedPage";
				}else if(checkedId==R.id.cloud_policy_rb){
					Clazz = CloudPolicyFragment.class;
					pageName = "CloudPolicyPage";
				}else {
					Clazz = InsuranceFragment.class;
					pageName = "InsurancePolicyPage";
				}
				CoreSwitchBean bean = new CoreSwitchBean(pageName, Clazz);
				bean.setBundle(getArguments());
				bean.setAnim(CoreAnim.none);
				switchChild(bean);
			}
		});
		
	}

	@Override
	public int getChildContainerId() {
		return R.id.fragment_container;
	}
	
	private class UpdateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// getFragments can return null or contain null slots, hence both checks. Each entry is
			// cast to BaseFragment, so every child fragment must extend it.
			List<Fragment> frags = getChildFragmentManager().getFragments();
			if (frags != null) {
				for (Fragment f : frags) {
					if (f != null)
						((BaseFragment) f).updateUI(intent.getExtras());
				}
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Also checks mActivity, because the receiver was registered on that activity.
		if(mDataChangeReceiver!=null&&mActivity!=null){
			mActivity.unregisterReceiver(mDataChangeReceiver);
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	
		// Children receive the result before the superclass handler runs.
		List<Fragment> frags = getChildFragmentManager().getFragments();
		if (frags != null) {
			for (Fragment f : frags) {
				if (f != null)
					((BaseFragment) f).onResultHandle(requestCode, resultCode, data);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
