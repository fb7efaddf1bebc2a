/*
 * Logs in with a mobile number and an SMS code, and reuses the SMS sending of SmsCodePresenter by
 * handing it FastLoginModel through getModel(). login() validates the number and code and posts
 * them. On success it submits any saved pre-login bundle and notifies the view; on failure it
 * toasts the server message.
 */
package com.priralio.system.login.presenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.priralio.system.application.BXDDApplication;
import com.priralio.system.control.listener.RequestCallback2;
import com.priralio.system.login.model.FastLoginModel;
import com.priralio.system.login.model.SmsCodeModel;
import com.priralio.system.login.view.SmsCodeView;
import com.priralio.system.utils.Utils;
import com.priralio.system.volley.tool.UpdateRequest;

import java.util.HashMap;
import java.util.Map;

public class FastLoginPresenter extends SmsCodePresenter {

    private FastLoginModel mModel;

    public FastLoginPresenter(Context context, SmsCodeView view) {
        super(context, view);
        mModel = new FastLoginModel();
    }

    public void login() {
        Map<String, Object> map = new HashMap<String, Object>();
        String username = mView.getPhoneNum();
        // An empty or malformed number stops here and re-enables the check button; an empty code
        // below only toasts.
        if(TextUtils.isEmpty(username) || !Utils.isMobileNO(username)){
            mView.toast("请输入正确的手机号");
            mView.toggleCheckButton(true);
            return;
        }
        String smsCode = mView.getVerifyCode();
        if(TextUtils.isEmpty(smsCode)){
            mView.toast("请输入验证码");
            return;
        }
        map.put("Mobile", username);
        map.put("verifyCode", smsCode);
        map.put("device", "1");

        mView.showLoading("正在登录...");
        mModel.login(map, new RequestCallback2() {
            @Override
            public void onSuccess(Object object) {
                Bundle bundle = mView.getUnLoginBundle();
                if (bundle != null) {
                    // Uses the application context, because the context passed to the constructor
                    // is private to the base class.
                    UpdateRequest.unLoginAdd(bundle, BXDDApplication.getApplication(), null);
                }
                mView.onSuccessResult();
            }

            @Override
            public void onFailed(String status, String message) {
                mView.toast(message);
            }
        });

    }

    /**
     * Supplies FastLoginModel as the SmsCodeModel that sendCheckCode in the base class calls.
     */
    @Override
    public SmsCodeModel getModel() {
        return mModel;
    }
}
