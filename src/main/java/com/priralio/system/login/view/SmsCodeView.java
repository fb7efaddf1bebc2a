/*
 * Contract for screens verified by SMS code: they supply phone and code, show the code dialog,
 * start a countdown, toggle the check button and receive success.
 */
package com.priralio.system.login.view;

import android.os.Bundle;

import com.priralio.system.base.BaseVI;

/**
 * @ClassName: SmsCodeView
 * @Description: 验证码界面View
 */
public interface SmsCodeView extends BaseVI {

	public String getPhoneNum();

	public String getVerifyCode();

	public void onSuccessResult();

	public Bundle getUnLoginBundle();

	public void showVerifyCodeDialog();

	public void startCountDown();

	public void toggleCheckButton(boolean isClickable);

}
