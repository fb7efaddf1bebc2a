/*
 * Presents three ways to add an insurance policy and routes each button to its screen, but only
 * for signed-in users; anyone else is sent to the login screen instead. A broadcast receiver is
 * registered in onInitViews and unregistered in onDestroy. It listens for two close actions and,
 * when either arrives, finishes the hosting activity, or asks MainActivity to go back to its home
 * view when that is the host.
 */
package com.priralio.system.insurance;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.priralio.system.R;
import com.priralio.system.base.BaseFragment;
import com.priralio.system.corepage.core.CoreSwitchBean;
import com.priralio.system.login.LoginActivity;
import com.priralio.system.main.MainActivity;

public class ChoiceTypeFragment extends BaseFragment{
	private CloseReceiver mReceiver;
	
	@Override
	public void onInitViews() {
		
		findViewById(R.id.bt_camera).setOnClickListener(this);
		findViewById(R.id.bt_manual).setOnClickListener(this);
		findViewById(R.id.bt_account).setOnClickListener(this);
		mReceiver = new CloseReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("CompanyQueryComplete");
		filter.addAction("closeChoiceTypePage");
		// The receiver is registered on the host activity, not the fragment, so onDestroy must
		// unregister it from that same activity.
		mActivity.registerReceiver(mReceiver, filter);
		
		Bundle bundle = getArguments();
		boolean showTitle = false;
		if(bundle != null){
			// The back button stays visible only when the caller passes showTitle as true; a
			// missing bundle or key hides it.
			showTitle = bundle.getBoolean("showTitle", false);
		}
		setTitle("添加方式");
		if(!showTitle)
			 findViewById(R.id.header_back_ib).setVisibility(View.INVISIBLE);
	}

	@Override
	public void onInitData() {
	}

	@Override
	public void onInitListener() {
		
	}

	@Override
	public View setContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.window_choicetype, null);
	}

	@Override
	public void onClick(View view) {
		
		// The login check runs before the switch, so no button opens its page until isLogin is
		// true.
		if(!application.isLogin){
			Intent intent = new Intent(mActivity, LoginActivity.class);
			startActivity(intent);
			return;
		}
		
		
		switch (view.getId()) {
		case R.id.bt_camera:
			Intent intent = new Intent(mActivity, AddInsurancePaperActivity.class);
			startActivity(intent);
			break;
		case R.id.bt_manual:
			Intent intent2 = new Intent(mActivity, ManualAddInsuranceActivity.class);
			startActivity(intent2);
			break;
		case R.id.bt_account:
			// Opens the supported-company list through the fragment switcher with a back-stack
			// entry, so going back returns to this page.
			CoreSwitchBean bean = new CoreSwitchBean("SupportCompanyListPage", SupportComanyListFragment.class);
			bean.setAddToBackStack(true);
			getSwitcher().startActivity(bean);;
			break;
		}
	}
	
	private class CloseReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Ignores a broadcast that arrives after the fragment has lost its host activity.
			if(mActivity==null){
				return;
			}
			String action = intent.getAction();
			if("CompanyQueryComplete".equals(action) || "closeChoiceTypePage".equals(action)){
				// Both close actions behave the same: a standalone host is finished, while
				// MainActivity keeps running and only swaps back to its home view.
				boolean isMain = mActivity instanceof MainActivity;
				if(!isMain){
					mActivity.finish();
				}else{
					((MainActivity)mActivity).back2HomeFromOtherFragment();
				}
			}
		}
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// mReceiver is null only if onInitViews never ran, in which case nothing was registered.
		if(mReceiver!=null)
		mActivity.unregisterReceiver(mReceiver);
		
	}

}
