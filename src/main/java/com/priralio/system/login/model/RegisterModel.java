/*
 * Registers a new account and then logs the user straight in. The session is stored, a push alias
 * registered, a version check started and user info refreshed before onSuccess. As a SmsCodeModel
 * it can also send the SMS code used in registration. Failures reach a RequestCallback with only a
 * message.
 */
package com.priralio.system.login.model;

import android.content.Context;

import com.android.volley.VolleyError;
import com.priralio.system.application.BXDDApplication;
import com.priralio.system.bean.RegisterBean;
import com.priralio.system.control.listener.RequestCallback;
import com.priralio.system.model.UserDataManager;
import com.priralio.system.receiver.AsyncService;
import com.priralio.system.utils.JpushUtils;
import com.priralio.system.utils.SharePreferenceUtils;
import com.priralio.system.utils.SystemUtils;
import com.priralio.system.volley.tool.JsonObjectRequest;
import com.priralio.system.volley.tool.RequestListener;
import com.priralio.system.volley.tool.RequestManager;
import com.priralio.system.volley.tool.UpdateRequest;

import java.util.Map;

public class RegisterModel extends SmsCodeModel{

    public void register(Map<String, Object> params, final RequestCallback listener){
        JsonObjectRequest<RegisterBean> jsonObjectRequest = RequestManager.getJsonRequest("/user/regist",
                RegisterBean.class, params,
                new RequestListener<RegisterBean>() {

                    @Override
                    public void onResponse(RegisterBean response) {
                        super.onResponse(response);
                        // On a failed status nothing is stored, and the message mapped for the
                        // register path is passed on.
                        if (SystemUtils.isSuccess(response)) {
                            // This must come before the alias call, which reads the user id back
                            // from storage.
                            saveLoginInfo(response);
                            Context context = BXDDApplication.getApplication();
                            JpushUtils.registerJpushAlias(context,
                                    "01_" + UserDataManager.getUserID(context));
                            AsyncService.startCheckVersion(context);
                            UpdateRequest.updateUserInfo(context);
                            listener.onSuccess(response);
                        } else {
                            listener.onFailed(SystemUtils.getErrorMsg("/user/regist", response.status));
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        // Network errors become a display message built from the Volley error.
                        listener.onFailed(SystemUtils.getVolleyErrorToast(error));
                    }
                });
        RequestManager.addRequest(jsonObjectRequest, "register");
    }
    /**
     * Writes login_type 1, the same value DDLoginModel writes for password login. firstLoginData
     * is kept only when present, and isLogin is set last.
     */
    private void saveLoginInfo(RegisterBean loginInfo){
        BXDDApplication application = BXDDApplication.getApplication();
        SharePreferenceUtils.keepContent(application, "user_name",
                loginInfo.data.UserName);
        SharePreferenceUtils.keepContent(application, "login_type",
                Integer.valueOf(1));
        UserDataManager.saveSkey(application, loginInfo.data.sKey);
        UserDataManager.saveUserID(application, loginInfo.data.Uid);
        if(loginInfo.data.firstLoginData != null){
            UserDataManager.saveFirstLoginData(loginInfo.data.firstLoginData);
        }
        application.isLogin = true;
    }
    
}
