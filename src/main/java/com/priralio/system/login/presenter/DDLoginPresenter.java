/*
 * Validates the account, password and, when the view asks for one, picture code, then logs in
 * through DDLoginModel and reports back to DDLoginView. On success any saved bundle from before
 * login is submitted via UpdateRequest before the view is told; two failure statuses show the code
 * input instead of a message.
 */
package com.priralio.system.login.presenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.priralio.system.control.listener.RequestCallback2;
import com.priralio.system.login.model.DDLoginModel;
import com.priralio.system.login.view.DDLoginView;
import com.priralio.system.volley.tool.UpdateRequest;

import java.util.HashMap;
import java.util.Map;

public class DDLoginPresenter {
	private DDLoginView mView;
	private DDLoginModel mModel;
	private Context mContext;

	public DDLoginPresenter(Context context, DDLoginView view) {
		mContext = context;
		mView = view;
		mModel = new DDLoginModel();
	}

	public void login() {
		String code = mView.getPicCode();
		String userName = mView.getPhoneNum();
		String passString = mView.getPassword();
		// Checks run in order and stop at the first empty field, so only one prompt is toasted;
		// the code is required only when isNeedCode() returns true.
		if (TextUtils.isEmpty(userName)) {
			mView.toast("请填写登录信息");
		} else if (TextUtils.isEmpty(passString)) {
			mView.toast("请填写密码");
		} else if (mView.isNeedCode() && TextUtils.isEmpty(code)) {// 需要填写验证码
			mView.toast("请填写验证码");
		} else {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("username", userName);
			map.put("password", passString);
			// A code typed while not required is still sent; an empty one leaves verifyCode out of
			// the map.
			if (!TextUtils.isEmpty(code)) {
				map.put("verifyCode", code);
			}
			map.put("device", "1");

			mView.showLoading("登录中");
			mModel.login(map, new RequestCallback2() {
				@Override
				public void onSuccess(Object object) {
					Bundle bundle = mView.getUnLoginBundle();
					if (bundle != null) {
						UpdateRequest.unLoginAdd(bundle, mContext, null);
					}
					mView.onSuccessResult();
				}

				@Override
				public void onFailed(String status, String message) {
					if ("10016".equals(status) || "10010".equals(status)) {
						mView.showCodeLayout();
					} else {
						mView.toast(message);
					}
				}
			});

		}
	}
}
