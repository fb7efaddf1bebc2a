/*
 * Lets a user check a medical account balance without logging in by sending an account name, a
 * query password and an image verify code to /medical/getInfoNoLogin. When the screen opens, and
 * on each tap of the image, a verify code is requested and the handler is passed along. The
 * handler keeps the returned cid and shows the image, and that cid goes with the next query. A
 * successful query shows the remaining sum and remembers the account name, which the login button
 * then passes to LoginActivity. The screen closes when LoginActivity returns.
 */
package com.priralio.system.medical;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.priralio.system.R;
import com.priralio.system.base.BaseActivity;
import com.priralio.system.bean.SearchMedicalBean;
import com.priralio.system.bean.WebImageVerifyCodeBean;
import com.priralio.system.login.LoginActivity;
import com.priralio.system.utils.SystemUtils;
import com.priralio.system.utils.ToastUtils;
import com.priralio.system.utils.WindowUtils;
import com.priralio.system.view.utils.ClearableEditText;
import com.priralio.system.volley.tool.DataGetor;
import com.priralio.system.volley.tool.JsonObjectRequest;
import com.priralio.system.volley.tool.RequestListener;
import com.priralio.system.volley.tool.RequestManager;
import com.priralio.system.utils.Constants;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

public class MedicalAmountSearchActivity extends BaseActivity {
	private static final int REQUEST_ADD_MEDICAL = 100;
	private static final String TAG = "BXDD/MedicalAmountSearchActivity";

	private ClearableEditText	phone_et;
	private ClearableEditText	password_et;

	private TextView			amount;
	private ImageView			verifyCodeImage;
	private EditText			verifyCode_et;
	private ImageLoader			imageLoader;
	/**
	 * Server id of the verify code image now shown. It is replaced by every new image, whether
	 * from the handler or from a failed query's reply, and is null until the first one arrives.
	 */
	private String				cid;
	private String				params_city;
	/**
	 * Set only after a successful query, so the login button passes account details only from then
	 * on.
	 */
	private String				params_accountName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_medical_amount_search);
		setLeft(true, true, "余额查询");
		findViewById(R.id.medical_search_amount).setOnClickListener(this);
		findViewById(R.id.medical_search_login).setOnClickListener(this);
		this.amount = (TextView) findViewById(R.id.search_amount1);
		phone_et = (ClearableEditText) findViewById(R.id.medical_search_phone);
		password_et = (ClearableEditText) findViewById(R.id.medical_search_password);
		verifyCodeImage = (ImageView) findViewById(R.id.verifycode);
		verifyCode_et = (EditText) findViewById(R.id.medical_search_verifycode);
		verifyCodeImage.setOnClickListener(this);
		imageLoader = ImageLoader.getInstance();
		// The handler is assigned before the first getVerifyCode call below, which takes it so the
		// fetched image can come back as a message.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// verify code image loaded
				if (msg.what == Constants.MSG_getVerifyCode) {
					WebImageVerifyCodeBean bean = (WebImageVerifyCodeBean) msg.obj;
					cid = bean.data.cid;
					imageLoader.displayImage(bean.data.url, verifyCodeImage);
				}
			}
		};
		// Fetches the first verify code as soon as the screen opens, so that a query can carry a
		// cid.
		DataGetor.getVerifyCode(MedicalAmountSearchActivity.this, "2", "上海", null, handler);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.verifycode:
			// Tapping the image asks for a fresh code, and cid is replaced once it arrives.
			DataGetor.getVerifyCode(MedicalAmountSearchActivity.this, "2", "上海", null, handler);
			break;
		case R.id.medical_search_amount:
			searchAmount();
			break;

		case R.id.medical_search_login:
			Intent intent = new Intent(context, LoginActivity.class);
			// Both values are set only by searchAmount, and params_accountName only after success.
			// Until then LoginActivity starts with no bundle.
			if (!TextUtils.isEmpty(params_accountName) && !TextUtils.isEmpty(params_city)) {
				Bundle bundle2 = new Bundle();
				bundle2.putString("bundle_params_medical_name", params_accountName);
				bundle2.putString("bundle_params_medical_city", params_city);
				bundle2.putString("bundle_params_type", "medical");
				intent.putExtra("bundle", bundle2);
			}
			startActivityForResult(intent, REQUEST_ADD_MEDICAL);
			break;

		default:
			break;
		}

	}

	/**
	 * Checks account, password and verify code in that order and stops at the first empty one,
	 * showing a toast and the keyboard on that field. The request is queued only when all three
	 * are filled.
	 */
	private void searchAmount() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("cKey", "5ZC05Yas");
		final String accountName = phone_et.getText().toString();
		if (TextUtils.isEmpty(accountName)) {
			ToastUtils.show(context, "请输入账号");
			WindowUtils.showSoftInputMethod(context, phone_et);
			return;
		}
		final String password = password_et.getText().toString();
		if (TextUtils.isEmpty(password)) {
			ToastUtils.show(context, "请输入查询密码");
			WindowUtils.showSoftInputMethod(context, password_et);
			return;
		}
		map.put("AccountName", accountName);

		map.put("Password", password);
		// The city is fixed, and it is also stored so the login button can pass it on.
		params_city = "上海";
		map.put("City", params_city);
		map.put("cid", cid);
		String verify = verifyCode_et.getText().toString();
		if (TextUtils.isEmpty(verify)) {
			ToastUtils.show(context, "请输入验证码");
			WindowUtils.showSoftInputMethod(context, verifyCode_et);
			return;
		}
		map.put("verifyCode", verify);
		map.put("device", "1-android");
		final String tag = "";
		JsonObjectRequest<SearchMedicalBean> jsonObjectRequest = RequestManager.getJsonRequest("/medical/getInfoNoLogin", SearchMedicalBean.class, map, new RequestListener<SearchMedicalBean>() {
			@Override
			public void onResponse(SearchMedicalBean response) {
				super.onResponse(response);
				// dealResponse decides success. On false, the typed code is cleared so the user
				// enters the next one.
				boolean result = SystemUtils.dealResponse(context, "/medical/getInfoNoLogin", response, 1);
				if (result) {
					ToastUtils.show(context, "查询成功");
					if (response.data != null)
						amount.setText(response.data.RemainSum + "");
					params_accountName = accountName;
				} else {
					verifyCode_et.setText("");
					// a failed query may return a new verify code
					if (response.data != null && !TextUtils.isEmpty(response.data.cid) && !TextUtils.isEmpty(response.data.url)) {
						cid = response.data.cid;
						imageLoader.displayImage(response.data.url, verifyCodeImage);
					}
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				super.onErrorResponse(error);
			}
		});
		RequestManager.addRequest(MedicalAmountSearchActivity.this, jsonObjectRequest, tag);
	}

	@Override
	protected void onActivityResult(int requestCode, int responesCode, Intent data) {
		if (responesCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
			data.getExtras().getSerializable("addMedicalBean");
			finish();
		} else {
			finish();
		}
	}
}
