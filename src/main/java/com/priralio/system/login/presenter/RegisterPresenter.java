/*
 * Registers an account from the phone number, password, SMS code and an optional broker phone.
 * RegisterModel handles the registration and, through getModel(), the SMS sending inherited from
 * SmsCodePresenter. After a successful request any saved pre-login bundle is submitted before the
 * view is told.
 */
package com.priralio.system.login.presenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.priralio.system.application.BXDDApplication;
import com.priralio.system.control.listener.RequestCallback;
import com.priralio.system.login.model.RegisterModel;
import com.priralio.system.login.model.SmsCodeModel;
import com.priralio.system.login.view.RegisterView;
import com.priralio.system.volley.tool.UpdateRequest;

import java.util.HashMap;
import java.util.Map;

public class RegisterPresenter extends SmsCodePresenter {

    private RegisterModel mModel;
    /**
     * Holds the same view as the inherited mView, but typed as RegisterView so its extra getters
     * need no cast.
     */
    private RegisterView mView;

    public RegisterPresenter(Context context, RegisterView view) {
        super(context, view);
        mModel = new RegisterModel();
        mView = view;
    }

    public void register() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("username", mView.getPhoneNum());
        String password = mView.getPassword();
        // Only the password is checked here, and a five-character password such as 12345 is
        // rejected. The phone number and SMS code are sent as entered.
        if (TextUtils.isEmpty(password) || password.length() < 6) {
            mView.toast("密码不可为空且长度不小于6位");
            return;
        }
        map.put("password", password);
        map.put("smsCode", mView.getVerifyCode());
        map.put("device", "1-android");
        String brokerPhone = mView.getBrokerPhone();
        if (!TextUtils.isEmpty(brokerPhone)) {
            map.put("brokerPhone", brokerPhone);
        }
        mView.showLoading("正在注册...");
        mModel.register(map, new RequestCallback() {
            @Override
            public void onSuccess(Object object) {
                Bundle bundle = mView.getUnLoginBundle();
                if (bundle != null) {
                    UpdateRequest.unLoginAdd(bundle, BXDDApplication.getApplication(), null);
                }
                mView.onSuccessResult();
            }

            @Override
            public void onFailed(String message) {
                mView.toast(message);
            }
        });

    }

    @Override
    public SmsCodeModel getModel() {
        return mModel;
    }
}
