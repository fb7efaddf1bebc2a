/*
 * A base activity that hosts a city-dependent web page, with tap-through splash images, a city
 * switcher and a JavaScript bridge. onCreate builds the views and the Handler the bridge is given,
 * reads title and type from the intent, applies the saved city and then starts location. Saved
 * city, location result, location failure, the switch dialog and the popup all set currentCity and
 * call toggleSurpportCity, which shows either the WebView or the not-supported layout; the
 * subclass's changeCity runs only for supported cities. Page requests arrive as handler messages
 * and are answered by loading "javascript:callback(...)" URLs.
 */
package com.priralio.system.base;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.priralio.system.R;
import com.priralio.system.bean.FundCitiesBean;
import com.priralio.system.bean.WebImageVerifyCodeBean;
import com.priralio.system.control.listener.RequestCallback;
import com.priralio.system.model.JavaScriptInterface;
import com.priralio.system.tools.medical.agency.LocationHelper;
import com.priralio.system.utils.AndroidUtils;
import com.priralio.system.utils.LogUtils;
import com.priralio.system.utils.SharePreferenceUtils;
import com.priralio.system.view.utils.DialogUtils;
import com.priralio.system.view.window.CityTogglePopupWindow;
import com.priralio.system.volley.tool.DataGetor;
import com.priralio.system.utils.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseOperateActivity extends BaseActivity {

	private static final String TAG = "BXDD/BaseOperateActivity";
	/**
	 * Static, so it is shared by all instances; it is told "go back" when back is pressed and
	 * cleared in onDestroy.
	 */
	protected static RequestCallback mNotifyListener;
	protected LocationHelper helper;
	protected String currentCity;
	protected WebView mWebView;
	protected String mTitle;
	protected String mType;
	/**
	 * City read from the preference key "city"; a GPS city that differs from it triggers a prompt
	 * instead of an automatic switch.
	 */
	protected String mLastLocationCity;
	protected AlertDialog dialog;
	private JavaScriptInterface jsInterface;
	/**
	 * A verify-code result that arrived before the page named its callback; it is held until a
	 * MSG_JS_GETVERIFYCODE request supplies one, then cleared.
	 */
	protected WebImageVerifyCodeBean mVerifyCode;
	protected String mGetVerifyCodeCallBack;
	protected String mVerifycodeType;
	protected String mGetNameCallBack;
	protected static String mFromWhat;
	protected List<FundCitiesBean> mList = new ArrayList<FundCitiesBean>();
	private ImageView mSplashImageView,mFundSplash,mMedicalSearchSplash,mFundSearchSplash;
	/**
	 * Each splash set is shown in order; a tap advances the matching index, and the view hides
	 * once the index passes the end of its array.
	 */
	private int[] mSplashRes = {R.drawable.add_splash1,R.drawable.add_splash2,R.drawable.add_splash3};
	private int[] mFundSplashRes = {R.drawable.fund_splash1,R.drawable.fund_splash2};
	private int[] mMedicalSplashRes = {R.drawable.search_medical_splash1,R.drawable.search_medical_splash2,R.drawable.search_medical_splash3};
	private int[] mFundSearchSplashRes = {R.drawable.search_fund_splash1,R.drawable.search_fund_splash2};
	private int fundIndex = 0;
	private int splashIndex = 0;
	/**
	 * Keeps the change-city prompt to at most one per activity instance.
	 */
	private boolean isDialogShowed = false;
	private int medicalIndex = 0;
	private int fundSearchIndex = 0;
	private AlertDialog mAlearDialog;
	private LinearLayout mGpsing;
	private LinearLayout notSupportLayout;
	private CityTogglePopupWindow mToggleWindow;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_or_search_accumulation);
		// initHandler comes first because webViewInit passes the handler to the JavaScript
		// interface. initView must precede initIntent and initLocal, which write to rightText, the
		// WebView and mToggleWindow.
		initHandler();
		initView();
		initListener();
		initIntent();
		initLocal();
		enableSystemBarTint();
	}
	
	public String getCurrentCity(){
		return currentCity;
	}
	
	private void initView() {
		
		mWebView = (WebView) findViewById(R.id.base_webview);
		notSupportLayout = (LinearLayout) findViewById(R.id.iscity_support_layout);
		mGpsing = (LinearLayout) findViewById(R.id.gpsing);
		rightText = (TextView) findViewById(R.id.right_text);
		mSplashImageView = (ImageView) findViewById(R.id.add_splash_medical);
		mFundSplash = (ImageView) findViewById(R.id.add_splash_fundation);
		// The city list is taken from the subclass once, here; picks are reported to
		// OnChangeListener.
		mToggleWindow = new CityTogglePopupWindow(context,getCityList(),
				new OnChangeListener(),findViewById(R.id.main));
		mMedicalSearchSplash = (ImageView) findViewById(R.id.search_splash_medical);
		mFundSearchSplash = (ImageView) findViewById(R.id.search_splash_fundation);
		webViewInit();
		// Each check shows the first image of its set only when the subclass asks for it.
		checkIsMedicalShowSplash();
		checkIsFundSplash();
		checkIsMedicalSearchSplash();
		checkIsFundSearchSplash();
	}

	private void webViewInit() {
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mWebView.getSettings().setAllowFileAccess(true);
		String userAgent = mWebView.getSettings().getUserAgentString();
		// The default user agent gets " bxdd/" plus the app version appended, so the page can see
		// the app version.
		userAgent += " bxdd/"+ AndroidUtils.getVersion(this);
		mWebView.getSettings().setUserAgentString(userAgent);
		// With caching off, every page load goes to the network.
		mWebView.getSettings().setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);
		// The page reaches Java through the name "bxdd_android"; the interface is given the
		// handler built in initHandler.
		mWebView.addJavascriptInterface(jsInterface = new JavaScriptInterface(
				this, mWebView, handler), "bxdd_android");
		mWebView.setWebViewClient(new BaseWebViewClient());
	}

	private void initListener() {
		findViewById(R.id.btn_back).setOnClickListener(this);
		rightText.setOnClickListener(this);
		mSplashImageView.setOnClickListener(this);
		mFundSplash.setOnClickListener(this);
		mMedicalSearchSplash.setOnClickListener(this);
		mFundSearchSplash.setOnClickListener(this);
	}
	
	private void checkIsMedicalShowSplash(){
		if(needMedicalShowSplash()){
			mSplashImageView.setVisibility(View.VISIBLE);
			mSplashImageView.setImageResource(mSplashRes[splashIndex]);
		}else{
			mSplashImageView.setVisibility(View.GONE);
		}
	}
	
	private void checkIsFundSplash(){
		if(needFundationSplash()){
			mFundSplash.setVisibility(View.VISIBLE);
			mFundSplash.setImageResource(mFundSplashRes[fundIndex]);
		}else{
			mFundSplash.setVisibility(View.GONE);
		}
	}
	
	private void checkIsMedicalSearchSplash(){
		if(needMedicalSearchSplash()){
			mMedicalSearchSplash.setVisibility(View.VISIBLE);
			mMedicalSearchSplash.setImageResource(mMedicalSplashRes[medicalIndex]);
		}else{
			mMedicalSearchSplash.setVisibility(View.GONE);
		}
	}
	
	private void checkIsFundSearchSplash(){
		if(needFundationSearchSplash()){
			mFundSearchSplash.setVisibility(View.VISIBLE);
			mFundSearchSplash.setImageResource(mFundSearchSplashRes[fundSearchIndex]);
		}else{
			mFundSearchSplash.setVisibility(View.GONE);
		}
	}

	private void initIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			mTitle = intent.getStringExtra("intent_webview_title");
			mType = intent.getStringExtra("intent_type");
		}
		if(!TextUtils.isEmpty(mTitle)){
			TextView textview = ((TextView) findViewById(R.id.middle_text));
			textview.setText(mTitle);
		}
		// The saved city is applied at once, so a supported city's content loads without waiting
		// for location.
		mLastLocationCity = SharePreferenceUtils.readString(context, "city");
		if(!TextUtils.isEmpty(mLastLocationCity)){
			currentCity = mLastLocationCity;
			rightText.setText(mLastLocationCity);
			if (toggleSurpportCity(currentCity)) {
				changeCity();
			}
		}
	}

	private void initLocal() {
		helper = new LocationHelper(this);
		helper.requestLocation(new LocationHelper.OnGetLocationListener() {

			@Override
			public void onStartLocation() {
				// Only when no city was saved is the page hidden behind the locating view;
				// otherwise the saved city stays shown.
				if(TextUtils.isEmpty(mLastLocationCity)){
					rightText.setText("定位中");
					toggleGPSing(true);
				}
				// 0: locating
				mToggleWindow.notifyGPSstateChanged("定位中",0);
			}

			@Override
			public void onLocationFailed(int errorCode) {
				toggleGPSing(false);
				dealGPSFailed();
				// 1: location failed
				mToggleWindow.notifyGPSstateChanged("定位失败",1);
			}

			@Override
			public void onGetLocation(BDLocation location) {
				toggleGPSing(false);
				String gpsCity = dealCityName(location.getAddress().city);
				// Example: saved "上海", GPS city "北京市" becomes "北京", which differs, so the user is
				// asked once. With no saved city, or the same city, the GPS city is saved and
				// applied directly.
				if (!TextUtils.isEmpty(mLastLocationCity) && !mLastLocationCity.equals(gpsCity)) {
					if(!isDialogShowed){
					    showIsChangeLocationDialog(gpsCity);
					    isDialogShowed = true;
					}
				}else{
					SharePreferenceUtils.keepContent(context, "city", gpsCity);
					currentCity = gpsCity;
					rightText.setText(currentCity);
					if (toggleSurpportCity(currentCity)) {
						changeCity();
					}
				}
				// 2: location succeeded
				mToggleWindow.notifyGPSstateChanged(gpsCity,2);
				// One result is enough; location stops after the first success.
				helper.stop();
			}

		});
	}
	
	private void toggleGPSing(boolean isGpsing){
		// Each branch swaps views only when the other one is visible, so repeated calls with the
		// same flag do nothing.
		if(isGpsing && mWebView.getVisibility() == View.VISIBLE){
			mWebView.setVisibility(View.GONE);
			mGpsing.setVisibility(View.VISIBLE);
		}else if(!isGpsing && mGpsing.getVisibility() == View.VISIBLE){
			mGpsing.setVisibility(View.GONE);
			mWebView.setVisibility(View.VISIBLE);
		}
	}
	
	private String dealCityName(String cityName){
		// Every "市" is removed and the rest is cut to its first 4 characters; for example "上海市"
		// becomes "上海".
		String city = cityName.replace("市", "");
		if(city.length() > 4){
			city = city.substring(0,4);
		}
		return city;
	}
	
	private void dealGPSFailed(){
		// Falls back to the saved city, or to "上海" when none was saved.
		if(TextUtils.isEmpty(mLastLocationCity)){
			currentCity = "上海";
		}else{
			currentCity = mLastLocationCity;
		}
		rightText.setText(currentCity);
		if(toggleSurpportCity(currentCity)){
			changeCity();
		}
	}
	
	private boolean toggleSurpportCity(String city){
		boolean isSurpport = false;
		// An empty city returns false and leaves both views as they are. Otherwise the subclass's
		// answer both sets the visibility and is returned, so callers run changeCity only for
		// supported cities.
		if(TextUtils.isEmpty(city)){
			isSurpport = false;
		}else{
			isSurpport = isCitySurport(city);
			if(isSurpport){
				mWebView.setVisibility(View.VISIBLE);
				notSupportLayout.setVisibility(View.GONE);
			}else{
				mWebView.setVisibility(View.GONE);
				notSupportLayout.setVisibility(View.VISIBLE);
			}
		}
		return isSurpport;
	}

	private void initHandler() {
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case Constants.MSG_JS_OPENNEARBY: // open nearby search
					openNearby();
					break;
				case Constants.MSG_JS_GETVERIFYCODE: // web page asks for a verify code
					if (msg.obj != null) {
						// A fresh code is requested on every page request, with this handler
						// passed in. msg.obj is JSON whose "callback" names the page function; a
						// code that arrived earlier is sent to it at once.
						DataGetor.getVerifyCode(context, mVerifycodeType,
								currentCity, null, handler);
						String str = (String) msg.obj;
						JSONObject object;
						try {
							object = new JSONObject(str);
							mGetVerifyCodeCallBack = object.getString("callback");
							if(mVerifyCode != null){
								loadVerifyCode(mGetVerifyCodeCallBack, mVerifyCode );
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
				case Constants.MSG_getVerifyCode: // verify code loaded
					WebImageVerifyCodeBean bean = (WebImageVerifyCodeBean) msg.obj;
					// With a known callback the page gets the code right away; otherwise the bean
					// waits for the page's request. The stored callback is never cleared, so later
					// codes go straight to the page.
					if (!TextUtils.isEmpty(mGetVerifyCodeCallBack)) {
					    loadVerifyCode(mGetVerifyCodeCallBack, bean);
					}else{
						mVerifyCode = bean;
					}
					break;
				case Constants.MSG_JS_OPENLOGINPAGE: // open login page
					openLoginPage();
					break;
				case Constants.MSG_JS_OPENQUERYAPGE:
				case Constants.MSG_JS_ADDFUND:
				case Constants.MSG_JS_ADDFUN_SUCCESS:
				case Constants.MSG_JS_QUERYFUND:
				case Constants.MSG_JS_ADDMEDICAL:
				case Constants.MSG_JS_QUERYMEDICAL:
					// These page actions are passed to the subclass's handler and run immediately
					// through handleMessage, not queued; if the subclass returns null they are
					// dropped.
					if (getHandler() != null) {
						getHandler().handleMessage(msg);
					}
					break;
				case Constants.MSG_JS_GETNAME: // web page asks for the current city
					mGetNameCallBack = msg.obj.toString();
					if(!TextUtils.isEmpty(mGetNameCallBack)){
						// Example: callback "setCity" with current city "上海" loads
						// javascript:setCity('上海').
						String js = String.format("javascript:%s('%s')", mGetNameCallBack,currentCity);
						mWebView.loadUrl(js);
					}
					break;
				case Constants.MSG_JS_SHOW_DIALOG: // web page asks to show a dialog
					if(msg.obj != null){
						try {
							// All six keys are required; if any is missing, JSONException is
							// caught and no dialog is shown. Each button calls its own named page
							// function.
							JSONObject jsonObject = new JSONObject(msg.obj.toString());
							String title = jsonObject.getString("title");
							String content = jsonObject.getString("content");
							String okTitle = jsonObject.getString("okTitle");
							String cancelTitle = jsonObject.getString("cancelTitle");
							String okCallback = jsonObject.getString("okCallback");
							String cancelCallback = jsonObject.getString("cancelCallback");
						    mAlearDialog = DialogUtils.showJsDialog(context, title, 
						    		content, okTitle,cancelTitle,new DialogOnclick(okCallback), 
						    		new DialogOnclick(cancelCallback));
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
	}

	private void loadVerifyCode(String callBack, WebImageVerifyCodeBean bean) {
		Map<String, Object> map = new HashMap<String, Object>();
		// A null data field is reported as status -1 with empty image and cid.
		if(bean.data == null){
			LogUtils.e(TAG, "图片验证码获取失败");
			map.put("status", -1);
			map.put("image", "");
			map.put("cid","");
		}else{
			map.put("status", bean.status);
			map.put("image", bean.data.url);
			map.put("cid", bean.data.cid);
		}

		// The JSON text is passed to the callback inside single quotes, as
		// javascript:cb('{"status":...}').
		String js = String.format("javascript:%s('%s')", callBack, new JSONObject(map).toString());
		mWebView.loadUrl(js);
		// Cleared so a delivered code is not sent again on the next request.
		mVerifyCode = null;
	}
	
	private void showIsChangeLocationDialog(final String city){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_base, null);
		LinearLayout mbottomBtns = (LinearLayout) view.findViewById(R.id.bottom_btns);
		View childView = inflater.inflate(R.layout.vertical_muti_text, null);
		TextView tv1 = (TextView) childView.findViewById(R.id.tv1);
		TextView tv2 = (TextView) childView.findViewById(R.id.tv2);
		tv1.setText("检测到您当前在"+city+"\n是否切换");
		tv2.setVisibility(View.GONE);
		mbottomBtns.setVisibility(View.VISIBLE);
		((TextView)view.findViewById(R.id.title_text)).setText("切换城市");
		RelativeLayout container = (RelativeLayout) view.findViewById(R.id.container);
		TextView cancel = (TextView) view.findViewById(R.id.btn_left);
		TextView ok = (TextView) view.findViewById(R.id.btn_right);
		cancel.setText("否");
		ok.setText("切换");
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			  if(dialog != null && dialog.isShowing()){
				  dialog.dismiss();
			  }	
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			  if(dialog != null && dialog.isShowing()){
				  dialog.dismiss();
			  }
			  // Confirming saves the GPS city as both the saved and the current city; "否" only
			  // dismisses, keeping the saved city.
			  SharePreferenceUtils.keepContent(context, "city", city);
			  mLastLocationCity = city;
			  currentCity = city;
			  rightText.setText(currentCity);
			  if (toggleSurpportCity(currentCity)) {
					changeCity();
				}
			}
		});
		container.addView(childView);
		dialog = builder.create();
		// Not cancelable, so the user must pick one of the two buttons.
		dialog.setCancelable(false);
		dialog.show();
		// Set after show() so the custom layout replaces the AlertDialog's built-in content.
		dialog.setContentView(view);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			if (mNotifyListener != null) {
				// The static listener is told about a back action before the activity finishes.
				mNotifyListener.onFailed("go back");
			}
			finish();
			break;
		case R.id.right_text:
			statistics("CitySearchResultPage");
			mToggleWindow.show();
			break;
		case R.id.add_splash_medical:
			// Example with three images: taps move the index from 0 to 1 to 2, and the third tap
			// makes it 3, which hides the view.
			splashIndex++;
			if(splashIndex >= mSplashRes.length){
				mSplashImageView.setVisibility(View.GONE);
			}else{
				mSplashImageView.setImageResource(mSplashRes[splashIndex]);
			}
			break;
		case R.id.add_splash_fundation:
			fundIndex++;
			if(fundIndex >= mFundSplashRes.length){
				mFundSplash.setVisibility(View.GONE);
			}else{
				mFundSplash.setImageResource(mFundSplashRes[fundIndex]);
			}
			break;
		case R.id.search_splash_medical:
			medicalIndex++;
			if(medicalIndex >= mMedicalSplashRes.length){
				mMedicalSearchSplash.setVisibility(View.GONE);
			}else{
				mMedicalSearchSplash.setImageResource(mMedicalSplashRes[medicalIndex]);
			}
			break;
		case R.id.search_splash_fundation:
			fundSearchIndex++;
			if(fundSearchIndex >= mFundSearchSplashRes.length){
				mFundSearchSplash.setVisibility(View.GONE);
			}else{
				mFundSearchSplash.setImageResource(mFundSearchSplashRes[fundSearchIndex]);
			}
			break;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (helper != null)
			helper.stop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (helper != null)
			helper.destory();
		// Static fields are reset so a later instance does not inherit this one's listener or
		// source.
		mFromWhat = "";
		mNotifyListener = null;
		if(jsInterface != null)
		   jsInterface.onDestroy();
		if(mWebView!=null){
			// Child views are removed before the WebView is destroyed.
			mWebView.removeAllViews();
			mWebView.destroy();
		}
	}

	/**
	 * Handler that receives forwarded page actions; returning null drops them.
	 */
	protected abstract Handler getHandler();

	protected abstract void openLoginPage();

	protected abstract void openNearby();
	
	protected abstract boolean needMedicalShowSplash();
	
	protected abstract boolean needFundationSplash();
	
	protected abstract boolean needMedicalSearchSplash();
	
	protected abstract boolean needFundationSearchSplash();
	
	/**
	 * Called once while the views are built, to fill the city popup.
	 */
	protected abstract List<FundCitiesBean> getCityList();
	
	protected abstract void changeCity();
	
	/**
	 * Decides whether the page or the not-supported layout is shown for a city.
	 */
	protected abstract boolean isCitySurport(String city);
	
	/**
	 * Dismisses the page-requested dialog, then calls the named page function with no arguments.
	 */
	private class DialogOnclick implements View.OnClickListener{
		
		String callBack;
		
		public DialogOnclick(String callBack){
			this.callBack = callBack;
		}

		@Override
		public void onClick(View view) {
			if(mAlearDialog != null && mAlearDialog.isShowing()){
				mAlearDialog.dismiss();
			}
			String js = String.format("javascript:%s()",callBack);
			mWebView.loadUrl(js);
		}
		
	}
	
	/**
	 * A city picked in the popup becomes current but, unlike a confirmed prompt, is not written to
	 * preferences.
	 */
	private class OnChangeListener implements CityTogglePopupWindow.OnChangeListener{
		@Override
		public void onCityChanged(String newCity){
				rightText.setText(newCity);
				currentCity = newCity;
				if (toggleSurpportCity(currentCity)) {
					changeCity();
				}
				statistics("SwitchPositionPage");
		}
	}
}
