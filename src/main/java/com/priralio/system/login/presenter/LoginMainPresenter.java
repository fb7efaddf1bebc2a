/*
 * Drives third-party sign-in through the Umeng social SDK. The constructor hides the buttons of
 * platforms whose apps are not available. doOauthVerify chains three steps: authorization, a user
 * info request, and a server login with the returned uid and info. Each step shows or dismisses a
 * loading dialog on LoginMainView and toasts on failure, so resultBack is called only after all
 * three succeed. onShareResult forwards activity results to the SDK's SSO handler.
 */
package com.priralio.system.login.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.priralio.system.control.listener.RequestCallback;
import com.priralio.system.login.model.LoginMainModel;
import com.priralio.system.login.view.LoginMainView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.soexample.shareutils.UmengShareHelper;

import java.util.Map;

public class LoginMainPresenter {
	private LoginMainView mView;
	private UmengShareHelper mShareHelper;
	private LoginMainModel mModel;
	private Context mContext;

	public LoginMainPresenter(Activity context, LoginMainView view) {
		mView = view;
		mContext = context;
		mShareHelper = new UmengShareHelper(context);
		mModel = new LoginMainModel();
		mShareHelper.checkAppAvailable(context, new UmengShareHelper.OnCheckAvailableCallback() {

			@Override
			public void checkCompleted(boolean sinaAvailable, boolean wechatArailable, boolean qqAvailable) {
				if (!sinaAvailable) {
					mView.hideWB();
				}
				if (!wechatArailable) {
					mView.hideWX();
				}
				if (!qqAvailable) {
					mView.hideQQ();
				}
				// The container is hidden only when all three flags are false; with only
				// qqAvailable true, hideWB and hideWX run but the container stays.
				if (!sinaAvailable && !wechatArailable && !qqAvailable) {
					mView.hideContainer();
				}
			}
		});
	}


	public void doOauthVerify(final SHARE_MEDIA platform) {
		mModel.doOauthVerify( mShareHelper, platform,new SocializeListeners.UMAuthListener() {

			@Override
			public void onStart(SHARE_MEDIA platform) {
				mView.showLoading("正在跳转授权");
			}

			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {
				e.printStackTrace();
				mView.dismissDialog();
				mView.toast("授权错误");
			}

			@Override
			public void onComplete(Bundle value, final SHARE_MEDIA platform) {
				final String uid = value.getString("uid");
				mView.dismissDialog();
				// Without a uid in the authorization bundle the user info request is skipped and
				// an error is toasted.
				if (!TextUtils.isEmpty(uid)) {
					mModel.getUserInfo(mShareHelper,platform,new SocializeListeners.UMDataListener() {
						@Override
						public void onStart() {
							mView.showLoading("获取信息");
						}

						@Override
						public void onComplete(int status, final Map<String, Object> info) {
							mView.dismissDialog();
							// A null info map ends the flow with a toast; the status argument is
							// not checked.
							if(info!=null){
								mModel.loginFromThirdPlatform(platform, uid, info, new RequestCallback() {
									
									@Override
									public void onSuccess(Object object) {
										mView.resultBack(null);
									}
									
									@Override
									public void onFailed(String message) {
										mView.toast(message);
									}
								});
							} else {
								mView.toast("无法获取用户信息");
							}
						}
					});
				} else {
					mView.toast("授权错误");
				}
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
				mView.dismissDialog();
			}

		});
	}


	/**
	 * Looks up the SSO handler registered for this request code; results with no handler are
	 * ignored.
	 */
	public void onShareResult(int requestCode, int resultCode, Intent data) {
		UMSsoHandler handler = mShareHelper.getUMSocialService().getConfig().getSsoHandler(requestCode);
		if (handler != null) {
			handler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
