/*
 * Static helpers for the app's server endpoints. Each method fills a parameter map, gets a request
 * from RequestManager bound to a RequestListener, and queues it with RequestManager.addRequest.
 * Results arrive asynchronously through a Handler message, a RequestCallback, an
 * UpdateVersionListener or a DownloadListener. Typed requests from getJsonRequest parse into a
 * bean class, while the DESJsonObjectRequest objects from getJsonStringRequest deliver a raw
 * JSONObject. Success is judged per method: by fields in the bean, by SystemUtils.dealResponse, by
 * SystemUtils.isSuccess, or not at all.
 */
package com.priralio.system.volley.tool;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.priralio.system.application.BXDDApplication;
import com.priralio.system.bean.UpdateVersionBean;
import com.priralio.system.bean.WebImageVerifyCodeBean;
import com.priralio.system.control.listener.DownloadCallback;
import com.priralio.system.control.listener.RequestCallback;
import com.priralio.system.control.listener.UpdateVersionListener;
import com.priralio.system.data.StartUpDataManager;
import com.priralio.system.model.LocalManager;
import com.priralio.system.model.UserDataManager;
import com.priralio.system.utils.JsonUtil;
import com.priralio.system.utils.LogUtils;
import com.priralio.system.utils.SystemUtils;
import com.priralio.system.utils.ToastUtils;
import com.priralio.system.utils.Constants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DataGetor {
    private static final String TAG = "BXDD/DataGetor";

    /**
     * Fetches an image verify code and posts it to the handler as a message whose what is
     * Constants.MSG_getVerifyCode and whose obj is the bean.
     */
    public static void getVerifyCode(final Context context, String cType, String City, String
            cardNo, final Handler handler){
        final Map<String ,Object> map = new HashMap<String, Object>();
        map.put("cType",cType);
        map.put("City", City);
        // cardNo is sent only when non-empty; cType and City are always put, even when null.
        if(!TextUtils.isEmpty(cardNo)){
            map.put("cardNo",cardNo);
        }
        JsonObjectRequest<WebImageVerifyCodeBean> webImageUrlRequest = RequestManager.getJsonRequest("/util/webImageUrl",
                WebImageVerifyCodeBean.class, map, new RequestListener<WebImageVerifyCodeBean>() {
                    @Override
                    public void onResponse(WebImageVerifyCodeBean webImageVerifyCodeBean ) {
                        super.onResponse(webImageVerifyCodeBean);
                        if(webImageVerifyCodeBean != null ) {
                            // Success needs all three: a data block, status 200 and a non-null
                            // url. Any other bean shows a failure toast, while a null bean
                            // produces neither a message nor a toast.
                            if(webImageVerifyCodeBean.data != null && webImageVerifyCodeBean.data.status == 200
                                    && webImageVerifyCodeBean.data.url != null ) {
                                LogUtils.i(TAG, "验证码获取成功");
                                // With a null handler, a successful fetch is silent.
                                if(handler != null) {
                                    handler.sendMessage(handler.obtainMessage(Constants.MSG_getVerifyCode,webImageVerifyCodeBean));
                                }
                            }else{
                                LogUtils.i(TAG, "验证码获取失败");
                                ToastUtils.show(context,"图片验证码获取失败");
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        // Network errors get the same toast as a rejected response.
                        ToastUtils.show(context,"图片验证码获取失败");
                    }
                });
        RequestManager.addRequest(null, webImageUrlRequest, "");
    }

    /**
     * Same request and the same success test as the Handler overload, but the result goes to
     * listener, which is called without a null check.
     */
    public static void getVerifyCode(String cType, String City, String cardNo,
                                     final RequestCallback listener){
        Map<String ,Object> map = new HashMap<String, Object>();
        map.put("cType",cType);
        map.put("City", City);
        if(!TextUtils.isEmpty(cardNo)){
            map.put("cardNo",cardNo);
        }
        JsonObjectRequest<WebImageVerifyCodeBean> webImageUrlRequest = RequestManager.getJsonRequest
                ("/util/webImageUrl", WebImageVerifyCodeBean.class, map, new RequestListener
                        <WebImageVerifyCodeBean>() {
                    @Override
                    public void onResponse(WebImageVerifyCodeBean webImageVerifyCodeBean ) {
                        super.onResponse(webImageVerifyCodeBean);
                        // A null bean reaches neither onSuccess nor onFailed.
                        if(webImageVerifyCodeBean != null ) {
                            if(webImageVerifyCodeBean.data != null && webImageVerifyCodeBean.data.status == 200
                                    && webImageVerifyCodeBean.data.url != null ) {
                                LogUtils.i(TAG, "验证码获取成功");
                                listener.onSuccess(webImageVerifyCodeBean);
                            }else{
                                LogUtils.i(TAG, "验证码获取失败");
                                listener.onFailed("验证码获取失败");
                            }
                        }
                    }
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        // The failure text comes from SystemUtils.getVolleyErrorToast for the
                        // given error.
                        listener.onFailed(SystemUtils.getVolleyErrorToast(error));
                    }
                });
        RequestManager.addRequest(null, webImageUrlRequest,"");
    }

    /**
     * Checks for a newer app version using the base parameters from generalizeBaseParams. Only a
     * response accepted by dealResponse reaches the listener, and failures are only logged.
     */
    public static void updateVersion(final Context context, final UpdateVersionListener
                                             updateVersionListener){
        Class c = UpdateVersionBean.class;
        Map<String ,Object> map = RequestManager.generalizeBaseParams(context);

        JsonObjectRequest<UpdateVersionBean> updateVersionRequest = RequestManager.getJsonRequest("/user/checkVersion",c,map,
                new RequestListener<UpdateVersionBean>() {
                    @Override
                    public void onResponse(UpdateVersionBean updateVersionBean) {
                        super.onResponse(updateVersionBean);
                        if (SystemUtils.dealResponse(context, null, updateVersionBean, -1)) {
                            LogUtils.i(TAG,"版本更新成功");
                            // The listener is optional.
                            if(updateVersionListener != null) {
                                updateVersionListener.update(updateVersionBean);
                            }
                        }else{
                            LogUtils.i(TAG, "版本更新失败");
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        LogUtils.i(TAG, "版本更新失败");
                    }
                });
        RequestManager.addRequest(null, updateVersionRequest, "");
    }
    /**
     * Sends the locally stored item versions, serialized as a JSON string of StartUpDataManager's
     * version map, to the startup check endpoint. Every response is passed to listener without a
     * check, and on a network error the listener is not called.
     */
    public static void getLocalDataVersion(final Context context ,final RequestCallback listener){
        Map<String,Object> map = new HashMap<String, Object>();
        map.put("deviceType","1");
        map.put("cKey","YOUR_CKEY");
        map.put("items",new JSONObject(StartUpDataManager.getInstance().getVersionMap()).toString());
        DESJsonObjectRequest jsonObject = RequestManager.getJsonStringRequest("/startup/check",
                map, new RequestListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        super.onResponse(response);
                        listener.onSuccess(response);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                    }
                });
        RequestManager.addRequest(null, jsonObject, "");
    }

    public static void updateH5Version(final Context context, JSONObject value,
                                       final Handler handler){
        // Skips the request when value is present but has no keys. For example, null sends Value
        // as the string all, an empty object sends nothing, and an object with one key is put into
        // the map as is.
        if(value != null && value.length() <= 0 )
            return;
        HashMap<String,Object> map = new HashMap<String, Object>();
        map.put("cKey","YOUR_CKEY");
        map.put("deviceType","1");
        if(value == null){
            map.put("Value","all");
        }else{
            map.put("Value",value);
        }
        DESJsonObjectRequest jsonObject = RequestManager.getJsonStringRequest("/startup/getH5Version",
                map, new RequestListener<JSONObject>(){
                    @Override
                    public void onResponse(JSONObject response) {
                        super.onResponse(response);
                        if(SystemUtils.dealResponse(context,null,response,-1)) {
                            // Only a response accepted by dealResponse goes on to
                            // LocalManager.tryToUpdate with the handler and true; network errors
                            // are dropped with no notice.
                            LocalManager.tryToUpdate(context, response, handler, true);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                    }
                });
        RequestManager.addRequest(null, jsonObject, "");
    }

    /**
     * Follows the same request rules as the Handler overload, but failures, whether rejected
     * responses or network errors, reach listener with one fixed message when it is non-null.
     */
    public static void updateH5Version(final Context context, JSONObject value,
                                       final DownloadCallback.DownloadListener listener){
        if(value != null && value.length() <= 0 )
            return;
        HashMap<String,Object> map = new HashMap<String, Object>();
        map.put("cKey","YOUR_CKEY");
        map.put("deviceType","1");
        if(value == null){
            map.put("Value","all");
        }else{
            map.put("Value",value);
        }

        RequestManager.addRequest(RequestManager.getJsonStringRequest("/startup/getH5Version",map, new RequestListener<JSONObject>(){
            @Override
            public void onResponse(JSONObject response) {
                super.onResponse(response);
                if(SystemUtils.dealResponse(context,null,response,-1)) {
                    // Here tryToUpdate receives false and the listener instead of a context and a
                    // handler.
                    LocalManager.tryToUpdate(response, false,listener);
                } else {
                    if(listener != null){
                        listener.onFailed("获取版本失败");
                    }
                }
            }
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                if(listener != null){
                    listener.onFailed("获取版本失败");
                }
            }
        }),"" );
    }

    /**
     * Fetches page promotion data. Uid is added only when the stored user id is positive, so a
     * zero or negative id sends the request without it.
     */
    public static void getFlexible(final RequestCallback listener){
        HashMap<String,Object> map = new HashMap<String, Object>();
        map.put("cKey","YOUR_CKEY");
        int Uid = UserDataManager.getUserID(BXDDApplication.getApplication());

        if(Uid>0) {
            map.put("Uid",Uid);
        }

        RequestManager.addRequest(RequestManager.getJsonStringRequest("/extend/pagePromot",map, new RequestListener<JSONObject>(){
            @Override
            public void onResponse(JSONObject response) {
                super.onResponse(response);
                // Uses SystemUtils.isSuccess rather than dealResponse; both failure paths pass an
                // empty message and skip a null listener.
                if(SystemUtils.isSuccess(response)){
                    if(listener != null){
                        listener.onSuccess(response);
                    }
                }else if(listener != null){
                    listener.onFailed("");
                }
            }
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                if(listener != null){
                    listener.onFailed("");
                }
            }
        }),"" );
    }

    /**
     * Writes Uid, sKey, cKey and Version into the caller's own params map, replacing any values
     * already under those keys, so the caller sees these entries afterwards.
     */
    public static void insuranceQuery(final Context context, Map<String,Object> params,final RequestCallback callback){
        params.put("Uid", UserDataManager.getUserID(context));
        params.put("sKey",UserDataManager.getSKey(context));
        params.put("cKey","YOUR_CKEY");
        // Version is the p_version of the user data version object stored for this context.
        params.put("Version",UserDataManager.getUserDataVersion(context).getP_version());
        RequestManager.addRequest(RequestManager.getJsonStringRequest("/index.php/InsuranceQuery/submitUserInfo",params, new RequestListener<JSONObject>(){
            @Override
            public void onResponse(JSONObject response) {
                super.onResponse(response);
                // Every response is passed on without a check, and callback is used without a null
                // check.
                callback.onSuccess(response);
            }
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                callback.onFailed("");
            }
        }),"" );
    }
    /**
     * Adds the same session keys as insuranceQuery except Version, again into the caller's map,
     * then gates success on dealResponse.
     */
    public static void getCompanyVerifyCode(final Context context, Map<String,Object> params,final RequestCallback callback){
        params.put("Uid", UserDataManager.getUserID(context));
        params.put("sKey",UserDataManager.getSKey(context));
        params.put("cKey","YOUR_CKEY");
        DESJsonObjectRequest jsonObject = RequestManager.getJsonStringRequest("/index.php/InsuranceQuery/getSiteCode",params, new RequestListener<JSONObject>(){
            @Override
            public void onResponse(JSONObject response) {
                super.onResponse(response);
                if (SystemUtils.dealResponse(context,null,response,-1)) {
                    callback.onSuccess(response);
                }else{
                    callback.onFailed("");
                }
            }
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                callback.onFailed("");
            }
        });
        RequestManager.addRequest(null, jsonObject, "");
    }
    /**
     * Requests a score sign-on page using the user id and sKey read through the application object
     * rather than a caller context.
     */
    public static void getUserScoreUrl(final RequestCallback callback){
        HashMap<String,Object> hmap=new HashMap<>();
        hmap.put("Uid",UserDataManager.getUserID(BXDDApplication.getApplication()));
        hmap.put("sKey",UserDataManager.getSKey(BXDDApplication.getApplication()));
        hmap.put("cKey","YOUR_CKEY");
        RequestManager.addRequest(RequestManager.getJsonStringRequest("/Score/signOn",hmap, new RequestListener<JSONObject>(){
            @Override
            public void onResponse(JSONObject response) {
                super.onResponse(response);
                if(SystemUtils.isSuccess(response)){
                    // On success, only the url string is handed to onSuccess, not the whole
                    // response.
                    String url = JsonUtil.getValue(response, "url");
                    callback.onSuccess(url);
                }else {
                    callback.onFailed("无法获取积分信息，请稍候再试");
                }
            }
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // Network errors and rejected responses get different messages.
                callback.onFailed("请求失败!");
            }
        }),"" );
    }

}
