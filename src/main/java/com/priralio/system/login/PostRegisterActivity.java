/*
 * Second registration step: it takes the phone number from the "username" intent extra, then the
 * SMS code and password from its fields, and posts the registration. As soon as the screen opens,
 * it starts the 60-second resend countdown without sending a code itself. Tapping the resend view
 * sends a code and restarts the countdown, and the registration reply is only logged.
 */
package com.priralio.system.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.priralio.system.R;
import com.priralio.system.base.BaseActivity;
import com.priralio.system.base.BaseBean;
import com.priralio.system.utils.LogUtils;
import com.priralio.system.utils.SystemUtils;
import com.priralio.system.volley.tool.JsonObjectRequest;
import com.priralio.system.volley.tool.RequestListener;
import com.priralio.system.volley.tool.RequestManager;
import com.priralio.system.volley.tool.StringRequest;

import java.util.HashMap;

public class PostRegisterActivity extends BaseActivity{
	private static final String TAG = "BXDD/PostRegisterActivity";
	private TextView tv_regist_check_card, tv_regist_password, tv_register,
			tv_re_check;
	/** 验证码倒计时消息 */
	private static final int VERRIFY = 100, MAX_TIME = 60;
	private int remainTime;
	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_check_code);
        setLeft(true, true, "注册");
		// countDown skips everything while the handler field is null, so the handler is created
		// before the first countDown call below.
		initHandler();
		tv_register = (TextView) findViewById(R.id.tv_register);
		tv_re_check = (TextView) findViewById(R.id.tv_re_check);
		initview();
		// The countdown starts on entry, so resend stays disabled for the first 60 seconds.
		countDown();
		tv_re_check.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The countdown restarts no matter how the send turns out.
				sendCheckCode();
				countDown();
			}
		});
		tv_register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				register();

			}
		});

	}

	private void initview() {
		tv_regist_check_card = (TextView) findViewById(R.id.et_regist_check_card);
		tv_regist_password = (TextView) findViewById(R.id.et_regist_password);
	}

	/**
	 * Password and code go out unchecked, so empty fields are sent too; the response is only
	 * logged and the screen stays open.
	 */
	private void register() {
		HashMap<String, String> map = new HashMap<String, String>();
		String userName = getIntent().getStringExtra("username");
		map.put("username", userName);
		map.put("password", tv_regist_password.getText().toString());
		map.put("smsCode", tv_regist_check_card.getText().toString());
		map.put("device", "1");
		StringRequest requeString = RequestManager.getStringRequest(
                "http://www.app-server.example/user/register", map,
				new RequestListener<String>() {

					@Override
					public void onResponse(String response) {
						super.onResponse(response);
						LogUtils.i(TAG, "onResponse ====>" + response);
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						super.onErrorResponse(error);
						LogUtils.i(TAG,
								"onErrorResponse ====>" + error.getMessage());
					}
				});

		RequestManager.addRequest(this, requeString, "");
	}

	/** 重新发送验证码 */
	private void sendCheckCode() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// Unlike the fast-login request, this one sends no action parameter.
		map.put("phone", getIntent().getStringExtra("username"));
		JsonObjectRequest<BaseBean> jsonObjectRequest = RequestManager.getJsonRequest(
				"/util/sms", BaseBean.class, map,
				new RequestListener<BaseBean>() {

					@Override
					public void onResponse(BaseBean response) {
						super.onResponse(response);
						// The result of dealResponse is ignored here.
						SystemUtils.dealResponse(context, "/util/sms", response, -1);
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						super.onErrorResponse(error);
						LogUtils.i(TAG,
								"onErrorResponse ====>" + error.getMessage());
					}
				});

		RequestManager.addRequest(this, jsonObjectRequest, "");
	}

	/**
	 * 初始化handler
	 */
	private void initHandler() {
		this.handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Same countdown as fast login, but at zero only the text and clickability are
				// restored, not the background.
				case VERRIFY:
					if (handler != null) {
						if (remainTime > 0) {
							remainTime--;
							handler.sendEmptyMessageDelayed(VERRIFY, 1000);
							tv_re_check.setText(remainTime + "s后重新获取");
						} else {
							tv_re_check.setClickable(true);
							tv_re_check.setText(R.string.btn_check_card);
						}
					}
					break;

				default:
					break;
				}
			};

		};
	}


	/** 验证码60s后重新获取 */
	private void countDown() {
		// The first tick is posted straight away, independent of any request; the label shows 60s,
		// then 59s one second later, and the view is re-enabled about 61 seconds after this call.
		if (handler != null) {
			tv_re_check.setClickable(false);
			remainTime = MAX_TIME;
			tv_re_check.setText(remainTime + "s后重新发送");
			handler.sendEmptyMessageDelayed(VERRIFY, 1000);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes pending ticks so that no countdown message touches the views after destroy.
		if (handler != null) {
			handler.removeMessages(VERRIFY);
		}
	}

	/**
	 * Left empty because both clickable views have their own listeners set in onCreate.
	 */
	@Override
	public void onClick(View v) {
	}

}
