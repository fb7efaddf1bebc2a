/*
 * Builds policy progress maps with an in-progress list under key 0 and a finished list under key
 * 1, from two sources. One path sends the psId keys of the locally stored query record to the
 * PolicyQuery check endpoint and splits the returned items by status, taking company names from
 * that same record. The other path reads the family insurance picture JSON from the database,
 * matches each entry's UPid against local insurance beans, and buckets entries by UPid and
 * surviveStatus. getFamilyPolicyFromWeb refreshes that stored data first and then returns the same
 * kind of map.
 */
package com.priralio.system.insurance.model;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.priralio.system.application.BXDDApplication;
import com.priralio.system.base.BaseModel;
import com.priralio.system.bean.InsuranceBean;
import com.priralio.system.bean.SchedulePolicyBean;
import com.priralio.system.control.listener.RequestCallback;
import com.priralio.system.data.Policy;
import com.priralio.system.greendao.database.DBHelper;
import com.priralio.system.model.DataManager;
import com.priralio.system.utils.JsonUtil;
import com.priralio.system.utils.SystemUtils;
import com.priralio.system.volley.tool.RequestListener;
import com.priralio.system.volley.tool.RequestManager;
import com.priralio.system.volley.tool.UpdateRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc: 进度中心
 */
public class ScheduleCenterModel extends BaseModel {

	/**
	 * The keys of the query record are used as psIds. The result is null when there is no record
	 * and an empty array when the record has no keys.
	 */
	private JSONArray getPsIdArray() {
		JSONObject recordJson = DataManager.getInsuranceQueryRecord();
		if (recordJson != null) {
			Iterator<String> keys = recordJson.keys();
			JSONArray array = new JSONArray();
			while (keys.hasNext()) {
				String psId = keys.next();
				array.put(psId);
			}
			return array;
		}
		return null;
	}

	/**
	 * 从服务器获取保单进度信息
	 *
	 * @param listener
	 */
	public void getScheduleFromWeb(final RequestCallback listener) {
		JSONArray psIdArray = getPsIdArray();
		// A null or empty psId array fails at once with an empty message, and no request is sent.
		if (psIdArray != null && psIdArray.length() > 0) {
			Map<String, Object> params = RequestManager.generalizeBaseParams(BXDDApplication.getApplication());
			params.put("psId", psIdArray);
			RequestManager.addRequest(RequestManager.getJsonStringRequest("/index.php/PolicyQuery/checkInput", params, new RequestListener<JSONObject>() {

				@Override
				public void onResponse(JSONObject jsonObject) {
					super.onResponse(jsonObject);
					// A response that is not a success calls onFailed with an empty message.
					if (SystemUtils.isSuccess(jsonObject)) {
						listener.onSuccess(parseResult(jsonObject));
					} else {
						listener.onFailed("");
					}
				}

				@Override
				public void onErrorResponse(VolleyError volleyError) {
					super.onErrorResponse(volleyError);
					listener.onFailed(SystemUtils.getVolleyErrorToast(volleyError));
				}
			}), "");
		} else {
			listener.onFailed("");
		}
	}

	/**
	 * 解析服务器返回的数据，并封装成map
	 *
	 * @param object
	 * @return
	 */
	private Map<Integer, List<SchedulePolicyBean>> parseResult(JSONObject object) {
		// When the object is null, the data array is empty, or "data" is missing, the returned map
		// has neither key.
		Map<Integer, List<SchedulePolicyBean>> map = new HashMap<>(1);
		if (object == null) {
			return map;
		}
		try {
			JSONArray array = object.getJSONArray("data");
			if (array != null && array.length() > 0) {
				map = new HashMap<>();
				List<SchedulePolicyBean> processList = new ArrayList<>();
				List<SchedulePolicyBean> successList = new ArrayList<>();
				JSONObject recordJson = DataManager.getInsuranceQueryRecord();
				// 将其封装成类
				for (int i = 0; i < array.length(); i++) {
					JSONObject itemJson = array.getJSONObject(i);
					SchedulePolicyBean bean = new SchedulePolicyBean();
					// Appending "" turns a numeric or string status into text, for example the
					// number 50005 becomes "50005".
					String status = itemJson.get("status") + "";
					String psId = itemJson.getString("psId");
					bean.policyNum = JsonUtil.getValue(itemJson, "count");
					bean.overTime = JsonUtil.getValue(itemJson, "time");
					// An unknown psId gives an empty company name.
					bean.companyName = getCompanyNameByPsId(psId, recordJson);
					bean.type = 1;

					// Only status 50005 goes to the in-progress list with state 1. Every other
					// status value goes to the finished list with state 2.
					if ("50005".equals(status)) {
						// 入库中
						bean.state = 1;
						processList.add(bean);
					} else {
						// 入库成功
						bean.state = 2;
						successList.add(bean);
					}
					// 确保顺序一致
					Collections.sort(processList);
					Collections.sort(successList);
					map.put(0, processList);
					map.put(1, successList);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * 获取保险公司名
	 *
	 * @param psId
	 * @param recordJson
	 * @return
	 */
	private String getCompanyNameByPsId(String psId, JSONObject recordJson) {
		String companyName = "";
		try {
			if (recordJson == null) {
				return companyName;
			}
			// getJSONObject throws when psId is not in the record, and the catch returns "".
			companyName = recordJson.getJSONObject(psId).getString("companyName");
		} catch (JSONException e) {
			e.printStackTrace();
			return companyName;
		}
		return companyName;
	}

	/**
	 * 从sql中获取家庭保单信息
	 *
	 * @return
	 */
	public Map<Integer, List<SchedulePolicyBean>> getFamilyPolicy() {
		// Empty stored JSON gives null. A parse error gives null if it happens before the map is
		// created, or a map with no keys after that.
		String json = DBHelper.getInsuranceFamilyPic(BXDDApplication.getApplication());
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		Map<Integer, List<SchedulePolicyBean>> map = null;
		try {
			JSONObject jsonObject = new JSONObject(json);
			Iterator<String> iterator = jsonObject.keys();
			map = new HashMap<>();
			List<SchedulePolicyBean> processList = new ArrayList<>();
			List<SchedulePolicyBean> successList = new ArrayList<>();

			// The local policy list is loaded once and searched linearly for each entry.
			List<InsuranceBean> policyList = new Policy().getList(0);
			while (iterator.hasNext()) {
				SchedulePolicyBean bean = new SchedulePolicyBean();
				String thumb = iterator.next();
				JSONObject json1 = jsonObject.getJSONObject(thumb);
				String policyId = JsonUtil.getValue(json1, "UPid");
				int status = JsonUtil.getInt(json1, "surviveStatus");

				bean.type = 0;
				bean.bigUrl = JsonUtil.getValue(json1, "big");
				// An UPid of "null" skips the lookup, but the state check below tests only
				// emptiness, so such an entry gets state 2 with its policy fields left unset.
				if (!TextUtils.isEmpty(policyId) && !"null".equalsIgnoreCase(policyId)) {
					InsuranceBean policyBean = getPolicyIdByUPid(policyId, policyList);
					if (policyBean != null) {
						bean.policyID = policyBean.BXGSid;
						bean.bName = policyBean.BInsured;
						bean.insuranceID = policyBean.id;
					} else {
						bean.policyID = "";
						bean.bName = "";
						bean.insuranceID = "";
					}
				}

				bean.uploadTime = JsonUtil.get(json1, "AddTime") + "";
				Object object = JsonUtil.get(json1, "ProcessTime");
				// A missing ProcessTime becomes "".
				bean.overTime = object == null ? "" : object.toString();
				// For example, empty UPid with surviveStatus 3 gives state 3, which goes to the
				// finished list. Empty UPid with any other status gives state 1, which is in
				// progress. A non-empty UPid gives state 2.
				if (TextUtils.isEmpty(policyId)) {
					// 设置订单状态
					if (status == 3) {
						// 状态为3，保单已结束
						bean.state = 3;
					} else {
						bean.state = 1;
					}
				} else {
					bean.state = 2;
				}

				// 状态为1的数据放在进行中，其余放在已完成
				if (bean.state == 1) {
					processList.add(bean);
				} else {
					successList.add(bean);
				}
			}
			Collections.sort(processList);
			Collections.sort(successList);
			map.put(0, processList);
			map.put(1, successList);
			return map;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * 每次都是请求后台获取订单状态信息、并更新数据库
	 */
	public void getFamilyPolicyFromWeb(final RequestCallback callback) {
		// The switch does nothing, so every notification of any type calls onSuccess with the
		// freshly read map, which can be null.
		UpdateRequest.updateFamilyInsurancePolicy(new UpdateRequest.NotifyListener() {
			@Override
			public void notify(Integer type) {
				switch (type) {
					case 1:
						break;
				}
				callback.onSuccess(getFamilyPolicy());
			}
		});
	}

	/**
	 * 通过UPid获取对应的保单
	 *
	 * @param policyId   保单id
	 */
	private InsuranceBean getPolicyIdByUPid(String policyId, List<InsuranceBean> list) {
		// The method returns the first bean whose id equals policyId, or null when the list or
		// policyId is empty or nothing matches.
		if (list != null && list.size() > 0) {
			if (!TextUtils.isEmpty(policyId)) {
				for (int i = 0; i < list.size(); i++) {
					InsuranceBean bean = list.get(i);
					if (policyId.equals(bean.id)) {
						return list.get(i);
					}
				}
			}
		}
		return null;
	}
}
