/*
 * View contract for password login: supplies phone, password and picture code, says whether a code
 * is required, and receives the success callback.
 */
package com.priralio.system.login.view;

import android.os.Bundle;

import com.priralio.system.base.BaseVI;

public interface DDLoginView extends BaseVI {

	public String getPhoneNum();

	public String getPassword();

	public void onSuccessResult();
	
	public Bundle getUnLoginBundle();
	
	public void showCodeLayout();

	public boolean isNeedCode();

	public String getPicCode();

}
