/*
 * Requests the claim page URL from the claims sign endpoint and reports it through a callback. On
 * success, the url string inside the data object goes to onSuccess. A failure status is mapped to
 * a message for onFailed. Network errors pass the Volley error message instead.
 */
package com.priralio.system.insurance.model;

import com.android.volley.VolleyError;
import com.priralio.system.application.BXDDApplication;
import com.priralio.system.control.listener.RequestCallback;
import com.priralio.system.utils.JsonUtil;
import com.priralio.system.utils.SystemUtils;
import com.priralio.system.volley.tool.RequestListener;
import com.priralio.system.volley.tool.RequestManager;

import java.util.Map;

import org.json.JSONObject;

public class InsuranceModel{

	/**
	 * 获取理赔H5地址
	 *
	 * @param listener
	 */
	public void getClaimUrl(final RequestCallback listener) {
		Map<String, Object> hmap = RequestManager.generalizeBaseParams(BXDDApplication.getApplication());
		RequestManager.addRequest(RequestManager.getJsonStringRequest("/index.php/SettlementOfClaims/sign", hmap, new RequestListener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObject) {
				super.onResponse(jsonObject);
				if (SystemUtils.isSuccess(jsonObject)) {
					String url = JsonUtil.getValue(JsonUtil.getObject(jsonObject, "data"), "url");
					listener.onSuccess(url);
				} else {
					int status = JsonUtil.getInt(jsonObject, "status");
					String failToast = "请求失败！";
					// Only statuses 50001 and 50002 get their own re-login messages. For example,
					// status 50002 yields the login-expired text, and any other status keeps the
					// generic failure text set above.
					switch (status) {
						case 50001:
							failToast = "客户校验失败，请重新登陆";
							break;
						case 50002:
							failToast = "登录过期，请重新登陆";
							break;
						default:
							break;
					}
					listener.onFailed(failToast);
				}
			}

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				super.onErrorResponse(volleyError);
				listener.onFailed(SystemUtils.getVolleyErrorToast(volleyError));
			}
		}), "");
	}

}
