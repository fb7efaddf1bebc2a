package com.priralio.system.fundation.view;

import com.priralio.system.base.BaseVI;

/**
 * Fund screen. It supplies the picture code and password typed in the verification window.
 */
public interface FundationView extends BaseVI{

	String getPicCode();

	String getPassword();

    void refreshPicCodeImage(String url);
	
	/**
	 * @param checkType -1 none 1图形验证码 2 密码验证码
	 * @param url
	 */
	void showCodeOrPsdWindow(int checkType,String url);

}
