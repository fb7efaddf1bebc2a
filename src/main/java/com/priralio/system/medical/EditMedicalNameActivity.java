/*
 * Lets the user rename a medical insurance card. The current name comes from the "Name" intent
 * extra and the card from "Mid". Tapping the right-hand text sends the new name to the server.
 * When the server accepts it, the local Medical record is updated and the screen closes.
 */
package com.priralio.system.medical;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.VolleyError;
import com.priralio.system.R;
import com.priralio.system.base.BaseActivity;
import com.priralio.system.data.Medical;
import com.priralio.system.model.UserDataManager;
import com.priralio.system.utils.SystemUtils;
import com.priralio.system.utils.ToastUtils;
import com.priralio.system.view.utils.ClearableEditText;
import com.priralio.system.volley.tool.DESJsonObjectRequest;
import com.priralio.system.volley.tool.RequestListener;
import com.priralio.system.volley.tool.RequestManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EditMedicalNameActivity extends BaseActivity {
	private static final String TAG = "BXDD/EditMedicalNameActivity";
	private ClearableEditText etChangeName;
	private int mid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_medical_name);
		setLeft(true, true, "编辑医保卡姓名");
		setRight("完成", this);
		etChangeName = (ClearableEditText) findViewById(R.id.et_change_name);
		// The cursor is moved to the end of the prefilled name so typing appends to it.
		etChangeName.setText(getIntent().getStringExtra("Name"));
		etChangeName.setSelection(etChangeName.length());
		enableSystemBarTint();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_text:
			changeName();
			break;
		}
	}

	/**
	 * The name must be non-empty and different from the "Name" extra, or a toast is shown and
	 * nothing is sent.
	 */
	public void changeName() {
		String mName = etChangeName.getText().toString();
		String oldName = getIntent().getStringExtra("Name");
		if(TextUtils.isEmpty(mName)){
			ToastUtils.show(context, "用户名不能为空");
			return;
		}else if(mName.equals(oldName)){
			ToastUtils.show(context, "用户名相同");
			return;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		// Mid defaults to 0 if the extra is missing, and that value is still sent.
		mid = getIntent().getIntExtra("Mid", 0);
		map.put("Uid", UserDataManager.getUserID(context));
		map.put("sKey", UserDataManager.getSKey(context));
		map.put("cKey", "YOUR_CKEY");
		map.put("Mid", mid);
		map.put("Name", mName);
		map.put("Version", UserDataManager.getUserDataVersion(context).getM_version());
		DESJsonObjectRequest jsonObjectRequest = RequestManager
				.getJsonStringRequest(
						"http://www.insurance-app.example/medical/editName",
						map,
						new RequestListener<JSONObject>() {

							@Override
							public void onResponse(JSONObject arg0) {
								super.onResponse(arg0);
								// The local copy is updated only after dealResponse accepts the
								// reply. The row is matched by Mid and only its Name column is
								// set, so local data always follows the server.
								if (SystemUtils.dealResponse(context, "http://www.insurance-app.example/medical/editName", arg0, 1)) {
									new Medical().update(new String[] { "Mid" }, new Object[] { mid },
											new String[] { "Name" }, new Object[] { mName });
									finish();
								}
							}

							@Override
							public void onErrorResponse(VolleyError arg0) {
								super.onErrorResponse(arg0);
							}

						});
		// Passing this activity and a "修改中..." message lets RequestManager show progress while the
		// rename is sent.
		RequestManager.addRequest(this, jsonObjectRequest, "", "修改中...");
	}
}
