/*
 * Interprets server responses, given as a BaseBean or a JSONObject, by deciding success from a
 * status or code field. Depending on the overload, it can show a toast with error text looked up
 * by URL and status. It can also write the data version the response reports for a module onto the
 * stored User through UserDataManager. The same version write happens in getResponseStatus.
 * Smaller helpers build Volley error text and log request parameters in key order.
 */
package com.priralio.system.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.VolleyError;
import com.priralio.system.base.BaseBean;
import com.priralio.system.greendao.database.User;
import com.priralio.system.http.JsonUtil;
import com.priralio.system.model.UserDataManager;
import com.priralio.system.volley.tool.ErrorMsgUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统通用方法
 * 
 */
public class SystemUtils {

	public static final String RESPONSE_ERROR_CODE = "10016";
	public static final String RESPONSE_ERROR_MORE = "10010";
	public static final String RESPONSE_ERROR_CONTINUE = "10105";
	public static final String RESPONSE_OUT_NUM = "10205";
	public static final String RESPOND_SUCCESS = "1";
	private SystemUtils() {
	}

	// 模块version
	public static final int UPDATE_M_VERSION = 1;
	public static final int UPDATE_C_VERSION = 2;
	public static final int UPDATE_F_VERSION = 3;
	public static final int UPDATE_I_VERSION = 4;
	public static final int UPDATE_H_VERSION = 5;
	public static final int UPDATE_N_VERSION = 6;
	public static final int UPDATE_CA_VERSION = 7;
	public static final int UPDATE_NONE = -1;

	/**
	 * An empty status returns false before anything else happens. Otherwise the version is
	 * recorded whatever the status is, and only status "1" counts as success; any other status
	 * goes to dealErrorToast.
	 */
	public static boolean dealResponse(Context context, String url,
			BaseBean bean, int module) {
		boolean result = false;
		if (bean == null || TextUtils.isEmpty(bean.status)) {
			return result;
		}
		updateVersion(module, bean.Version, context);
		if (RESPOND_SUCCESS.equals(bean.status)) {
			result = true;
		} else {
			dealErrorToast(context, url, bean.status);
		}
		return result;
	}

	public static boolean dealResponse(Context context, String url,
			JSONObject bean, int module) {
		boolean result = false;
		if (bean == null) {
			return result;
		}
		try {
			// A missing or non-integer "status" throws, so the method returns false and skips the
			// version update.
			int code = bean.getInt("status");
			if (1 == code) {
				result = true;
			}
			// This runs even when the status is 1, so whether a toast appears depends on what
			// ErrorMsgUtil returns for that url and status.
			dealErrorToast(context, url, code + "");
			// This overload reads "Version" with a capital V, while the overload below reads
			// lower-case "version".
			if (bean.has("Version")) {
				updateVersion(module, bean.getInt("Version"), context);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static boolean dealResponse(Context context, JSONObject bean,
			int module) {
		boolean result = false;
		if (bean == null) {
			return result;
		}
		try {
			Object code = JsonUtil.getValue(bean, "code");
			Object status = JsonUtil.getValue(bean, "status");
			// Either field is enough for success: {"code":"0","status":"5"} passes on code, and
			// {"status":"1"} passes on status.
			if ((code != null && Utils.String2Int(code.toString()) == 0)
					|| (status != null && Utils.String2Int(status.toString()) == 1)) {
				result = true;
			}
			// No toast is shown here; only the version is recorded, and only when the key is
			// present.
			if (bean.has("version")) {
				updateVersion(module, bean.getInt("version"), context);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static boolean isSuccess(BaseBean bean) {
		return bean != null && RESPOND_SUCCESS.equals(bean.status);
	}

	public static boolean isSuccess(JSONObject json) {
		boolean result = false;
		if (json == null) {
			return result;
		}
		Object code = JsonUtil.getValue(json, "code");
		Object status = JsonUtil.getValue(json, "status");
		if ((code != null && Utils.String2Int(code.toString()) == 0)
				|| (status != null && Utils.String2Int(status.toString()) == 1)) {
			result = true;
		}
		return result;
	}
	
	public static int getResponseStatus(Context context, JSONObject bean,
			int module) {
		int status = 0;
		if (bean == null) {
			return status;
		}
		try {
			// The version is read first, so a response without "Version" throws before status is
			// read and the method returns 0.
			updateVersion(module, bean.getInt("Version"), context);
			status = bean.getInt("status");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return status;
	}

	/**
	 * 获取Error的提示语并弹出
	 * 
	 * @param url
	 *            接口地址
	 * @param status
	 *            请求返回状态
	 */
	public static void dealErrorToast(Context context, String url, String status) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		String errorMsg = ErrorMsgUtil.getInstance().getErrorMsg(url, status)
				.trim();
		// An error message containing the login check-code text is replaced by a generic prompt to
		// log in again.
		if (!TextUtils.isEmpty(errorMsg)
				&& errorMsg.contains("登录状态效验码错误")) {
			ToastUtils.show(context, "登录状态错误，请重新登录");
		} else if (!TextUtils.isEmpty(errorMsg)) {
			ToastUtils.show(context, errorMsg);
		}
	}

	/**
	 * VolleyError 的提示语
	 * 
	 */
	public static String getVolleyErrorToast(VolleyError error) {
		String errorStr = "服务器错误";
		if (null != error) {
			// Only a string form containing "timeout" gives the timeout text; a null or any other
			// error gives the server-error text.
			if (error.toString().contains("timeout")) {
				errorStr = "网络连接超时，请检查您的网络";
			}
		}
		return errorStr;
	}

	/**
	 * 获取Error的提示语
	 * 
	 * @param url
	 *            接口地址
	 * @param status
	 *            请求返回状态
	 */
	public static String getErrorMsg(String url, String status) {
		return ErrorMsgUtil.getInstance().getErrorMsg(url, status).trim();
	}

	/** 打印参数,按key排序打印 */
	public static void printParams(Map<String, Object> map) {
		// Keys are sorted so the log order is stable; map must not be null.
		Collection<String> keyset = map.keySet();
		List<String> list = new ArrayList<String>(keyset);
		Collections.sort(list);
		for (int i = 0; i < list.size(); i++) {
			Log.d("AKTEST",
					"key键---值: " + list.get(i) + "="
							+ map.get(list.get(i)));
		}
	}

	public static void updateVersion(int module, int version, Context context) {
		// A negative version leaves the stored user untouched.
		if (version < 0) {
			return;
		}
		User user = UserDataManager.getUserDataVersion(context);
		switch (module) {
		case UPDATE_M_VERSION:
			user.setM_version(version);
			break;
		case UPDATE_C_VERSION:
			user.setI_version(version);
			break;
		case UPDATE_F_VERSION:
			user.setF_version(version);
			break;
		case UPDATE_I_VERSION:
			user.setP_version(version);
			break;
		case UPDATE_H_VERSION:
			user.setH_version(version);
			break;
		case UPDATE_N_VERSION:
			user.setN_version(version);
			break;
		case UPDATE_CA_VERSION:
			user.setC_version(version);
			break;
		}
		UserDataManager.updateUserVersion(context, user);
	}
}
