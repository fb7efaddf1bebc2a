/*
 * Hosts the web page for binding a medical insurance card when the user is logged in, and for
 * querying a card balance when not. Page scripts send messages to mHandler, which reads a JSON
 * string holding a "callback" name and "params". It forwards the params to the server and later
 * calls that named JavaScript function with a JSON reply. The query flow remembers the searched
 * account name and city, so openLoginPage can prefill the login screen. A result of RESULT_OK from
 * that login screen closes this activity.
 */
package com.priralio.system.medical;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.priralio.system.base.BaseOperateActivity;
import com.priralio.system.bean.FundCitiesBean;
import com.priralio.system.control.listener.RequestCallback;
import com.priralio.system.corepage.core.CoreSwitchBean;
import com.priralio.system.data.Medical;
import com.priralio.system.data.StartUpDataManager;
import com.priralio.system.login.LoginActivity;
import com.priralio.system.model.DataManager;
import com.priralio.system.model.LocalManager;
import com.priralio.system.model.UserDataManager;
import com.priralio.system.receiver.AsyncService;
import com.priralio.system.tools.medical.agency.MedicalAgencyActivity;
import com.priralio.system.utils.JsonUtil;
import com.priralio.system.utils.SharePreferenceUtils;
import com.priralio.system.utils.SystemUtils;
import com.priralio.system.utils.ToastUtils;
import com.priralio.system.utils.Utils;
import com.priralio.system.view.utils.DialogUtils;
import com.priralio.system.volley.tool.DESJsonObjectRequest;
import com.priralio.system.volley.tool.RequestListener;
import com.priralio.system.volley.tool.RequestManager;
import com.priralio.system.utils.Constants;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddOrSearchMedicalActivity extends BaseOperateActivity {

	private static final String TAG = "BXDD/AddOrSearchMedicalActivity";
	private String mAddMedicalCallBack;
	/**
	 * Returned by getHandler(); the page's script messages reach the switch in initHandler through
	 * it.
	 */
	private Handler mHandler;
	private String mQueryMedicalCallBack;
	private boolean isChangeCity = false;
	private String mSearchedCity;
	private String mSearchedAccuntName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mVerifycodeType = "2";
		initHandler();
		super.onCreate(savedInstanceState);
	}

	/**
	 * mFromWhat and mNotifyListener are assigned from a static method, so they are static and
	 * shared by every instance. A later launch replaces the listener and origin of an earlier one.
	 */
	public static void JSStartAddMedical(Context context, String fromWhat, RequestCallback notifyLisener){
		mFromWhat = fromWhat; 
		mNotifyListener = notifyLisener;
		Intent mIntent = new Intent(context, AddOrSearchMedicalActivity.class);
		mIntent.putExtra("intent_webview_title", "绑定医保卡");
		mIntent.putExtra("intent_type",  "medicalAdd");
		context.startActivity(mIntent);
	}


	private void initHandler() {
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case Constants.MSG_JS_OPENQUERYAPGE:
					// Downloads the "how to query" page for the current city, then opens the local
					// copy in a new web view.
					AsyncService.downloadHtml(context, currentCity, "medicalHowToQuery", new AsyncService.Listener() {

						@Override
						public void success(String fileName) {
							// The success and showLoading callbacks post their dialog and
							// navigation work through runOnUiThread.
							runOnUiThread(new Runnable() {								
								@Override
								public void run() {
									DialogUtils.dismissDialog();
									String filePath = LocalManager.getHtmlPath("medicalHowToQuery", currentCity);
									gotoHowToQeury(filePath);
								}
							});							
						}

						@Override
						public void failed(int errorCode) {
							DialogUtils.dismissDialog();
							ToastUtils.show(context, "获取数据失败");
						}

						@Override
						public void showLoading() {
							runOnUiThread(new Runnable() {								
								@Override
								public void run() {
									DialogUtils.showLoadingDialog(context);
								}
							});							
						}
					});					
					break;
				case Constants.MSG_JS_ADDMEDICAL://添加医保
					// msg.obj must be a JSON string such as {"callback":"fn","params":{...}}. If
					// "callback" or "params" is missing, a JSONException is only logged and no
					// request is sent.
					if (msg.obj != null) {
						try {
							JSONObject object = new JSONObject(msg.obj.toString());
							// The callback name is kept in a field because addMedicalCallback
							// needs it after the network reply arrives.
							mAddMedicalCallBack = object.getString("callback");
							JSONObject params = object.getJSONObject("params");
							Map<String, Object> map = new HashMap<String, Object>();
							Iterator<String> it = params.keys();
							// Every param is copied as-is. addMedicalCard then overwrites the
							// session keys, so the page cannot supply its own Uid, sKey, City or
							// Version.
							while (it.hasNext()) {
								String key = it.next();
								map.put(key, params.get(key));
							}
							addMedicalCard(map);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
				case Constants.MSG_JS_QUERYMEDICAL://查询医保卡
					if (msg.obj != null) {
						try {
							JSONObject object = new JSONObject(msg.obj.toString());
							mQueryMedicalCallBack = object.getString("callback");
							JSONObject params = object.getJSONObject("params");
							Map<String, Object> map = new HashMap<String, Object>();
							Iterator<String> it = params.keys();
							while (it.hasNext()) {
								String key = it.next();
								map.put(key, params.get(key));
							}
							// The account name is read after mQueryMedicalCallBack is stored. If
							// "AccountName" is absent, the callback name stays set but the query
							// is never sent.
							mSearchedAccuntName = params.getString("AccountName");
							queryMedical(map);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
				default:
					break;
				}
			}
		};
	};

	/**
	 * 查询医保卡跳转查询方法
	 * @param filePath
	 */
	private void gotoHowToQeury(String filePath) {
		CoreSwitchBean bean = DataManager.createWebCoreSwitchBean("HowToQueryViewPage", 
				filePath, "医保卡查询方法");
		startActivity(bean);
	}

	/**
	 * @param map
	 *  添加医保卡
	 */
	private void addMedicalCard(Map<String, Object> map) {
		// Identifies the logged-in user through the stored uid and session key. A uid of 0 is sent
		// if none is stored.
		map.put("Uid", SharePreferenceUtils.readInt(context, "user_uid", 0));
		map.put("sKey", SharePreferenceUtils.readString(context, "user_skey"));
		map.put("cKey", "YOUR_CKEY");
		map.put("City", currentCity);
		map.put("Version", UserDataManager.getUserDataVersion(context).getM_version());
		DESJsonObjectRequest jsonObjectRequest = RequestManager
				.getJsonStringRequest(
						"/medical/add",
						map,
						new RequestListener<JSONObject>() {

							@Override
							public void onResponse(JSONObject arg0) {
								super.onResponse(arg0);
								// The status is read before dealResponse. The page then gets the
								// server status whether or not the bind succeeded.
								int status = JsonUtil.getInt(arg0,"status");
								// On success, the card is saved locally through Medical.add. A
								// launcher that supplied a listener then gets
								// {"id":Mid,"account":AccountName}.
								if (SystemUtils.dealResponse(context, null, arg0, 1)) {
									JSONObject data = JsonUtil.getObject(arg0, "data");
									Medical medical = new Medical();
									medical.add(data, true);
									if (mNotifyListener != null) {
										JSONObject obj = new JSONObject();
										try {
											obj.put("id", JsonUtil.getInt(data,"Mid"));
											obj.put("account", JsonUtil.getValue(data,"AccountName"));
										} catch (Exception e) {
											e.printStackTrace();
										}
										mNotifyListener.onSuccess(obj.toString());
									}
								}
								// Runs for every response. The image URL and cid come from "data"
								// and may be empty when the request failed.
								addMedicalCallback(status, JsonUtil.getValue(JsonUtil.getObject(arg0, "data"), "url"), 
										JsonUtil.getValue(JsonUtil.getObject(arg0, "data"), "cid"));
							}

							@Override
							public void onErrorResponse(VolleyError arg0) {
								super.onErrorResponse(arg0);
								// A network error is reported to the page as status -1 with empty
								// image and cid.
								addMedicalCallback(-1, "", "");
							}
						});
		RequestManager.addRequest(null, jsonObjectRequest, "");
	}

	/**
	 * 添加医保卡回调
	 * @param status
	 */
	private void addMedicalCallback(int status, String data, String cid){
		// Without a stored callback name there is no page function to call, so nothing is sent.
		if(TextUtils.isEmpty(mAddMedicalCallBack)) return;
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("status", status);
		result.put("image", data);
		result.put("cid", cid);
		JSONObject object = new JSONObject(result);
		// The JSON is put inside a single-quoted JavaScript string, so single quotes are handled
		// by moveSingleQuotes. With callback "onAdd" this gives
		// javascript:onAdd('{"status":1,"image":"...","cid":"..."}').
		String callback = String.format("javascript:%s('%s')", mAddMedicalCallBack, Utils.moveSingleQuotes(object.toString()));
		mWebView.loadUrl(callback);
	}

	@Override
	protected String H5Activity() {
		// Chooses the page by login state: the add page when logged in, the query page otherwise.
		return application.isLogin?"MedicalAddPage":"MedicalQueryPage";
	}

	@Override
	protected void changeCity() {
		// Reloads the current page type for the newly chosen city.
		AsyncService.downloadHtml(context, currentCity, mType, new AsyncService.Listener() {			
			@Override
			public void success(final String filePath) {
				runOnUiThread(new Runnable() {							
					@Override
					public void run() {
						DialogUtils.dismissDialog();
						String url = filePath;
						// Adds the origin passed to JSStartAddMedical. For example, file path
						// "p.html" and origin "home" load "p.html?from=home".
						if (!TextUtils.isEmpty(mFromWhat)) {
							url = url + "?from=" + mFromWhat;
						}
						mWebView.loadUrl(url);
					}
				});							
			}

			@Override
			public void failed(int errorCode) {
				DialogUtils.dismissDialog();
				ToastUtils.show(context, "获取数据失败");
			}

			@Override
			public void showLoading() {
				runOnUiThread(new Runnable() {								
					@Override
					public void run() {
						DialogUtils.showLoadingDialog(context);
					}
				});							
			}
		});	
	}

	@Override
	protected boolean isCitySurport(String city) {
		// A city counts as supported when DataManager returns non-empty info for it with type 1.
		return !TextUtils.isEmpty(DataManager.getDefaultCityInfo(city, 1));
	}

	
	/**
	 * 查询医保回调
	 * @param result
	 */
	private void queryMedicalCallback(JSONObject result){
		if(TextUtils.isEmpty(mQueryMedicalCallBack)) return;
		Map<String, Object> map = new HashMap<String, Object>();
		// A null result means the request failed. The page then gets status -1 and an empty data
		// string.
		if(result == null){
			map.put("status", -1);
			map.put("data", "");
			JSONObject object = new JSONObject(map);
			String callback = String.format("javascript:%s('%s')", mQueryMedicalCallBack, Utils.moveSingleQuotes(object.toString()));
			mWebView.loadUrl(callback);
		} else {
			map.put("status", JsonUtil.getInt(result,"status"));
			// RemainSum is parsed to a float when a "data" object exists, else 0f. The raw data
			// object is also passed so the page can read other fields.
			map.put("RemainSum", JsonUtil.getObject(result, "data") != null ? 
					Utils.string2Float(JsonUtil.getValue(JsonUtil.getObject(result, "data"), "RemainSum")) : 0f); 
			map.put("data", JsonUtil.getObject(result, "data"));
			JSONObject object = new JSONObject(map);
			String callback = String.format("javascript:%s('%s')", mQueryMedicalCallBack, Utils.moveSingleQuotes(object.toString()));
			mWebView.loadUrl(callback);
		}
	}
	
	/**
	 * @param map
	 * 未登录查询医保卡余额
	 */
	private void queryMedical(final Map<String, Object> map){
		// Sends no Uid or sKey, so the balance can be queried without logging in.
		map.put("cKey", "YOUR_CKEY");
		map.put("City", currentCity);
		// Remembered together with the account name so openLoginPage can offer to bind this card
		// after login.
		mSearchedCity = currentCity;
		DESJsonObjectRequest jsonObjectRequest = RequestManager.getJsonStringRequest(
				"/medical/getInfoNoLogin", 
				map, 
				new RequestListener<JSONObject>(){

					@Override
					public void onResponse(JSONObject arg0) {
						super.onResponse(arg0);
						queryMedicalCallback(arg0 == null ? null : arg0);
					}

					@Override
					public void onErrorResponse(VolleyError arg0) {
						super.onErrorResponse(arg0);
						queryMedicalCallback(null);
						// Clearing both after a failure keeps openLoginPage from prefilling a card
						// that was never found.
						mSearchedCity = "";
						mSearchedAccuntName = "";
					}

				});
		RequestManager.addRequest(null, jsonObjectRequest, "");
	}

	@Override
	protected Handler getHandler() {
		return mHandler;
	}

	@Override
	protected List<FundCitiesBean> getCityList() {
		return StartUpDataManager.getInstance().get("medicalCities");
	}

	@Override
	protected boolean needMedicalShowSplash() {
		// Shows the logged-in splash only once: the stored flag is set the first time true is
		// returned.
		if(application.isLogin && !SharePreferenceUtils.readBoolean(context, "isMedical_showSplash", false)){
			SharePreferenceUtils.keepContent(context, "isMedical_showSplash", true);
			return true;
		}
		return false;
	}

	@Override
	protected boolean needMedicalSearchSplash() {
		// Same one-time rule for the logged-out search splash, using its own flag.
		if(!application.isLogin && !SharePreferenceUtils.readBoolean(context, "isMedical_search_showSplash", false)){
			SharePreferenceUtils.keepContent(context, "isMedical_search_showSplash", true);
			return true;
		}
		return false;
	}

	@Override
	protected boolean needFundationSearchSplash() {
		return false;
	}
	

	@Override
	protected void openNearby() {
		Intent intent = new Intent(context, MedicalAgencyActivity.class);
		startActivity(intent);
	}

	@Override
	protected void openLoginPage() {
		application.isLoginFromMFI = true;
		Intent intent = new Intent(context, LoginActivity.class);
		// Card details are passed only when both the name and the city from the last query are
		// present. Otherwise the login screen opens empty.
		if(!TextUtils.isEmpty(mSearchedAccuntName) && !TextUtils.isEmpty(mSearchedCity)){
			Bundle b = new Bundle();
			b.putString("bundle_params_medical_name", mSearchedAccuntName);
			b.putString("bundle_params_medical_city", mSearchedCity);
			b.putString("bundle_params_type", "medical");
			intent.putExtra("bundle", b);
		}
		// Request code 1; onActivityResult does not check the code, and any RESULT_OK closes this
		// activity.
		startActivityForResult(intent, 1);
	}

	@Override
	protected boolean needFundationSplash() {
		return false;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == RESULT_OK){
			finish();
		}
	}
}
