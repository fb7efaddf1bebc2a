/*
 * Base for presenters that request SMS verification codes. sendCheckCode validates the phone
 * number and posts it through the SmsCodeModel that each subclass returns from getModel(), then
 * reacts to the response on SmsCodeView. A successful send starts the countdown. Any other outcome
 * re-enables the check button and may ask for a picture code or report the daily limit.
 */
package com.priralio.system.login.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.priralio.system.base.BaseBean;
import com.priralio.system.login.model.SmsCodeModel;
import com.priralio.system.login.view.SmsCodeView;
import com.priralio.system.utils.SystemUtils;
import com.priralio.system.utils.Utils;
import com.priralio.system.volley.tool.RequestListener;

import java.util.HashMap;
import java.util.Map;

public abstract class SmsCodePresenter {
	protected SmsCodeView mView;
	private Context mContext;
	/**
	 * Failure statuses that make the view ask for a picture code before retrying.
	 */
	private static final String RESPONSE_ERROR_MORE = "10010";
	private static final String RESPONSE_ERROR_CONTINUE = "10105";
	private static final String RESPONSE_OUT_NUM = "10205";	//短信验证码超过上线

	public SmsCodePresenter(Context context, SmsCodeView view) {
		mView = view;
		mContext = context;
	}

	public void sendCheckCode(String picCode,boolean isLogin) {
		String phoneNum = mView.getPhoneNum();
		if (!TextUtils.isEmpty(phoneNum) && Utils.isMobileNO(phoneNum)) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("phone", phoneNum);
			String msgType = "registerMsg";
			if(isLogin){
				msgType = "loginMsg";
			}
			map.put("action", msgType);
			if(!TextUtils.isEmpty(picCode)){
				map.put("verifyCode", picCode);
			}
			mView.showLoading("发送中");
			getModel().sendCheckCode(map, new RequestListener<BaseBean>() {
				@Override
				public void onResponse(BaseBean response) {
					super.onResponse(response);
					// dealResponse decides success from the response, tagged with the /util/sms
					// path; on false, the status checks below choose the follow-up.
					if (SystemUtils.dealResponse(mContext, "/util/sms", response, -1)) {
						mView.toast("发送成功");
						mView.startCountDown();
					} else {
						mView.toggleCheckButton(true);
						if(RESPONSE_ERROR_CONTINUE.equals(response.status) || RESPONSE_ERROR_MORE.equals(response.status)){
							mView.showVerifyCodeDialog();
						}
						if(RESPONSE_OUT_NUM.equals(response.status)){
							mView.toggleCheckButton(true);
							mView.toast("今日短信验证码已达上线");
						}
					}
				}

				@Override
				public void onErrorResponse(VolleyError error) {
					// Volley errors re-enable the button and toast the text SystemUtils derives
					// from the error.
					super.onErrorResponse(error);
					mView.toggleCheckButton(true);
					mView.toast(SystemUtils.getVolleyErrorToast(error));
				}
			});

		} else {
			mView.toast("手机号格式不正确");
			mView.toggleCheckButton(true);
		}
	}

	abstract public SmsCodeModel getModel();
}
