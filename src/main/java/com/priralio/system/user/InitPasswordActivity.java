/*
 * Lets a user set an initial password, or leave the screen, and reports the outcome to the caller
 * through the result code. submit validates the two entries and sends the password to
 * /user/editInfo with type psw. On success it stores the returned sKey and a logged-in flag in
 * shared preferences and updates the cached user info. It then shows a short exiting dialog and
 * finishes with RESULT_OK after 500 ms on the handler created in onCreate, so onCreate must run
 * before any response arrives.
 */
package com.priralio.system.user;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.VolleyError;
import com.priralio.system.R;
import com.priralio.system.base.BaseActivity;
import com.priralio.system.bean.UserInfoRequest;
import com.priralio.system.model.DataManager;
import com.priralio.system.utils.SharePreferenceUtils;
import com.priralio.system.utils.SystemUtils;
import com.priralio.system.utils.ToastUtils;
import com.priralio.system.view.utils.ClearableEditText;
import com.priralio.system.view.utils.DialogUtils;
import com.priralio.system.volley.tool.DESJsonObjectRequest;
import com.priralio.system.volley.tool.RequestListener;
import com.priralio.system.volley.tool.RequestManager;

import java.util.Map;

import org.json.JSONObject;

/**
 * 用户初始化密码
 * 
 */
public class InitPasswordActivity extends BaseActivity {
    
    /**
     * Password and confirmation fields; submit compares their text exactly, including any spaces.
     */
    private ClearableEditText mFirstPsdEt, mSecondPsdEt;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_init_password);
        
        mFirstPsdEt = (ClearableEditText) findViewById(R.id.first_tv);
        mSecondPsdEt = (ClearableEditText) findViewById(R.id.second_tv);
        findViewById(R.id.submit_button).setOnClickListener(this);
        
        setLeft(true, true, "初始化密码");
        // setRight registers this activity for the quit text; onClick matches it by the right_text
        // id and finishes with RESULT_OK, the same code a successful submit returns, so the caller
        // cannot tell the two apart by code alone.
        setRight("立即退出", this);
        
        enableSystemBarTint();
        // Created here because the success path of submit posts its delayed finish on this
        // handler.
        handler = new Handler();
        
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_button:
                submit();
                break;
            
            case R.id.right_text:
                setResult(Activity.RESULT_OK);
                finish();
                break;
            
            default:
                break;
        }
        
    }
    
    /**
     * Checks run in a fixed order: mismatch first, then empty, then length. Two blank fields are
     * equal, so they reach the empty check. Typing abc12 twice passes the first two checks and is
     * rejected for having five characters, while abc123 is sent.
     */
    private void submit() {
        String firstPsd = mFirstPsdEt.getText().toString();
        String secondPsd = mSecondPsdEt.getText().toString();
        
        if (!firstPsd.equals(secondPsd)) {
            ToastUtils.show(context, "两次密码输入不相同");
            
        }
        else {
            if (TextUtils.isEmpty(firstPsd)) {
                ToastUtils.show(context, "密码不可为空");
            }
            else {
                if (firstPsd.length() < 6) {
                    ToastUtils.show(context, "密码长度不能少于6位");
                }
                else {
                    Map<String, Object> hmap = RequestManager
                            .generalizeBaseParams(context);
                    hmap.put("type", "psw");
                    hmap.put("Password", firstPsd);
                    DESJsonObjectRequest jsonObjectRequest = RequestManager
                            .getJsonStringRequest("/user/editInfo", hmap,
                                    new RequestListener<JSONObject>() {
                                        @Override
                                        public void onErrorResponse(
                                                VolleyError error) {
                                            super.onErrorResponse(error);
                                            // A network failure only shows a toast; the fields
                                            // keep their text, so the user can submit again.
                                            ToastUtils.show(context, "网络请求失败");
                                        }
                                        
                                        @Override
                                        public void onResponse(
                                                JSONObject response) {
                                            super.onResponse(response);
                                            
                                            // A successful reply must carry a data object with
                                            // both sKey and UpdateTime. Both are read before
                                            // anything is stored, so if either is missing the
                                            // exception lands in the catch, the modify-failed
                                            // toast shows and preferences stay unchanged.
                                            if (SystemUtils.isSuccess(response)) {
                                                try {
                                                    JSONObject tObject = response
                                                            .getJSONObject("data");
                                                    String sKey = tObject
                                                            .getString("sKey");
                                                    String UpdateTime = tObject
                                                            .getString("UpdateTime");
                                                    
                                                    // Stores the logged-in flag and the returned sKey in
                                                    // preferences, then rewrites the cached user record
                                                    // with UpdateTime from the reply and emptyPSW
                                                    // cleared to 0.
                                                    SharePreferenceUtils
                                                            .keepContent(
                                                                    context,
                                                                    "is_daidai_logined",
                                                                    true);
                                                    SharePreferenceUtils
                                                            .keepContent(
                                                                    context,
                                                                    "user_skey",
                                                                    sKey);
                                                    UserInfoRequest.UserInfo userInfo = DataManager
                                                            .getUserInfo(context);
                                                    userInfo.UpdateTime = UpdateTime;
                                                    userInfo.emptyPSW = 0;
                                                    DataManager
                                                            .setUserInfo(
                                                                    context,
                                                                    userInfo);
                                                    
                                                    // The loading dialog stays up for 500 ms until the
                                                    // delayed task dismisses it and returns RESULT_OK;
                                                    // finishing inside that task rather than at once
                                                    // keeps the dialog visible for that interval.
                                                    DialogUtils
                                                            .showLoadingDialog(
                                                                    context,
                                                                    "正在退出...");
                                                    
                                                    handler.postDelayed(
                                                            new Runnable() {
                                                                public void run() {
                                                                    DialogUtils
                                                                            .dismissDialog();
                                                                    setResult(Activity.RESULT_OK);
                                                                    finish();
                                                                }
                                                            }, 500);
                                                    
                                                }
                                                catch (Exception e) {
                                                    e.printStackTrace();
                                                    ToastUtils
                                                            .show(context, "修改失败");
                                                }
                                            }
                                            else {
                                                int status = SystemUtils
                                                        .getResponseStatus(
                                                                context,
                                                                response, -1);
                                                // Statuses 10003 and 10002 return result code 10,
                                                // with no toast. Every other failure
                                                // shows "密码初始化失败".
                                                if (status == 10003
                                                        || status == 10002) {
                                                    setResult(10);
                                                    finish();
                                                }
                                                else {
                                                    ToastUtils
                                                            .show(
                                                                    context,
                                                                    "密码初始化失败");
                                                }
                                            }
                                            
                                        };
                                    }
                                            );
                    
                    // Queues the request with this activity and a setting-password progress
                    // message; the callbacks above run later, when the reply or an error arrives.
                    RequestManager.addRequest(this, jsonObjectRequest, "",
                            "设置密码中...");
                    
                }
                
            }
            
        }
    }
    
}
