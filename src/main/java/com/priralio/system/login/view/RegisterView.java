package com.priralio.system.login.view;

/**
 * @ClassName: RegisterView
 * @Description: 注册页View
 */
public interface RegisterView extends SmsCodeView {

	public String getPassword();

	public String getBrokerPhone();

}
