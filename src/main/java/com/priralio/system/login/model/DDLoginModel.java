/*
 * Performs password login by posting the credentials map. If the response is successful and has a
 * non-empty session key, it stores the session, registers a push alias, refreshes user info and
 * starts a version check before reporting success. Failures reach RequestCallback2 with a code and
 * a message: the server status, or "-1" for client-side and network errors.
 */
package com.priralio.system.login.model;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.priralio.system.application.BXDDApplication;
import com.priralio.system.base.BaseModel;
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

public class DDLoginModel extends BaseModel{
    
    public void login(Map<String, Object> map, final RequestCallback2 listener){
        JsonObjectRequest<RegisterBean> request = RequestManager.getJsonRequest("/user/login",
                RegisterBean.class, map,
                new RequestListener<RegisterBean>() {
            @Override
            public void onResponse(RegisterBean response) {
                super.onResponse(response);
                // A rejected response is passed on with its server status and the message mapped
                // for this path.
                if(!SystemUtils.isSuccess(response)){
                    listener.onFailed(response.status, SystemUtils.getErrorMsg("/user/login", response.status));
                    return;
                }
                // A success status without an sKey still counts as a failure, and nothing is
                // stored.
                if(TextUtils.isEmpty(response.data.sKey)){
                    listener.onFailed("-1", "登陆验证失败，请重新登陆");
                    return;
                }
                // The session is stored first, so the follow-up calls and the listener all run
                // after the login is recorded.
                saveLoginInfo(response);
                // The alias is "01_" followed by the int read from the user_uid preference, which
                // defaults to 0.
                JpushUtils.registerJpushAlias(getContext(), "01_"+SharePreferenceUtils.readInt(getContext(),
                        "user_uid", 0));
                UpdateRequest.updateUserInfo(getContext());
                //检查版本号
                AsyncService.startCheckVersion(getContext()); 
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
     * Sets login_type to 1 and is_daidai_logined to true. firstLoginData is written only when
     * present, which leaves any stored value in place otherwise. The in-memory isLogin flag is set
     * last.
     */
    private void saveLoginInfo(RegisterBean loginInfo){
        BXDDApplication application = getContext();
        SharePreferenceUtils.keepContent(application, "user_name",
                loginInfo.data.UserName);
        UserDataManager.saveSkey(application, loginInfo.data.sKey);
        UserDataManager.saveUserID(application, loginInfo.data.Uid);
        SharePreferenceUtils.keepContent(application, "login_type", Integer.valueOf(1));
        SharePreferenceUtils.keepContent(application, "is_daidai_logined", Boolean.valueOf(true));
        if(loginInfo.data.firstLoginData != null){
            UserDataManager.saveFirstLoginData(loginInfo.data.firstLoginData);
        }
        application.isLogin = true;
    }
}
