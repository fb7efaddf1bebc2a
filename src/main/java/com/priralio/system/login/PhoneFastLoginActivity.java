/*
 * Signs a user in with a phone number and an SMS verification code. Tapping the resend view calls
 * countDown, which disables the view, sets remainTime to 60 and requests a code. Only a successful
 * send posts the first VERRIFY message; the handler then counts down once per second and
 * re-enables the view at zero. Tapping login needs the agreement checkbox ticked, then posts
 * phone, code and device; on success it saves the account fields to preferences, sets the push
 * alias from the saved uid, starts version checks and finishes with RESULT_OK. The same handler
 * also finishes the activity on messages 1006 and 1007.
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
import com.priralio.system.bean.RegisterBean;
import com.priralio.system.bean.UpdateVersionBean;
import com.priralio.system.data.Contact;
import com.priralio.system.data.Fund;
import com.priralio.system.data.Medical;
import com.priralio.system.data.Policy;
import com.priralio.system.data.StartUpDataManager;
import com.priralio.system.greendao.database.DBHelper;
import com.priralio.system.greendao.database.User;
import com.priralio.system.model.DataManager;
import com.priralio.system.receiver.AsyncService;
import com.priralio.system.user.UserProtocolActivity;
import com.priralio.system.utils.AndroidUtils;
import com.priralio.system.utils.JpushUtils;
import com.priralio.system.utils.LogUtils;
import com.priralio.system.utils.SharePreferenceUtils;
import com.priralio.system.utils.SystemUtils;
import com.priralio.system.utils.ToastUtils;
import com.priralio.system.utils.WindowUtils;
import com.priralio.system.view.utils.ClearableEditText;
import com.priralio.system.volley.tool.JsonObjectRequest;
import com.priralio.system.volley.tool.RequestListener;
import com.priralio.system.volley.tool.RequestManager;
import com.priralio.system.volley.tool.UpdateRequest;

import java.util.HashMap;

/**
 * 手机快速登录
 */
public class PhoneFastLoginActivity extends BaseActivity{
	private static final String TAG = "BXDD/PhoneFastLoginActivity";
	private ClearableEditText userName,check_code;
	private TextView tv_re_check, userProtocol, tv_login;
	private CheckBox check;
	/** 验证码倒计时消息 */
	private static final int VERRIFY = 100, MAX_TIME = 60;
	/**
	 * Seconds left before the resend view is enabled again: countDown sets it and each VERRIFY
	 * tick decrements it.
	 */
	private int remainTime;
	private Handler mHandler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_fast_login);
        setLeft(true, true, "快捷登录");
		initview();
		initHandler();
	}


	private void initview() {
		userName = (ClearableEditText) findViewById(R.id.et_username);
		check_code = (ClearableEditText) findViewById(R.id.et_check_card);
		check = (CheckBox) findViewById(R.id.check_xieyi);
		tv_re_check = (TextView) findViewById(R.id.tv_re_check);
		tv_re_check.setOnClickListener(this);
		tv_login = (TextView) findViewById(R.id.tv_login);
		tv_login.setOnClickListener(this);
		userProtocol = (TextView) findViewById(R.id.user_protocol);
		userProtocol.setOnClickListener(this);
		// The checkbox only restyles the login button; the actual gate on the agreement is the
		// check in onClick.
		check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@SuppressLint("ResourceAsColor")
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				if(isChecked){
					tv_login.setBackgroundResource(R.drawable.shap_round_corner);
				}else{
					tv_login.setBackgroundResource(R.drawable.shap_round_corner_unchecked);
				}
			}
		});
	}

	/**
	 * An empty phone number shows a toast, opens the keyboard and sends nothing. The verification
	 * code is not checked here, so an empty code is sent as is.
	 */
	private void login() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		String username = userName.getText().toString();
		if (TextUtils.isEmpty(username)) {
			ToastUtils.show(context, "请输入手机号");
			WindowUtils.showSoftInputMethod(context, userName);
		} else {
			
			map.put("Mobile", username);
			map.put("verifyCode", check_code.getText().toString());
			map.put("device", "1");
			JsonObjectRequest<RegisterBean> jsonObjectRequest = RequestManager
					.getJsonRequest("http://www.app-server.example/user/loginByMsg",
							RegisterBean.class, map,
							new RequestListener<RegisterBean>() {
								@Override
								public void onResponse(RegisterBean response) {
									super.onResponse(response);
									// Everything below depends on dealResponse returning true;
									// otherwise nothing is saved and the screen stays open.
									if (SystemUtils
											.dealResponse( context,
                                                    "/user/loginByMsg", response,
													-1)) {
										// The alias below reads user_uid back from preferences, so
										// the save has to happen first; a saved uid of 123 gives
										// the alias 01_123, while an unsaved one would fall back
										// to 01_0.
										saveLoginInfo(response);
										// 设置极光推送的别名 01_ + uid
										JpushUtils
												.registerJpushAlias(
														context,
														"01_"
																+ SharePreferenceUtils
																.readInt(
                                                                        context,
																		"user_uid",
																		0));
										// 如果更新了版本，更新数据库里的数据
										AsyncService.startCheckVersion(context);
										// 判断本地数据版本是否正确，不正确则重新获取
										StartUpDataManager.getInstance().checkVersion();
										// RESULT_OK tells the calling screen that the sign-in
										// succeeded.
										setResult(RESULT_OK,new Intent());
										finish();
									}
								}

								@Override
								public void onErrorResponse(VolleyError error) {
									// Failures are only logged; the user gets no toast and stays
									// on this screen.
									super.onErrorResponse(error);
									LogUtils.e(TAG, "登录失败--->"
											+ error.getMessage());
								}
							});
			
			RequestManager.addRequest(this, jsonObjectRequest, "");
			
		}
	}


	/**
	 * 保存用户信息
	 * 
	 * @param loginInfo
	 */
	private void saveLoginInfo(RegisterBean loginInfo) {
		SharePreferenceUtils.keepContent(context, "user_name",
				loginInfo.data.UserName);
		SharePreferenceUtils.keepContent(context, "user_skey",
				loginInfo.data.sKey);
		SharePreferenceUtils.keepContent(context, "user_uid",
				loginInfo.data.Uid);
		// Stores an empty password, since this sign-in uses no password.
		SharePreferenceUtils.keepContent(context, "user_password", "");
		SharePreferenceUtils.keepContent(context, "user_ddid",
		loginInfo.data.DDID);
		// Message 1006 reads this flag to choose the 01_ uid alias instead of the 02_ device
		// alias.
		application.isLogin = true;
	}


	/**
	 * 初始化handler
	 */
	private void initHandler() {
		this.handler = new Handler() {
			public void handleMessage(Message msg) {
                String alias;
				switch (msg.what) {
				// Each tick re-posts itself while remainTime is above zero. Starting from 60, the
				// label shows 59s, 58s and so on down to 0s. The tick after that restores the
				// view, about 61 seconds after the send succeeded.
				case VERRIFY:
					if (handler != null) {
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

				// When the UpdateVersionBean has no data, the activity just finishes without any
				// version comparison or result code.
				case 1006:
					UpdateVersionBean bean = (UpdateVersionBean) msg.obj;
					if (bean.data == null) {
						finish();
					} else {
						if (application.isLogin) {
							// 设置别名 01 + uid
							alias = "01_"
									+ SharePreferenceUtils
									.readInt(
											context,
											"user_uid",
											0);
						} else {
							// 设置别名 02 + 设备ID
							alias = "02_"
									+ AndroidUtils.getDeviceId(context);
						}
						// The alias doubles as the preferences key under which compare looks up
						// the stored message version.
						compare(bean, alias);
						DataManager.setUser(context, bean.data);
						setResult(RESULT_OK, new Intent());
						finish();
					}
					break;
                // Finishes with RESULT_OK and does no other work.
                case 1007:
                    setResult(RESULT_OK, new Intent());
                    finish();
                    break;

				}
			};

		};
	}

	/**
	 *  比较数据的版本时候与本地数据版本相同,不相同则更新数据库
	 * @param bean
	 */
	private void compare(UpdateVersionBean bean, String alias) {
		// 查询数据库的User信息,如果为null则所有信息都更新，否则依照数据版本对比信息更新
		User loginUser = DBHelper.getUserByUid(daoSession, SharePreferenceUtils
				.readInt(context, "user_uid", 0));
		// With no stored user for this uid, the user is inserted and all six refreshes run: funds,
		// medical, policy, contacts, header image and messages.
		if (loginUser == null) {
			DBHelper.insertUser(daoSession, bean.data);
			new Fund().updateFromWeb();
			new Medical().updateFromWeb();
			new Policy().updateFromWeb();
			new Contact().updateFromWeb();
			UpdateRequest.getHeaderBitmap(application);

			new com.priralio.system.data.Message().updateFromWeb();
		} else {
			// Otherwise each version is compared on its own, and only the differing ones refresh.
			// For example, a server f_version of 3 against a stored 2 refreshes funds alone.
			if (bean.data.getF_version() != loginUser.getF_version()) {
				new Fund().updateFromWeb();
			}
			if (bean.data.getM_version() != loginUser.getM_version()) {
				new Medical().updateFromWeb();
			}
			if (bean.data.getP_version() != loginUser.getP_version()) {
				new Policy().updateFromWeb();
			}
			if (bean.data.getH_version() != loginUser.getH_version()) {
				UpdateRequest.getHeaderBitmap(context);
			}
			if (bean.data.getI_version() != loginUser.getI_version()) {
				new Contact().updateFromWeb();
			}
			// The message version comes from preferences under the alias, not from the database
			// user. It defaults to 1, so with nothing stored, a server version of 1 triggers no
			// refresh.
			if (bean.data.getN_version() != SharePreferenceUtils
					.readInt(context, alias, 1)) {
				new com.priralio.system.data.Message().updateFromWeb();
			}
		}
	}

	/** 发送验证码，60s后可重新获取 */
	private void countDown() {
		// The view is disabled before the request goes out so that repeated taps cannot send
		// several codes. remainTime is set first so that the success branch can show 60s.
		if (handler != null) {
			tv_re_check.setClickable(false);
            tv_re_check.setBackgroundDrawable(getResources().getDrawable(R.drawable.shap_gray_round_corner));
			remainTime = MAX_TIME;
			sendCheckCode();
		}
	}

	/**
	 * countDown has already disabled the view, so every failure path here must make it clickable
	 * again and restore its background.
	 */
	private void sendCheckCode() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		String username = userName.getText().toString();
		if (TextUtils.isEmpty(username)) {
			ToastUtils.show(context, "请输入手机号");
			WindowUtils.showSoftInputMethod(context, userName);
            tv_re_check.setClickable(true);
            tv_re_check.setBackgroundDrawable(getResources().getDrawable(R.drawable.shap_round_corner));
		} else {
			map.put("phone", username);
			map.put("action", "loginMsg");
			JsonObjectRequest<BaseBean> jsonObjectRequest = RequestManager
					.getJsonRequest("/util/sms", BaseBean.class, map,
							new RequestListener<BaseBean>() {
								@Override
								public void onResponse(BaseBean response) {
									super.onResponse(response);
									if (SystemUtils.dealResponse(context, null, response,
											-1)) {
										// The first tick is posted only after a successful send;
										// when dealResponse returns false, no countdown starts.
										tv_re_check.setText(remainTime + "s后重新发送");
										handler.sendEmptyMessageDelayed(VERRIFY, 1000);
									}else{
										tv_re_check.setClickable(true);
	                                    tv_re_check.setBackgroundDrawable(getResources().getDrawable(R.drawable.shap_round_corner));
									}
								}

								@Override
								public void onErrorResponse(VolleyError error) {
									super.onErrorResponse(error);
									LogUtils.e(TAG, "验证码发送失败 message = "
											+ error.getMessage());
									tv_re_check.setClickable(true);
                                    tv_re_check.setBackgroundDrawable(getResources().getDrawable(R.drawable.shap_round_corner));
									// A timeout is detected by a substring match on the error
									// text; any other error is only logged.
									if (error.toString().contains("timeout")) {
										ToastUtils.show(context,"网络连接超时，请检查您的网络");
									}
								}
							});
			
			RequestManager.addRequest(this, jsonObjectRequest, "");
			
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing pending ticks stops the countdown from updating views after the activity is
		// destroyed; messages 1006 and 1007 are not removed.
		if (handler != null) {
			handler.removeMessages(VERRIFY);
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_protocol:
			Intent intent = new Intent(this,UserProtocolActivity.class);
			startActivity(intent);
			break;

		case R.id.tv_re_check://重新获取验证码
			countDown();
			break;
		case R.id.tv_login:
			// An unticked agreement box shows a toast and returns before any request is built.
			if(!check.isChecked()){
				ToastUtils.show(context, "请先阅读保险袋袋手册");
				return;
			}
			login();

			break;

		default:
			break;
		}
	}

}
