/*
 * Handles login through a third-party platform. OAuth and profile requests go to the share helper,
 * then the platform user id and type code go to the server. On a reply with an sKey, it stores the
 * session and platform details, registers a push alias and starts a version check. For a new user
 * the avatar URL is uploaded and user info is refreshed once that request ends; for a returning
 * user user info is refreshed at once. Results reach a RequestCallback whose onFailed takes only a
 * message.
 */
package com.priralio.system.login.model;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.priralio.system.application.BXDDApplication;
import com.priralio.system.base.BaseBean;
import com.priralio.system.bean.LoginFromOtherBean;
import com.priralio.system.control.listener.RequestCallback;
import com.priralio.system.model.UserDataManager;
import com.priralio.system.receiver.AsyncService;
import com.priralio.system.utils.JpushUtils;
import com.priralio.system.utils.SharePreferenceUtils;
import com.priralio.system.volley.tool.JsonObjectRequest;
import com.priralio.system.volley.tool.RequestListener;
import com.priralio.system.volley.tool.RequestManager;
import com.priralio.system.volley.tool.UpdateRequest;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.soexample.shareutils.UmengShareHelper;

import java.util.HashMap;
import java.util.Map;

public class LoginMainModel {
    private static final String DEFAULT_WECHAT_HEADERURL = "http://fake_icon";
    
    // 三方授权验证
    public void doOauthVerify(UmengShareHelper umengShareHelper, SHARE_MEDIA platform,
                              SocializeListeners.UMAuthListener authListener) {
        umengShareHelper.doOauthVerify(platform, authListener);
    }
    /*获取第三方账号信息*/
    public void getUserInfo(UmengShareHelper umengShareHelper, SHARE_MEDIA platform,
                            SocializeListeners.UMDataListener umDataListener) {
        umengShareHelper.getPlatformInfo(platform, umDataListener);
    }

    public void loginFromThirdPlatform(final SHARE_MEDIA platform, final String uid, 
                                   Map<String, Object> info, final RequestCallback listener) {
        // type is 1, 2 or 3 for WEIXIN, QQ or SINA, and 0 for any other platform. url is the
        // avatar to upload for a new user and may be empty.
        final int type = getPlatformTypeCode(platform);
        final String url = getHeaderUrl(platform, info);
        // screen_name may be absent, in which case an empty string is stored as the nickname.
        final Object nickname = info.get("screen_name");
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("fromID", uid);
        map.put("type", type);
        // The device is always sent as the fixed string "1".
        map.put("device", "1");
        JsonObjectRequest<LoginFromOtherBean> request = 
                RequestManager.getJsonRequest(
                        "http://api.app-host.example/user/user_from_other", LoginFromOtherBean.class, map, 
                        new RequestListener<LoginFromOtherBean>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                listener.onFailed(error.getMessage());
            }
            
            @Override
            public void onResponse(LoginFromOtherBean result) {
                super.onResponse(result);
                // A null reply or an empty sKey fails without storing anything.
                if(result == null || TextUtils.isEmpty(result.data.sKey)){
                    listener.onFailed("登录失败");
                    return;
                }
                Context context = BXDDApplication.getApplication();
                // isFirstLogin refreshes user info when its upload ends and the else branch
                // refreshes at once, so either path refreshes exactly once.
                if(result.data.is_newUser == 1){
                    /*有可能更换微信头像*/
                    isFirstLogin(url, result);
                }else{
                    UpdateRequest.updateUserInfo(context);
                }
                BXDDApplication.getApplication().isLogin = true;
                if (result.data.firstLoginData != null) {
                    UserDataManager.saveFirstLoginData(result.data.firstLoginData);
                }
                
                // login_type 2 marks a platform login, and the fromID and platform type are stored
                // alongside it.
                SharePreferenceUtils.keepContent(context, "login_type", Integer.valueOf(2));
                SharePreferenceUtils.keepContent(context, "login_fromID", uid);
                SharePreferenceUtils.keepContent(context, "login_platform_type", Integer.valueOf(type));
                SharePreferenceUtils.keepContent(context, "user_nickname", nickname == null ? "" : nickname.toString());
                UserDataManager.saveUserID(context, result.data.Uid);
                UserDataManager.saveSkey(context, result.data.sKey);
                // The alias here uses the Uid from the response directly, rather than reading it
                // back from storage as the other login models do.
                JpushUtils.registerJpushAlias(context, "01_" + result.data.Uid);
                //检查版本号
                AsyncService.startCheckVersion(context);
                listener.onSuccess(result);
            }
        });
        
        RequestManager.addRequest(request, "");
    }

    /**
     * This runs before the sKey and Uid are saved, so both are taken from the response and sent in
     * the request. Success and error both refresh user info, so the profile reloads whether or not
     * the avatar update worked. An empty url is still sent.
     */
    private void isFirstLogin(String url, LoginFromOtherBean result) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("Uid", result.data.Uid);
        map.put("cKey", "5ZC05Yas");
        map.put("sKey", result.data.sKey);
        map.put("Url", url);
        
        JsonObjectRequest<BaseBean>  request = RequestManager.getJsonRequest("/user/user_from_other_headImg" , BaseBean.class, map, new RequestListener<BaseBean>() {
            @Override
            public void onResponse(BaseBean response) {
                super.onResponse(response);
                UpdateRequest.updateUserInfo(BXDDApplication.getApplication());
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                UpdateRequest.updateUserInfo(BXDDApplication.getApplication());
            }
        });
        RequestManager.addRequest(null ,request, "");
    }

    /**
     * WEIXIN returns headimgurl unless it equals the placeholder value that marks a default
     * avatar. SINA returns profile_image_url only when it is non-empty and lacks "/0/"; otherwise
     * it falls through to the empty result. QQ returns profile_image_url. Missing keys and other
     * platforms give an empty string.
     */
    private String getHeaderUrl(SHARE_MEDIA media, Map<String, Object> info){
        String url;
        if(media == SHARE_MEDIA.WEIXIN){
            if("http://fake_icon".equals(info.get("headimgurl"))){//默认头像就不修改
                return "";
            }else{
                url = info.get("headimgurl")!= null?info.get("headimgurl").toString():"";
                return url;
            }
        }else if(media == SHARE_MEDIA.SINA){
            url = info.get("profile_image_url") != null ? info.get("profile_image_url").toString() : "";
            if(!TextUtils.isEmpty(url) && !url.contains("/0/")){
                return url;
            }
        }else if(media == SHARE_MEDIA.QQ){
            url = info.get("profile_image_url")!= null?info.get("profile_image_url").toString():"";
            return url;
        }
        return "";
    }
   

    /**
     * Maps the platform to the server's type code. For example, SINA gives 3 and any unlisted
     * platform gives 0.
     */
    private int getPlatformTypeCode(SHARE_MEDIA platform){
        int type = 0; 
        switch (platform) {
            case WEIXIN:
                type = 1;
                break;
            case QQ:
                type = 2;
                break;
            case SINA:
                type = 3;
                break;
            default:
                break;
        }
        return type;
    }
}
