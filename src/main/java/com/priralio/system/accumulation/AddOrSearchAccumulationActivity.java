/*
 * Hosts the web page for adding a fund (logged in) or querying one without login, on top of
 * BaseOperateActivity. Page actions arrive as messages on mHandler: open the how-to page, run a
 * query, or report a successful add. A query takes params and a callback name from the message and
 * adds the current city. It posts to /fund/getInfoNoLogin and calls the named JavaScript function
 * with status, remainSum and data. The query params are kept in mSearchParams and passed to the
 * login page, and are cleared when a query fails.
 */
package com.priralio.system.accumulation;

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
import com.priralio.system.data.StartUpDataManager;
import com.priralio.system.login.LoginActivity;
import com.priralio.system.model.DataManager;
import com.priralio.system.model.LocalManager;
import com.priralio.system.receiver.AsyncService;
import com.priralio.system.tools.FundAgencyActivity;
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

/**
 * 公积金添加/查询界面
 */
public class AddOrSearchAccumulationActivity extends BaseOperateActivity{

	private static final String TAG = "BXDD/AddOrSearchAccumulationActivity" ;
	private Handler mHandler;
	/**
	 * Name of the page's JavaScript function that receives the query result.
	 */
	protected String mQueryFundCallBack;
	/**
	 * The last query's params as a JSON string with City set; cleared when the query fails.
	 */
	private String mSearchParams; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both are done before super.onCreate, so the verify-code type and handler already exist
		// during the base class's setup.
		mVerifycodeType = "1";
		initHandler();
		super.onCreate(savedInstanceState);
	}
	
	
	/**
	 * 启动绑定公积金页面
	 */
	public static void JSStartAddFund(Context context,String fromWhat,RequestCallback notifyLisener) {
		// Static fields are set before launch so the new instance sees them; a later call replaces
		// the earlier listener.
		mFromWhat = fromWhat;
		mNotifyListener = notifyLisener;
		Intent intent = new Intent(context, AddOrSearchAccumulationActivity.class);
		intent.putExtra("intent_webview_title", "绑定公积金");
		intent.putExtra("intent_type", "fundAdd");
		context.startActivity(intent);
	}
	
	private void initHandler(){
		mHandler = new Handler(){
			public void handleMessage(Message msg) {
				if (msg.what == Constants.MSG_JS_OPENQUERYAPGE) {
					// Downloads the how-to page for the current city, then opens the local copy's
					// path in a web page.
					AsyncService.downloadHtml(context, currentCity, "fundHowToQuery", new AsyncService.Listener() {
						@Override
						public void success(String filePath) {
							runOnUiThread(new Runnable() {
								public void run() {
									DialogUtils.dismissDialog();
									String fileUrl = LocalManager.getHtmlPath("fundHowToQuery", currentCity);
									gotoHowToQeury(fileUrl);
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
								public void run() {
									DialogUtils.showLoadingDialog(context);
								}
							});
						}
					});
				}else if(msg.what == Constants.MSG_JS_QUERYFUND){
					if(msg.obj!=null){
						try {
							// The message text is JSON holding "params", itself a JSON string, and
							// "callback". City is then overwritten; for example, params {"a":1}
							// becomes {"a":1,"City":currentCity}, copied key by key into the
							// request map.
							JSONObject object=new JSONObject(msg.obj.toString());
							mSearchParams=object.getString("params");
							mQueryFundCallBack=object.getString("callback");
							JSONObject jsonParams=new JSONObject(mSearchParams).put("City", currentCity);
							mSearchParams=jsonParams.toString();
							Iterator<String> it = jsonParams.keys();
							Map<String,Object> map=new HashMap<String,Object>();
							while(it.hasNext()){
								String key = it.next();
								map.put(key, jsonParams.get(key));
							}
							searchAccumulation(map);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}else if(msg.what == Constants.MSG_JS_ADDFUN_SUCCESS){
					// The listener gets the message text, or "" when there is none.
					String backParams = "" ;
					if(msg.obj!=null){
						backParams=msg.obj.toString(); 
					}
					if(mNotifyListener!=null){
						mNotifyListener.onSuccess(backParams);
					}
				}
			}
		};
	}

	private void gotoHowToQeury(String url) {
		CoreSwitchBean switchBean= DataManager.createWebCoreSwitchBean("HowToQueryViewPage", url, "公积金查询方法");
		startActivity(switchBean);
	}
	
	protected Handler getHandler() {
		return mHandler;
	}
	
	protected String H5Activity() {
		return application.isLogin ? "FundAddPage" : "FundQueryPage";
	}
	
	protected void changeCity() {
		// Re-downloads the page for mType and the chosen city, for example filePath ".../p.html"
		// with mFromWhat "home" loads ".../p.html?from=home".
		AsyncService.downloadHtml(context, currentCity, mType,new AsyncService.Listener() {
			@Override
			public void success(final String filePath) {
				runOnUiThread(new Runnable() { 
					public void run() {
						DialogUtils.dismissDialog();
						String fileUrl = filePath;
						if(!TextUtils.isEmpty(mFromWhat)){
							fileUrl += "?from=" + mFromWhat;
						}
						mWebView.loadUrl(fileUrl);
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
					public void run() {
						DialogUtils.showLoadingDialog(context);
					}
				});
			}
		});
	}
	
	protected boolean isCitySurport(String city) {
		// A city counts as supported when DataManager returns non-empty info for it at index 2.
		return !TextUtils.isEmpty(DataManager.getDefaultCityInfo(city, 2));
	}
	
	/**
	 * 回调查寻公积金数据
	 * @param json
	 */
	private void queryFundCallback(JSONObject json) {
		// Without a callback name nothing is sent to the page.
		if(!TextUtils.isEmpty(mQueryFundCallBack)){
			Map<String,Object> map=new HashMap<String, Object>();
			JSONObject jsonobject;
			if(json==null){
				// A null response, as on a network error, reports only status -1.
				map.put("status", -1);
				jsonobject=new JSONObject(map);
			}else{
				map.put("status", JsonUtil.getInt(json, "status"));
				// remainSum is data.RemainSum parsed as a float, or 0 when data is missing.
				map.put("remainSum", JsonUtil.getObject(json, "data")!=null?Utils.string2Float(JsonUtil.getValue(JsonUtil.getObject(json, "data"),"RemainSum")):0f);
				map.put("data", JsonUtil.getObject(json, "data"));
				jsonobject=new JSONObject(map);
			}
			// Builds javascript:name('...') with the JSON passed through Utils.moveSingleQuotes,
			// since it sits inside single quotes.
			String javascript=String.format("javascript:%s('%s')", mQueryFundCallBack,Utils.moveSingleQuotes(jsonobject.toString()));
			mWebView.loadUrl(javascript);
		}
	}
	
	private void searchAccumulation(Map<String, Object> map){
		// The fixed cKey and the current city are added, overwriting any City already in the map.
		map.put("cKey", "5ZC05Yas");
		map.put("City", currentCity);
		DESJsonObjectRequest searchInsuranceRequest = RequestManager.getJsonStringRequest("/fund/getInfoNoLogin",map,new RequestListener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				// The page callback runs for every response, error statuses included. When
				// dealResponse rejects the response, the saved params are cleared, so the login
				// page gets none.
				queryFundCallback(response!=null?response:null);
				if(!SystemUtils.dealResponse(context, null, response, -1)){
					mSearchParams="";
				}
			}
			@Override
			public void onErrorResponse(VolleyError error) {
				super.onErrorResponse(error);
				queryFundCallback(null);
				mSearchParams="";
			}
		});
		// Sent with a null context and empty loading text.
		RequestManager.addRequest(null, searchInsuranceRequest, "");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected List<FundCitiesBean> getCityList() {
		return StartUpDataManager.getInstance().get("fundCities");
	}
	
	@Override
	protected boolean needFundationSplash() {
		boolean needSplash = true ;
		// The splash shows once for logged-in users: the first time the flag is unset it returns
		// true and saves the flag, and every later visit returns false.
		if(application.isLogin && !SharePreferenceUtils.readBoolean(context, "isFund_showSplash", false)){
			needSplash = true ;
			SharePreferenceUtils.keepContent(context, "isFund_showSplash", true);
		}else{
			needSplash = false ;
		}
		return needSplash;
	}
	
	@Override
	protected boolean needFundationSearchSplash() {
		boolean needSplash = true ;
		// Same once-only rule for users who are not logged in, under a separate flag.
		if(!application.isLogin && !SharePreferenceUtils.readBoolean(context, "isFund_search_showSplash", false)){
			needSplash = true ;
			SharePreferenceUtils.keepContent(context, "isFund_search_showSplash", true);
		}else{
			needSplash = false ;
		}
		return needSplash ;
	}
	
	@Override
	protected boolean needMedicalShowSplash() {
		return false;
	}
	@Override
	protected boolean needMedicalSearchSplash() {
		return false;
	}
	
	@Override
	protected void openNearby() {
		Intent intent = new Intent(context, FundAgencyActivity.class);
		startActivity(intent);
	}
	
	@Override
	protected void openLoginPage() {
		// Flags that login started from this page and passes any saved query params in a bundle.
		application.isLoginFromMFI = true;
		Intent toLogin = new Intent(context, LoginActivity.class);
		if(!TextUtils.isEmpty(mSearchParams)){
			Bundle bundle=new Bundle();
			bundle.putString("intent_toLogin_accumulation_params", mSearchParams);
			bundle.putString("bundle_params_type", "accumulation");
			toLogin.putExtra("bundle", bundle);
		}
		startActivityForResult(toLogin, 1);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any OK result closes this page, whatever the request code.
		if(resultCode==RESULT_OK){
			finish();
		}
	}
}
