/*
 * Lets a signed-in user change their password: three fields are checked in order, then the old and
 * new passwords are posted to "/user/editInfo" with the stored uid and session key. On success the
 * server's new session key replaces the stored one, the saved password is blanked, the cached user
 * record gets the returned update time, and the screen closes. A network error also closes the
 * screen.
 */
package com.priralio.system.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.priralio.system.R;
import com.priralio.system.base.BaseActivity;
import com.priralio.system.bean.UserInfoRequest;
import com.priralio.system.model.DataManager;
import com.priralio.system.utils.SharePreferenceUtils;
import com.priralio.system.utils.SystemUtils;
import com.priralio.system.utils.ToastUtils;
import com.priralio.system.utils.WindowUtils;
import com.priralio.system.view.utils.ClearableEditText;
import com.priralio.system.view.utils.ProgressDialogUtil;
import com.priralio.system.volley.tool.DESJsonObjectRequest;
import com.priralio.system.volley.tool.RequestListener;
import com.priralio.system.volley.tool.RequestManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPwdActivity extends BaseActivity {
    /**
     * Old password, new password and the repeated new password, filled in onCreate through
     * initview.
     */
    private ClearableEditText oldPwd, newPwd, reNew;
    private TextView tv_modify_pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_pwd);
        setLeft(true, true, "修改密码");
        initview();
    }

    private void initview() {
        oldPwd = (ClearableEditText) findViewById(R.id.et_old_pwd);
        newPwd = (ClearableEditText) findViewById(R.id.et_new_pwd);
        reNew = (ClearableEditText) findViewById(R.id.et_re_new_pwd);
        tv_modify_pwd = (TextView) findViewById(R.id.tv_modify_pwd);
        // This is the only view this class registers, so onClick treats every click as a submit.
        tv_modify_pwd.setOnClickListener(this);
    }

    /**
     * Stops at the first empty field, shows a toast and puts the keyboard on that field; a
     * mismatch between the two new entries only shows a toast.
     */
    private void sendModifyPwd() {
        String oldPassword = oldPwd.getText().toString();
        if (TextUtils.isEmpty(oldPassword)) {
            ToastUtils.show(this, "请输入旧密码");
            WindowUtils.showSoftInputMethod(context, oldPwd);
            return;
        }

        final String newPassword = newPwd.getText().toString();
        if (TextUtils.isEmpty(newPassword)) {
            ToastUtils.show(this, "请输入新密码");
            WindowUtils.showSoftInputMethod(context, newPwd);
            return;
        }

        String rePassword = reNew.getText().toString();
        if (TextUtils.isEmpty(rePassword)) {
            ToastUtils.show(this, "请再次输入新密码");
            WindowUtils.showSoftInputMethod(context, reNew);
            return;
        }

        if (!rePassword.equals(newPassword)) {
            ToastUtils.show(this, "两次输入的新密码不相同");
            return;
        }

        WindowUtils.hideInputMethod(context, null);

        HashMap<String, Object> data = new HashMap<String, Object>();
        // Uid defaults to 0 and sKey comes from "user_skey", which the success handler below
        // overwrites, so later requests use the newest key.
        data.put("Uid", SharePreferenceUtils.readInt(this, "user_uid", 0));
        data.put("sKey", SharePreferenceUtils.readString(this, "user_skey"));
        data.put("cKey", "5ZC05Yas");
        data.put("type", "psw");
        data.put("oldPassword", oldPassword);
        data.put("newPassword", newPassword);

        DESJsonObjectRequest jsonObjectRequest = RequestManager.getJsonStringRequest("/user/editInfo", data,
            new RequestListener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    ProgressDialogUtil.close();
                    // When dealResponse returns false the handler returns here and the activity
                    // stays open.
                    if (!SystemUtils.dealResponse(context, "/user/editInfo", response, -1)) {
                        return;
                    }

                    try {
                        ToastUtils.show(context, "密码修改成功");
                        // If "data", "sKey" or "UpdateTime" is missing, the JSONException is only
                        // printed and the screen does not close, although the success toast has
                        // already appeared.
                        JSONObject object = response.getJSONObject("data");
                        String sKey = object.getString("sKey");
                        String UpdateTime = object.getString("UpdateTime");

                        // The returned sKey must be stored before other requests run, since they
                        // read "user_skey"; the blanked "user_password" no longer matches the
                        // account.
                        SharePreferenceUtils.keepContent(context, "user_skey", sKey);
                        SharePreferenceUtils.keepContent(context, "user_password", "");

                        UserInfoRequest.UserInfo user = DataManager.getUserInfo(context);
                        user.UpdateTime = UpdateTime;
                        DataManager.setUserInfo(context, user);

                        finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    finish();
                }
            }
        );

        RequestManager.addRequest(this, jsonObjectRequest, "");
    }

    @Override
    public void onClick(View v) {
        sendModifyPwd();
    }
}
