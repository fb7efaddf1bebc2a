/*
 * Callbacks a login gate screen exposes: dismiss its dialog, hand back a result bundle, and hide
 * the container or the QQ, WB and WX entries.
 */
package com.priralio.system.login.view;

import android.os.Bundle;

import com.priralio.system.base.BaseVI;

/**
 * @ClassName: LoginMainView
 * @Description: 登录闸门View
 */
public interface LoginMainView extends BaseVI {

	public void dismissDialog();

	public void resultBack(Bundle bundle);

	public void hideContainer();

	public void hideQQ();

	public void hideWB();

	public void hideWX();

}
