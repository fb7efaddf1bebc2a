/*
 * Edits one field of either the user's profile or an insured contact, chosen by the
 * "intent_modify" code. Codes 151–154 map to name, ID card, address and mobile, with a modifyType
 * for "/user/editInfo". Codes 156–158 map to contact name, ID card and phone, with a contactType
 * for "/index.php/Insured/modifyInsured". initIntent sets the title, hint, input type and prefill
 * for the code, and onClick validates the text and sends it to whichever endpoint "is_contact"
 * selects. On a handled response, dealResult returns the new value and the server version to the
 * caller with RESULT_OK and finishes.
 */
package com.priralio.system.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.priralio.system.R;
import com.priralio.system.base.BaseActivity;
import com.priralio.system.model.UserDataManager;
import com.priralio.system.utils.ClickStatisticsUtils;
import com.priralio.system.utils.IDCardUtils;
import com.priralio.system.utils.JsonUtil;
import com.priralio.system.utils.SystemUtils;
import com.priralio.system.utils.ToastUtils;
import com.priralio.system.utils.Utils;
import com.priralio.system.view.utils.ClearableEditText;
import com.priralio.system.view.utils.ProgressDialogUtil;
import com.priralio.system.volley.tool.DESJsonObjectRequest;
import com.priralio.system.volley.tool.RequestListener;
import com.priralio.system.volley.tool.RequestManager;

import java.util.Map;

import org.json.JSONObject;

/**
 * 修改用户资料或联系人单项信息的通用界面
 */
public class BaseModifyActivity extends BaseActivity {
	/**
	 * mUpdateContact is the submit button; tiShi is a hint line made visible only for the address
	 * code.
	 */
	private TextView title, mUpdateContact, tiShi;// 最后的修改按钮
	private ClearableEditText edit;
	/**
	 * The field code from the intent selects the labels in initIntent, the validation in onClick
	 * and the value extraction in dealResult.
	 */
	private int type;
	private String params;
	/**
	 * modifyType feeds updateUser and contactType feeds updateContact; each code sets only one of
	 * them.
	 */
	private String modifyType;
	private String contactType;
	private int uid;
	private boolean isContact;
	private String contactId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_modify);
		enableSystemBarTint();
		title = (TextView) findViewById(R.id.modify_title);
		edit = (ClearableEditText) findViewById(R.id.et_modify);
		tiShi = (TextView) findViewById(R.id.tishi);
		mUpdateContact = (TextView) findViewById(R.id.update_contact);
		mUpdateContact.setOnClickListener(this);
		initIntent();
	}

	private void initIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			// The default 0 matches no case, so no labels are set and onClick falls to its default
			// branch, which only checks for empty text.
			type = intent.getIntExtra("intent_modify", 0);
			params = intent.getStringExtra("intent_params");
			uid = intent.getIntExtra("intent_Uid", 0);
			isContact = intent.getBooleanExtra("is_contact", false);
			contactId = intent.getStringExtra("contactId");
			switch (type) {
			case 151:
				ClickStatisticsUtils.click(this, "j0303");
				title.setText("姓名");
				setLeft(true, true, "姓名");
				modifyType = "name";
				edit.setHint("请输入姓名");
				// Prefill is skipped when params is the "未填写" placeholder or contains "请输入", so
				// placeholder text is never put into the field as a real value.
				if (!"未填写".equals(params)) {
					if (!params.contains("请输入")) {
						edit.setText(params);
					}
				}
				break;
			case 152:
				ClickStatisticsUtils.click(this, "j0305");
				title.setText("身份证");
				setLeft(true, true, "身份证");
				edit.setHint("请输入身份证");
				modifyType = "card";
				if (!"未填写".equals(params)) {
					if (!params.contains("请输入")) {
						edit.setText(params);
					}
				}
				break;
			case 153:
				ClickStatisticsUtils.click(this, "j0307");
				title.setText("地址");
				setLeft(true, true, "地址");
				edit.setHint("请输入地址");
				modifyType = "address";
				tiShi.setVisibility(View.VISIBLE);
				if (!"未填写".equals(params)) {
					if (!params.contains("请输入")) {
						edit.setText(params);
					}
				}
				break;
			case 154:
				ClickStatisticsUtils.click(this, "j0301");
				title.setText("手机号");
				setLeft(true, true, "手机号");
				edit.setHint("请输入手机号");
				modifyType = "Mobile";
				if (!"未填写".equals(params)) {
					if (!params.contains("请输入")) {
						edit.setText(params);
					}
				}
				// Switches to a numeric keypad for mobile entry.
				edit.setInputType(InputType.TYPE_CLASS_NUMBER);
				break;
			case 156:
				ClickStatisticsUtils.click(this, "j0307");
				contactType = "Name";
				title.setText("姓名");
				setLeft(true, true, "姓名");
				edit.setHint("请输入姓名");
				if (!"未填写".equals(params)) {
					if (!params.contains("请输入")) {
						edit.setText(params);
					}
				}
				break;
			case 157:
				ClickStatisticsUtils.click(this, "j0311");
				title.setText("身份证");
				contactType = "IDCard";
				setLeft(true, true, "身份证");
				edit.setHint("请输入身份证");
				if (!"未填写".equals(params)) {
					if (!params.contains("请输入")) {
						edit.setText(params);
					}
				}
				break;
			case 158:
				ClickStatisticsUtils.click(this, "j0309");
				title.setText("手机号");
				setLeft(true, true, "手机号");
				edit.setHint("请输入手机号");
				contactType = "Phone";
				if (!"未填写".equals(params)) {
					if (!params.contains("请输入")) {
						edit.setText(params);
					}
				}
				edit.setInputType(InputType.TYPE_CLASS_NUMBER);
				break;
			}

			// Puts the cursor at the length of the trimmed prefill. For example, a prefill of "abc
			// " places it at 3, before the trailing space.
			edit.setSelection(edit.getText().toString().trim().length());
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		String result = edit.getText().toString();
		switch (type) {
		case 151:
			if (TextUtils.isEmpty(result)) {
				ToastUtils.show(context, "请输入新用户名");
				return;
			} else if (isSame(result, params, "用户名")) {
				return;
			}
			intent.putExtra("modify_response", result);
			break;
		case 154:
			if (TextUtils.isEmpty(result)) {
				ToastUtils.show(context, "请输入手机号");
				return;
			} else if (isSame(result, params, "手机号")) {
				return;
			} else if (!Utils.isMobileNO(result)) {
				ToastUtils.show(context, "手机号格式不正确");
				return;
			}
			intent.putExtra("modify_response", result);
			break;
		case 152:
			if (TextUtils.isEmpty(result)) {
				ToastUtils.show(context, "请输入身份证");
				return;
			} else if (isSame(result, params, "身份证")) {
				return;
			} else if (!IDCardUtils.validateCard(result)) {
				ToastUtils.show(context, "身份证格式不正确");
				return;
			}
			intent.putExtra("modify_response", result);
			break;
		case 153:
			// The address click is logged before validation, so empty or unchanged submissions are
			// counted too.
			ClickStatisticsUtils.click(this, "j0207");
			if (TextUtils.isEmpty(result)) {
				ToastUtils.show(context, "请输入地址");
				return;
			} else if (isSame(result, params, "地址")) {
				return;
			}
			intent.putExtra("modify_response", result);
			break;
		// Contact codes 156–158 get only this emptiness check, with no phone or ID format
		// validation.
		default:
			if (TextUtils.isEmpty(result)) {
				ToastUtils.show(context, "不能为空哦~");
				return;
			}
			break;
		}
		// The is_contact extra, not the field code, picks which endpoint receives the value.
		if (isContact) {
			updateContact();

		} else {
			updateUser();
		}

	}

	private boolean isSame(String newStr, String oldStr, String showMessage) {
		boolean same = false;
		// Uses exact string equality, so any difference in spacing or case counts as a change.
		if (newStr.equals(oldStr)) {
			ToastUtils.show(context, showMessage + "相同");
			same = true;
		}
		return same;
	}

	private void updateContact() {
		Map<String, Object> hmap = RequestManager.generalizeBaseParams(context);
		hmap.put("id", contactId);
		// The field name and its new value are sent as a pair under the keys "filedName" and
		// "filedValue".
		hmap.put("filedName", contactType);
		hmap.put("filedValue", edit.getText().toString());
		hmap.put("Version", UserDataManager.getUserDataVersion(context)
				.getI_version());
		DESJsonObjectRequest jsonObjectRequest = RequestManager
				.getJsonStringRequest("/index.php/Insured/modifyInsured", hmap,
						new RequestListener<JSONObject>() {
							@Override
							public void onErrorResponse(VolleyError error) {
								super.onErrorResponse(error);
								// Any network error closes the screen without calling setResult,
								// so the caller receives RESULT_CANCELED.
								finish();
							}

							@Override
							public void onResponse(JSONObject response) {
								if (SystemUtils.dealResponse(context,
										"/index.php/Insured/modifyInsured", response,
										2)) {
									dealResult(response);
								} else {
									// When dealResponse rejects the response, only the progress
									// dialog is closed and the screen stays open for another try.
									ProgressDialogUtil.close();
								}
							}
						});
		RequestManager.addRequest(this, jsonObjectRequest, "");

	}

	protected void updateUser() {
		Map<String, Object> hmap = RequestManager.generalizeBaseParams(context);
		hmap.put("type", modifyType);
		hmap.put("value", edit.getText().toString());
		DESJsonObjectRequest jsonObjectRequest = RequestManager
				.getJsonStringRequest("/user/editInfo", hmap,
						new RequestListener<JSONObject>() {
							@Override
							public void onErrorResponse(VolleyError error) {
								ProgressDialogUtil.close();
								super.onErrorResponse(error);
								finish();
							}

							@Override
							public void onResponse(JSONObject response) {
								super.onResponse(response);
								if (SystemUtils.dealResponse(context,
										"/user/editInfo", response,
										-1)) {
									dealResult(response);
								}
							}
						});
		RequestManager.addRequest(this, jsonObjectRequest, "");

	}

	private void dealResult(JSONObject response) {
		Intent intent = new Intent();
		switch (type) {
		case 151:
			// Profile edits return the value read back from the server's "data" object under the
			// field's key; contact edits return the text just typed.
			intent.putExtra("modify_response", parseValue(response, "CName"));
			break;
		case 152:
			intent.putExtra("modify_response", parseValue(response, "IDCard"));
			break;
		case 153:
			intent.putExtra("modify_response", parseValue(response, "Address"));
			break;
		case 156:
			intent.putExtra("modify_response", edit.getText().toString());
			break;
		case 157:
			intent.putExtra("modify_response", edit.getText().toString());
			break;
		case 158:
			intent.putExtra("modify_response", edit.getText().toString());
			break;
		}
		// Code 154 has no case above, so its result carries only newVersion, read from the
		// top-level "Version".
		intent.putExtra("newVersion", JsonUtil.getInt(response, "Version"));
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Returns "" when "data" or the key is missing, because every exception is caught and only
	 * printed.
	 */
	public String parseValue(JSONObject object, String key) {
		String string = "";
		try {
			JSONObject tObject = object.getJSONObject("data");
			string = tObject.getString(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return string;
	}

}
