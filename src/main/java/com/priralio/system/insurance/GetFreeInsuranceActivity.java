/*
 * Shows a web page for a free insurance offer and turns the account the page hands back into a
 * local login. The page first calls getFreeUserInformation with a string that is Base64-decoded
 * and 3DES-decrypted when possible, or used as is otherwise, and then parsed into mUserInfo. A
 * later call to returnVCToFreeWeb saves that account and opens the main screen. Both calls share
 * mUserInfo, so the second acts only if the first parsed successfully.
 */
package com.priralio.system.insurance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.priralio.system.base.BaseWebViewActivity;
import com.priralio.system.main.MainActivity;
import com.priralio.system.model.FreeUserInfo;
import com.priralio.system.model.JavaScriptInterface;
import com.priralio.system.receiver.AsyncService;
import com.priralio.system.utils.Base64Util;
import com.priralio.system.utils.DES3Utils;
import com.priralio.system.utils.JpushUtils;
import com.priralio.system.utils.LogUtils;
import com.priralio.system.utils.SharePreferenceUtils;
import com.priralio.system.volley.tool.UpdateRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class GetFreeInsuranceActivity extends BaseWebViewActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLeft(true, true, "免费领取保险");
    }

    @Override
    public String getLink() {
        // Address handed to the base class as this page's link.
        return "https://www.free-policy.example/index.php/policy/getInfo";
    }

    @Override
    public JavaScriptInterface getJSInterface(WebView mWebView) {
        // The bridge is built with the base activity's handler and the WebView it is attached to.
        return new MyJavaScriptInterface(this, mWebView, handler);
    }

    @Override
    protected String H5Activity() {
        // Page name reported to the base class for this web screen.
        return "FreeReceiveInsurancePage";
    }

    class MyJavaScriptInterface extends JavaScriptInterface {
        public MyJavaScriptInterface(Activity activity, WebView mWebView, Handler handler) {
            super(activity, mWebView, handler);
        }

        @JavascriptInterface
        public void getFreeUserInformation(final String result){
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    // A null or empty result is ignored, leaving any earlier mUserInfo in place.
                    if(!TextUtils.isEmpty(result)){
                        try {
                            String ss = result;
                            // Decoding is tried first. When the decode or the decrypt yields null,
                            // ss keeps the raw string, so plain JSON is accepted too.
                            byte[] res = Base64Util.decode(result);
                            if(res != null && DES3Utils.decryptMode(res) != null)
                                ss = new String(DES3Utils.decryptMode(res));
                            LogUtils.d("BXDD/BaseWebViewActivity", "result received");
                            // Expects Uid as an integer and UserName and sKey as strings. A
                            // missing or mistyped key throws and sets mUserInfo to null, so a
                            // later returnVCToFreeWeb does nothing.
                            JSONObject object = new JSONObject(ss);
                            mUserInfo = new FreeUserInfo();
                            mUserInfo.Uid = object.getInt("Uid");
                            mUserInfo.UserName = object.getString("UserName");
                            mUserInfo.sKey = object.getString("sKey");
                        }catch (JSONException e){
                            mUserInfo = null;
                            Log.e(getClass().getCanonicalName(), e.toString());
                        }
                    }
                }
            });
        }

        @JavascriptInterface
        public void returnVCToFreeWeb(){
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    // Posted to the same WebView thread as getFreeUserInformation, so it runs
                    // after any parse work that was posted earlier.
                    saveToLogin();
                }
            });
        }
    }

    private FreeUserInfo mUserInfo;

    private void saveToLogin(){
        // With no parsed account, no login is saved and no navigation happens.
        if (mUserInfo == null) return;
        application.isLogin = true;
        SharePreferenceUtils.keepContent(context,"user_uid",Integer.valueOf(mUserInfo.Uid));
        SharePreferenceUtils.keepContent(context,"user_name",mUserInfo.UserName);
        SharePreferenceUtils.keepContent(context,"user_skey",mUserInfo.sKey);

        // The push alias is built from the uid just written, read back with 0 as the default; for
        // example, uid 1234 gives 01_1234.
        JpushUtils.registerJpushAlias(context, "01_" + SharePreferenceUtils.readInt(context, "user_uid", 0));
        // Runs only after the uid, name and key are stored, because these follow-up calls come
        // after the writes.
        UpdateRequest.updateUserInfo(context);
        //开启后台更新
        AsyncService.startCheckVersion(context);
        // MainActivity is started without finishing this activity.
        Intent intent = new Intent(context, MainActivity.class);
        startActivity(intent);
    }
}
