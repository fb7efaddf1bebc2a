/*
 * Form screen for a new insured contact: name, phone and ID card. Tapping tv_contact checks the
 * phone and ID formats, then checks that no field is empty, then posts the fields with the stored
 * user id and session key to /Insured/addInsured. When the response is accepted, the returned data
 * goes back to the caller in a RESULT_OK intent and the screen closes.
 */
package com.priralio.system.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.priralio.system.R;
import com.priralio.system.base.BaseActivity;
import com.priralio.system.bean.AddContactBean;
import com.priralio.system.utils.LogUtils;
import com.priralio.system.utils.SharePreferenceUtils;
import com.priralio.system.utils.SystemUtils;
import com.priralio.system.utils.ToastUtils;
import com.priralio.system.utils.Utils;
import com.priralio.system.utils.WindowUtils;
import com.priralio.system.view.utils.ClearableEditText;
import com.priralio.system.volley.tool.JsonObjectRequest;
import com.priralio.system.volley.tool.RequestListener;
import com.priralio.system.volley.tool.RequestManager;

import java.util.HashMap;

/**
 * 添加被保人界面
 */
public class AddContactActivity extends BaseActivity {
	private final static String TAG="BXDD/AddContactActivity";
	private ClearableEditText et_contactName,et_contactPhone, et_contactIDCard;
	private TextView tv_contact;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_contact);
		setLeft(true, true, "添加联系人");
		et_contactName = (ClearableEditText) findViewById(R.id.add_contact_name);
		et_contactIDCard = (ClearableEditText) findViewById(R.id.add_contact_idcard);
		et_contactPhone = (ClearableEditText) findViewById(R.id.add_contact_phone);
		tv_contact = (TextView) findViewById(R.id.tv_contact);
		// The activity itself is the click listener; onClick routes by view id.
		tv_contact.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_contact:
			AddContacts();
			break;

		default:
			break;
		}
	}
	private void AddContacts() {
		// The format checks run first and return early with a toast. The empty-field prompts below
		// are reached only after both checks pass.
		if (!Utils.isMobileNO(et_contactPhone.getText().toString())) {
            Toast.makeText(getApplicationContext(), "手机号格式不正确，请重新输入", Toast.LENGTH_SHORT).show();
            return;
        }
		// An ID card counts as valid when Utils.parseIDCardBirthday yields a non-empty birthday
		// string.
		if (TextUtils.isEmpty(Utils.parseIDCardBirthday(et_contactIDCard.getText().toString()))) {
			Toast.makeText(getApplicationContext(), "身份证格式不正确，请重新输入", Toast.LENGTH_SHORT).show();
			return;
		}
		// The map is filled before the empty-field checks and is dropped unsent if any field is
		// empty. A missing stored Uid becomes 0 and a missing Version becomes 1.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("Uid", SharePreferenceUtils.readInt(this, "user_uid", 0));
		map.put("sKey", SharePreferenceUtils.readString(this, "user_skey"));
		map.put("cKey", "5ZC05Yas");
        String Name = et_contactName.getText().toString();
        String Phone = et_contactPhone.getText().toString();
        String IDCard = et_contactIDCard.getText().toString();
		// Only the first empty field is reported: the keyboard opens on it and a toast names it,
		// and no request is sent.
		if (TextUtils.isEmpty(Name)) {
			WindowUtils.showSoftInputMethod(this, et_contactName);
			ToastUtils.show(this, "请输入被保人姓名");
		} else if (TextUtils.isEmpty(Phone)) {
			WindowUtils.showSoftInputMethod(this, et_contactPhone);
			ToastUtils.show(this, "请输入被保人手机号");
		} else if (TextUtils.isEmpty(IDCard)) {
			WindowUtils.showSoftInputMethod(this, et_contactIDCard);
			ToastUtils.show(this, "请输入被保人身份证");
		} else {
			map.put("Name", et_contactName.getText().toString());
			map.put("Phone", et_contactPhone.getText().toString());
			map.put("IDCard", et_contactIDCard.getText().toString());
			map.put("cardType", 1);
			map.put("Version", SharePreferenceUtils.readInt(this, "I_version", 1));
			JsonObjectRequest<AddContactBean> jsonObjectRequest = RequestManager.getJsonRequest(
					"/Insured/addInsured",
					AddContactBean.class,
					map,
					new RequestListener<AddContactBean>() {
						@Override
						public void onResponse(AddContactBean response) {
							super.onResponse(response);
							// Only when SystemUtils.dealResponse accepts the response is the
							// result returned and the screen finished. Otherwise the form stays
							// open.
							if (SystemUtils.dealResponse(context,
									"/Insured/addInsured", response,
									2)) {
								Intent intent = new Intent(AddContactActivity.this, CommonContactActivity.class);
                                Bundle bundle = new Bundle();
                                // response.data is stored under the key that CommonContactActivity
                                // reads back for REQUEST_ADD_CONTACT.
                                bundle.putSerializable("intent_add_insured", response.data);
								intent.putExtras(bundle);
								setResult(RESULT_OK, intent);
								finish();
							}
						}
						@Override
						public void onErrorResponse(VolleyError error) {
							super.onErrorResponse(error);
							// A network failure is only logged; the form stays open so the user
							// can retry.
							LogUtils.e(TAG,"添加被保人失败--->"+error.getMessage());
						}
					}
					);
			RequestManager.addRequest(AddContactActivity.this, jsonObjectRequest,
					"");
		}
	}

}
