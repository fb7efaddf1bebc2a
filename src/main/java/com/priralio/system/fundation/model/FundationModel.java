/*
 * Supplies data for the fund screen. It reads the locally stored fund list, fetches a picture
 * verification code through DataGetor, and refreshes one fund over the network at /fund/refresh
 * through RequestManager. refreshFundItem reports each reply on one RequestCallback in one of
 * three ways: onSuccess(null) after writing the reply's data into the local Fund store,
 * onSuccess(Bundle) when the server demands verification, or onFailed with a message.
 */
package com.priralio.system.fundation.model;

import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.priralio.system.application.BXDDApplication;
import com.priralio.system.bean.FundBean;
import com.priralio.system.control.listener.RequestCallback;
import com.priralio.system.data.Fund;
import com.priralio.system.fundation.presenter.FundationPresenter;
import com.priralio.system.utils.JsonUtil;
import com.priralio.system.utils.SystemUtils;
import com.priralio.system.volley.tool.DataGetor;
import com.priralio.system.volley.tool.RequestListener;
import com.priralio.system.volley.tool.RequestManager;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FundationModel {

	public List<FundBean> getFundData() {
		return new Fund().getList();
	}

	/**
	 * 从网络获取图片验证码
	 * @param city
	 * @param Fid
	 * @param listener
	 */
	public void getPicCodeFromWeb(String city, String Fid , RequestCallback listener) {
		DataGetor.getVerifyCode("1", city, Fid, listener);
	}

	/**
	 * 刷新基金数据
	 * @param params
	 * @param listener
	 */
	public void refreshFundItem(Map<String, Object> params,final RequestCallback listener) {
		String path = "/fund/refresh";
		Request<JSONObject> request = RequestManager.getJsonStringRequest(path, params, new RequestListener<JSONObject>() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				super.onErrorResponse(error);
				listener.onFailed(SystemUtils.getVolleyErrorToast(error));
			}
			
			@Override
			public void onResponse(JSONObject json) {
				super.onResponse(json);
				// The status is read before the success check and is used only by the two branches
				// after it. Status 30017 maps to the picture-code-plus-password check, and 30013
				// and 30014 map to the picture-code check.
				int status = SystemUtils.getResponseStatus(BXDDApplication.getApplication(), json,3);
				if(SystemUtils.isSuccess(json)){
					new Fund().update(JsonUtil.getObject(json, "data"), "Gid");
					listener.onSuccess(null);
				}else if (30014 == status || 30013 == status || 30017 == status) {
					String cid = com.priralio.system.http.JsonUtil.getVerifyCode(json, "cid");
					String url = com.priralio.system.http.JsonUtil.getVerifyCode(json, "url");
					// The Bundle carries the three keys the presenter reads back: cid, url and
					// checkType.
					Bundle bundle = new Bundle(2);
					bundle.putString("cid", cid);
					bundle.putString("url", url);
					if (30017 == status) {
						//密码验证码
						bundle.putInt("checkType", FundationPresenter.CHECK_PIC_CODE_AND_PASSWORD);
					}else {
						//图形验证码
						bundle.putInt("checkType", FundationPresenter.CHECK_PIC_CODE);
					}
					listener.onSuccess(bundle);
				}else{
					// Any other status becomes a message looked up by this path and the status as
					// text. For example, status 500 is looked up as (/fund/refresh, "500").
					listener.onFailed(SystemUtils.getErrorMsg("/fund/refresh", status+""));
				}
			}
		});
		RequestManager.addRequest(request, "");
	}

}
