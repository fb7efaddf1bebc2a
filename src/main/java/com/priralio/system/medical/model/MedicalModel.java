/*
 * Wraps three network operations for medical insurance records, each reporting back through a
 * RequestCallback and keeping no state between calls. refreshItem posts parameters to the refresh
 * endpoint and turns the reply into one of three outcomes: success with null after storing the
 * returned record, success with a Bundle that describes a needed verification step, or failure
 * with a message looked up by endpoint and status. getPicCodeFromWeb hands straight off to
 * DataGetor. getMedicalDetailUrl downloads an HTML page for a city and returns its local path
 * rather than the downloaded url.
 */
package com.priralio.system.medical.model;

import android.os.Bundle;

import com.android.volley.VolleyError;
import com.priralio.system.base.BaseModel;
import com.priralio.system.control.listener.RequestCallback;
import com.priralio.system.data.Medical;
import com.priralio.system.model.LocalManager;
import com.priralio.system.receiver.AsyncService;
import com.priralio.system.utils.JsonUtil;
import com.priralio.system.utils.SystemUtils;
import com.priralio.system.volley.tool.DataGetor;
import com.priralio.system.volley.tool.RequestListener;
import com.priralio.system.volley.tool.RequestManager;

import java.util.Map;

import org.json.JSONObject;

public class MedicalModel extends BaseModel{

    /**
     * 刷新一个医保记录
     */
    public void refreshItem(Map<String, Object> params, final RequestCallback listener) {
        // The request is queued with an empty string as its second argument, and the reply is
        // handled in the anonymous listener below.
        RequestManager.addRequest(RequestManager.getJsonStringRequest("/medical/refresh", params, new RequestListener<JSONObject>(){
            @Override
            public void onResponse(JSONObject response) {
                int errorCode;
                super.onResponse(response);
                // The status is read before the success test so that both the verification branch
                // and the failure message can use it.
                errorCode = SystemUtils.getResponseStatus(getContext(), response, 1);
                if(SystemUtils.isSuccess(response)) {
                    // 成功
                    JSONObject obj = JsonUtil.getObject(response, "data");
                    if(obj != null) {
                        // A data object in the reply is written through a new Medical instance
                        // with "Mid" as the second argument; a reply without data still counts as
                        // success.
                        new Medical().update(obj, "Mid");
                    }
                    // A null payload is how the presenter tells a plain success apart from a
                    // verification request, which always carries a Bundle.
                    listener.onSuccess(null);
                }else if(20014 == errorCode || 20016 == errorCode
                        || 20017 == errorCode || 20015 == errorCode){
                    // 需要验证码或者密码
                    String cid = JsonUtil.getValue(JsonUtil.getObject(response, "data"), "cid");
                    String url = JsonUtil.getValue(JsonUtil.getObject(response, "data"), "url");
                    // The Bundle carries cid, url and checkType; cid and url come from the same
                    // data object and may be absent, in which case the presenter fetches a fresh
                    // picture code.
                    Bundle bundle = new Bundle(2);
                    bundle.putString("cid", cid);
                    bundle.putString("url", url);
                    // 20014 and 20016 give checkType 1, and 20015 and 20017 give checkType 2; for
                    // example a reply with status 20017 reaches the presenter as checkType 2.
                    if(20014 == errorCode || 20016 == errorCode){
                        // 验证码
                        bundle.putInt("checkType", 1);
                    }else//密码
                        bundle.putInt("checkType", 2);
                    listener.onSuccess(bundle);
                }else{
                    // Any other status becomes a failure whose text is looked up by the endpoint
                    // path and the status as a string.
                    listener.onFailed(SystemUtils.getErrorMsg("/medical/refresh", errorCode + ""));
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }), "");
    }

    /**
     * 获取验证码
     */
    public void getPicCodeFromWeb(String city, String id, RequestCallback listener) {
        // The first argument "2" is passed as is, and the callback gets whatever DataGetor
        // delivers, which the presenter casts to WebImageVerifyCodeBean.
        DataGetor.getVerifyCode("2", city, id, listener);
    }

    /**
     * 获取医保卡详情url
     */
    public void getMedicalDetailUrl(final String city, final RequestCallback listener){
        AsyncService.downloadHtml(getContext(), city, "medicalConsume", new AsyncService.Listener() {
            @Override
            public void success(String url) {
                // The url argument is ignored; the path is rebuilt from the same "medicalConsume"
                // name and city that were used for the download.
                String htmlPath = LocalManager.getHtmlPath("medicalConsume", city);
                listener.onSuccess(htmlPath);
            }

            @Override
            public void failed(int error) {
                // The integer error is turned into a string so it can be looked up under the
                // "medicalConsume" key.
                listener.onFailed(SystemUtils.getErrorMsg("medicalConsume", error + ""));
            }

            @Override
            public void showLoading() {

            }
        });
    }
}
