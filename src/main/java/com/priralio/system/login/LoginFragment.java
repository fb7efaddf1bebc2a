/*
 * Parent page of the login screen. It shows a title, puts a register action on the right header
 * text and places one login child, SMS or account, in login_container. Its arguments are passed to
 * that child and to the register page. The children then swap each other through the parent's
 * switchChild.
 */
package com.priralio.system.login;

import android.view.LayoutInflater;
import android.view.View;

import com.priralio.system.R;
import com.priralio.system.base.BaseFragment;
import com.priralio.system.corepage.core.CoreAnim;
import com.priralio.system.corepage.core.CoreSwitchBean;
import com.priralio.system.model.DataManager;
import com.priralio.system.utils.SharePreferenceUtils;
import com.priralio.system.utils.Utils;

public class LoginFragment extends BaseFragment {

	private static final String TAG = "BXDD/LoginFragment";

	@Override
	public void onInitViews() {
		setTitle("登录");
		setRightText("注册", this);
	}

	@Override
	public void onInitData() {
		// Trace: a non-zero "loginPage" value with the "is_daidai_logined" flag still false picks
		// FastLoginFragment; a zero value, or the flag set to true, picks DaiDaiFragment.
		CoreSwitchBean switchBean;
		// phone login only when enabled online and the account login has never been used
		if (DataManager.parseOnlinePrefs(mActivity, "loginPage") != 0
				&& !SharePreferenceUtils.readBoolean(mActivity,
						"is_daidai_logined", false)) {
			switchBean = new CoreSwitchBean("FastLoginPage",
					FastLoginFragment.class);
		} else {
			switchBean = new CoreSwitchBean("DaiDaiPage",
					DaiDaiFragment.class);
		}
		switchBean.setBundle(getArguments());
		// The first child appears without animation; only later swaps between children slide.
		switchBean.setAnim(CoreAnim.none);
		switchChild(switchBean);
	}

	/**
	 * The container in fargment_login_main into which switchChild places the login child pages.
	 */
	@Override
	public int getChildContainerId() {
		return R.id.login_container;
	}

	@Override
	public void onInitListener() {
	}

	@Override
	public View setContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fargment_login_main, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The right header text is the register action. Fast repeat taps are dropped, and the
		// register page is pushed onto the back stack so Back returns here.
		case R.id.header_right_text:
			if (!Utils.isFastDoubleClick()) {
				CoreSwitchBean switchBean = new CoreSwitchBean("RegisterPage", RegisterFragment.class);
				switchBean.setBundle(getArguments());
				switchBean.setAnim(CoreAnim.slide);
				switchBean.setAddToBackStack(true);
				switchPage(switchBean);
			}
			break;
		default:
			break;
		}
	}
}
