/*
 * Drives phone-number sign-up: the user requests an SMS code, fills in username, password and
 * code, accepts the agreement, and then registration is posted and followed by an automatic login.
 * The code button runs a 60-second countdown through the shared handler. That countdown starts
 * only once the SMS request succeeds, and onDestroy cancels it. A successful registration leads
 * into autoLogin, which reuses the password typed here, saves the returned session fields to
 * shared preferences and registers a push alias. Either way the activity then finishes, and it
 * opens LoginActivity when the login fails.
 */
package com.priralio.system.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.priralio.system.R;
import com.priralio.system.base.BaseActivity;
import com.priralio.system.base.BaseBean;
import com.priralio.system.base.WebViewActivity;
import com.priralio.system.bean.RegisterBean;
import com.priralio.system.utils.JpushUtils;
import com.priralio.system.utils.LogUtils;
import com.priralio.system.utils.SharePreferenceUtils;
import com.priralio.system.utils.SystemUtils;
import com.priralio.system.utils.ToastUtils;
import com.priralio.system.utils.WindowUtils;
import com.priralio.system.view.utils.ClearableEditText;
import com.priralio.system.view.utils.ProgressDialogUtil;
import com.priralio.system.volley.tool.JsonObjectRequest;
import com.priralio.system.volley.tool.RequestListener;
import com.priralio.system.volley.tool.RequestManager;

import java.util.HashMap;

public class RegisterActivity extends BaseActivity {
	private TextView tv_re_check, tv_register, userProtocol;
	private ClearableEditText et_regist_username, tv_regist_check_card, tv_regist_password;
	private CheckBox check;
	/**
	 * Seconds left on the code button's countdown; countDown sets it to MAX_TIME and each VERRIFY
	 * message lowers it by one.
	 */
	private int remainTime;
	private static final int MAX_TIME = 60;
	/**
	 * Message code for one countdown tick, also the code onDestroy removes from the handler queue.
	 */
	private static final int VERRIFY = 100;
	private static final String TAG = "BXDD/PostRegisterActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_check_code);
		setLeft(true, true, "注册");
		// Runs before initview so the handler exists by the time a click reaches countDown, which
		// does nothing while handler is null.
		initHandler();
		initview();
	}

	private void initview() {
		check = (CheckBox) findViewById(R.id.check_xieyi);
		tv_regist_check_card = (ClearableEditText) findViewById(R.id.et_regist_check_card);
		tv_regist_password = (ClearableEditText) findViewById(R.id.et_regist_password);
		et_regist_username = (ClearableEditText) findViewById(R.id.et_regist_username);
		tv_register = (TextView) findViewById(R.id.tv_register);
		tv_re_check = (TextView) findViewById(R.id.tv_re_check);
		tv_re_check.setOnClickListener(this);
		tv_register.setOnClickListener(this);
		userProtocol = (TextView) findViewById(R.id.user_protocol);
		userProtocol.setOnClickListener(this);

		// The box only changes the register button's background; the button stays clickable, so
		// register() repeats the isChecked test itself.
		check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@SuppressLint("ResourceAsColor")
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					tv_register.setBackgroundResource(R.drawable.shap_round_corner);
				} else {
					tv_register.setBackgroundResource(R.drawable.shap_round_corner_unchecked);
				}

			}
		});

	}

	private void register() {
		if (!check.isChecked()) {
			ToastUtils.show(context, "请先阅读并同意用户协议");
			return;
		}
		HashMap<String, Object> map = new HashMap<>();
		map.put("username", et_regist_username.getText().toString());
		// Held as final so the anonymous listener can pass the same typed password to autoLogin
		// after the server replies.
		final String password = tv_regist_password.getText().toString();
		map.put("password", password);
		map.put("smsCode", tv_regist_check_card.getText().toString());
		map.put("device", "1-android");
		JsonObjectRequest<RegisterBean> jsonObjectRequest = RequestManager.getJsonRequest(
				"/user/regist", RegisterBean.class, map,
				new RequestListener<RegisterBean>() {
					@Override
					public void onResponse(RegisterBean response) {
						super.onResponse(response);
						// Auto-login starts only when dealResponse accepts the reply; otherwise
						// the user stays on this screen to correct the form.
						if (SystemUtils.dealResponse(context, "/user/regist", response, -1)) {
							//保存登录信息,自动登录
							ToastUtils.show(context, "注册成功,自动登录");
							// The username comes from the server's reply, not from the input
							// field.
							autoLogin(response.data.UserName,password);
						}
					}

					@Override
					public void onErrorResponse(VolleyError arg0) {
						super.onErrorResponse(arg0);
						LogUtils.e(TAG,"注册失败--->"+arg0.getMessage());
					}
				});
		RequestManager.addRequest(this, jsonObjectRequest, "");
	}

	/**
	 * 自动登录并保存登录信息
	 *
	 * @param username 用户名
	 * @param  password 登录密码
	 */
	private void autoLogin(String username,final String password){
		HashMap<String, Object> map = new HashMap<>();
		map.put("username", username);
		map.put("password", password);
		map.put("device", "1-android");
		JsonObjectRequest<RegisterBean> jsonObjectRequest = RequestManager.getJsonRequest(
				"/user/login", RegisterBean.class, map,
				new RequestListener<RegisterBean>() {
					@Override
					public void onResponse(RegisterBean response) {
						// The dialog is closed first in both callbacks, whatever the outcome.
						ProgressDialogUtil.close();
						if(SystemUtils.dealResponse(context, "/user/login", response, -1)){
							saveLoginInfo(response,"");
							// Reads back the uid that saveLoginInfo stored one line earlier, so
							// the two calls must keep this order; if nothing was stored the alias
							// becomes "01_0".
							JpushUtils.registerJpushAlias(context, "01_"+SharePreferenceUtils.readInt(context, "user_uid", 0));
						}else {
							ToastUtils.show(context,"自动登录失败！");
							Intent intent = new Intent(context,LoginActivity.class);
							startActivity(intent);
						}
						// Runs on both branches, so a failed login leaves the user on
						// LoginActivity with the register screen closed.
						finish();//关闭注册界面
					}

					@Override
					public void onErrorResponse(VolleyError arg0) {
						ProgressDialogUtil.close();
						ToastUtils.show(context,"自动登录失败！");
						Intent intent = new Intent(context,LoginActivity.class);
						startActivity(intent);
						finish();
					}
				});
		RequestManager.addRequest(this, jsonObjectRequest, "");
	}

	private void saveLoginInfo(RegisterBean loginInfo,String password){
		SharePreferenceUtils.keepContent(context, "user_name", loginInfo.data.UserName);
		SharePreferenceUtils.keepContent(context, "user_password",password);
		SharePreferenceUtils.keepContent(context, "user_skey", loginInfo.data.sKey);
		SharePreferenceUtils.keepContent(context, "user_uid",loginInfo.data.Uid);
		SharePreferenceUtils.keepContent(context, "user_ddid", loginInfo.data.DDID);
		application.isLogin = true;
	}

	private void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case VERRIFY:
						if (handler != null) {
							// One tick per second: from 60 the text goes 59, 58 … 0, and the tick
							// after the one showing 0 finds remainTime at 0 and re-enables the
							// button, about 61 seconds after the code was sent.
							if (remainTime > 0) {
								remainTime--;
								handler.sendEmptyMessageDelayed(VERRIFY, 1000);
								tv_re_check.setText(remainTime + "s后重新获取");
							} else {
								tv_re_check.setClickable(true);
								tv_re_check.setText(R.string.btn_check_card);
								tv_re_check.setBackgroundDrawable(getResources().getDrawable(R.drawable.shap_round_corner));
							}
						}

						break;
				}
			}
		};
	}

	//开始倒计时
	private void countDown() {
		if (handler != null) {
			// The button is disabled before the request goes out, so repeated taps cannot send a
			// second SMS while one is pending; each failure path in sendCheckCode enables it
			// again.
			tv_re_check.setClickable(false);
			tv_re_check.setBackgroundDrawable(getResources().getDrawable(R.drawable.shap_gray_round_corner));
			//重新获取验证码
			remainTime = MAX_TIME;
			sendCheckCode();
		}
	}

	/**
	 * 发送验证码
	 */
	private void sendCheckCode() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		String phone = et_regist_username.getText().toString();
		// With no phone number no request or tick is posted, so the button is restored here by
		// hand and the keyboard is opened on the field.
		if (TextUtils.isEmpty(phone)) {
			ToastUtils.show(context, "请输入手机号");
			WindowUtils.showSoftInputMethod(context,et_regist_username );
			tv_re_check.setClickable(true);
			tv_re_check.setBackgroundDrawable(getResources().getDrawable(R.drawable.shap_round_corner));
			return;
		}
		map.put("phone", phone);
		JsonObjectRequest<BaseBean> jsonObjectRequest = RequestManager.getJsonRequest(
				"/util/sms", BaseBean.class, map,
				new RequestListener<BaseBean>() {
					@Override
					public void onResponse(BaseBean response) {
						super.onResponse(response);
							if (SystemUtils.dealResponse(context,"/util/sms",response, -1)){
								ToastUtils.show(context,"验证码发送成功");
								tv_re_check.setText(remainTime + "s后重新发送");
								// The countdown starts only after the server accepts the SMS
								// request, and the first tick comes one second later.
								handler.sendEmptyMessageDelayed(VERRIFY, 1000);
							}else{
								// The request was refused, so the button is enabled again with no
								// countdown.
								tv_re_check.setClickable(true);
								tv_re_check.setBackgroundDrawable(getResources().getDrawable(R.drawable.shap_round_corner));
							}

					}

					@Override
					public void onErrorResponse(VolleyError arg0) {
						super.onErrorResponse(arg0);
						tv_re_check.setClickable(true);
						tv_re_check.setBackgroundDrawable(getResources().getDrawable(R.drawable.shap_round_corner));
						LogUtils.e(TAG,"验证码发送失败 message = " + arg0.getMessage());
						// Tells a timeout apart from other failures only by looking for "timeout"
						// in the error's text.
						if (arg0.toString().contains("timeout")) {
							ToastUtils.show(context, "网络连接超时，请检查您的网络");
						}else{
							ToastUtils.show(context, "服务器错误");
						}

					}
				});
		RequestManager.addRequest(this, jsonObjectRequest, "");

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any tick still queued so the handler does not update this activity's views after
		// it is destroyed.
		if (handler != null) {
			handler.removeMessages(VERRIFY);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_re_check:
			countDown();
			break;

		case R.id.user_protocol:
			// Shows the agreement page bundled in the app's assets inside the shared web view
			// screen.
			Intent intent = new Intent(this,WebViewActivity.class);
			intent.putExtra("intent_url", "file:///android_asset/agreement.html");
			intent.putExtra("intent_webview_title", "用户协议");
			startActivity(intent);
			break;
		case R.id.tv_register:
			register();
			break;
		}
	}
}
