/*
 * Posts the given params to the SMS endpoint and hands the raw response straight to the caller's
 * listener. No status is checked here. FastLoginModel and RegisterModel inherit it.
 */
package com.priralio.system.login.model;

import com.priralio.system.base.BaseBean;
import com.priralio.system.volley.tool.JsonObjectRequest;
import com.priralio.system.volley.tool.RequestListener;
import com.priralio.system.volley.tool.RequestManager;

import java.util.Map;

public class SmsCodeModel{
    
    public void sendCheckCode(Map<String, Object> params, RequestListener<BaseBean> listener){
        JsonObjectRequest<BaseBean> jsonObjectRequest = RequestManager.getJsonRequest("/util/sms",
                BaseBean.class, params,
                listener);
        RequestManager.addRequest(jsonObjectRequest, "sendCheckCode");
    }
}
