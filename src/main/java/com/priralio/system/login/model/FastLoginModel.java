/*
 * Logs in with a phone number and SMS code. As a SmsCodeModel it can also send that code, so one
 * instance covers both steps. A failed status or an empty sKey is reported to RequestCallback2.
 * Otherwise the session is saved, the push alias registered, user info refreshed and a version
 * check started before onSuccess.
 */
package com.priralio.system.login.model;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.priralio.system.application.BXDDApplication;
import com.priralio.system.bean.RegisterBean;
import com.priralio.system.control.listener.RequestCallback2;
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

public class FastLoginModel extends SmsCodeModel {

    public void login(Map<String, Object> params, final RequestCallback2 listener){
        JsonObjectRequest<RegisterBean> request = RequestManager.getJsonRequest("/user/loginByMsg",
                RegisterBean.class, params,
                new RequestListener<RegisterBean>() {
            
            @Override
            public void onResponse(RegisterBean response) {
                super.onResponse(response);
                if(!SystemUtils.isSuccess(response)){
                    listener.onFailed(response.status, SystemUtils.getErrorMsg("/user/loginByMsg", response.status));
                    return;
                }
                if(TextUtils.isEmpty(response.data.sKey)){
                    // "-1" marks a failure decided on the client, as distinct from a server status
                    // code.
                    listener.onFailed("-1", "登陆失败");
                    return;
                }
                // This must run before the alias call, which reads the user id back from
                // UserDataManager.
                saveLoginInfo(response);
                Context context = BXDDApplication.getApplication();
                JpushUtils.registerJpushAlias(context, "01_"+UserDataManager.getUserID(context));
                UpdateRequest.updateUserInfo(context);
                //检查版本号
                AsyncService.startCheckVersion(context);
                listener.onSuccess(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                listener.onFailed("-1", SystemUtils.getVolleyErrorToast(error));
            }
        });
        RequestManager.addRequest(request, "login");
    }
    /**
     * Writes login_type 3, distinct from the 1 and 2 that the other login models store under the
     * same key. firstLoginData is saved only when the response carries it, and isLogin is set
     * last.
     */
    private void saveLoginInfo(RegisterBean loginInfo){
        BXDDApplication application = BXDDApplication.getApplication();
        SharePreferenceUtils.keepContent(application, "login_type", Integer.valueOf(3));
        SharePreferenceUtils.keepContent(application, "user_name",
                loginInfo.data.UserName);
        UserDataManager.saveSkey(application, loginInfo.data.sKey);
        UserDataManager.saveUserID(application, loginInfo.data.Uid);
        if(loginInfo.data.firstLoginData != null){
            UserDataManager.saveFirstLoginData(loginInfo.data.firstLoginData);
        }
        application.isLogin = true;
    }
}
