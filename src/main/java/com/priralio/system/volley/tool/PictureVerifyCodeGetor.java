/*
 * Requests a picture verify code from "/util/webImageUrl" and passes the parsed bean to the
 * caller's Handler. The request is queued through RequestManager, so the result arrives later in
 * the callbacks, not as a return value. A bad response and a network error both show the same
 * failure toast.
 */
package com.priralio.system.volley.tool;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.priralio.system.bean.WebImageVerifyCodeBean;
import com.priralio.system.utils.LogUtils;
import com.priralio.system.utils.ToastUtils;
import com.priralio.system.utils.Constants;

import java.util.HashMap;

public class PictureVerifyCodeGetor {
    private final static String TAG="BXDD/PictureVerifyCodeGetor";
    public static void getVerifyCode(final Context cx, String cType, String city, String cardNo,final Handler handler) {

        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("cType", cType);
        data.put("City", city);
        // cardNo goes into the request only when it is non-empty, so for null or "" the key is
        // absent.
        if (!TextUtils.isEmpty(cardNo)) {
            data.put("cardNo", cardNo);
        }

        JsonObjectRequest<WebImageVerifyCodeBean> jsonObjectRequest = RequestManager.getJsonRequest("/util/webImageUrl",
                WebImageVerifyCodeBean.class, data,
                new RequestListener<WebImageVerifyCodeBean>() {
                    @Override
                    public void onResponse(WebImageVerifyCodeBean response) {
                        super.onResponse(response);
                        // Counts as a success only when data is present, its status is 200 and it
                        // has a url; anything else, such as status 500, leads to the failure
                        // branch.
                        if (response.data != null && response.data.status==200&&response.data.url != null) {
                            LogUtils.i(TAG, "验证码获取成功");
                            // With a null handler, a successful result is only logged and never
                            // delivered.
                            if(handler!=null){
                                // 1005: message code for a fetched picture verify code
                                handler.sendMessage(handler.obtainMessage(Constants.MSG_getVerifyCode, response));
                            }
                        }else{
                            LogUtils.i(TAG, "验证码获取失败");
                            ToastUtils.show(cx,"图片验证码获取失败");
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        ToastUtils.show(cx,"图片验证码获取失败");
                    }
                }
        );
        RequestManager.addRequest(cx, jsonObjectRequest, "");

    }
}
