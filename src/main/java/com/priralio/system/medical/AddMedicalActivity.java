/*
 * Lets a user enter a medical-insurance card account, query password and image verification code,
 * then either query the balance as a guest or bind the card when logged in. The city comes first
 * from the saved "city" preference and then from a LocationHelper fix; a dialog asks before
 * replacing a differing saved city. Each city change calls DataGetor.getVerifyCode, whose reply
 * reaches the shared handler as Constants.MSG_getVerifyCode and sets the cid and image that both
 * requests send. A lazily built popup lists or filters DataManager.medicalCities, and its animated
 * cancel button drives layout changes by posting messages to that same handler.
 */
package com.priralio.system.medical;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.priralio.system.R;
import com.priralio.system.base.BaseActivity;
import com.priralio.system.base.WebViewActivity;
import com.priralio.system.bean.FundCitiesBean;
import com.priralio.system.bean.MedicalCardBean;
import com.priralio.system.bean.SearchMedicalBean;
import com.priralio.system.bean.WebImageVerifyCodeBean;
import com.priralio.system.login.LoginActivity;
import com.priralio.system.model.DataManager;
import com.priralio.system.tools.medical.agency.LocationHelper;
import com.priralio.system.tools.medical.agency.MedicalAgencyActivity;
import com.priralio.system.utils.LogUtils;
import com.priralio.system.utils.SharePreferenceUtils;
import com.priralio.system.utils.SystemUtils;
import com.priralio.system.utils.ToastUtils;
import com.priralio.system.utils.Utils;
import com.priralio.system.utils.WindowUtils;
import com.priralio.system.view.animation.Animations;
import com.priralio.system.view.utils.ClearableEditText;
import com.priralio.system.volley.tool.DataGetor;
import com.priralio.system.volley.tool.JsonObjectRequest;
import com.priralio.system.volley.tool.RequestListener;
import com.priralio.system.volley.tool.RequestManager;
import com.priralio.system.utils.Constants;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 绑定医保卡Activity
 */
public class AddMedicalActivity extends BaseActivity {
	
	/*
	 * 一般查询方式
	 */
	private TextView yibaokachaxunfangshi,jinNianYuE,liNianYuE, zhouweiyibaowangdian;
	/**
	* 城市名称
	*/
	private String currentCity,lastCity;
	/**
	* 选择一个城市的PopupWindow
	*/
	private PopupWindow popupWindow;
	private String[] currentArray, CHNarray, array;
	private ListView searchListView, locationListView;
	private ClearableEditText searchET;
	/**
	 * True while the popup shows the search layout. The handler sets it on SHOW_TAG and clears it
	 * on HIDE_TAG or dismiss; onClick reads it to pick the animation direction and the left_x
	 * behaviour.
	 */
	private boolean isSearch = false;
	private LinearLayout locationLayout, searchLayout;
	private TextView searchCancel;

	/**
	 * Message codes posted by startValueAnimator when the cancel-button animation ends and handled
	 * in the handler built in initView. DISMISS_TAG, like any code the handler does not test for,
	 * falls into its final branch.
	 */
	private static final int SHOW_TAG = 100;
	private static final int HIDE_TAG = 101;
	private static final int DISMISS_TAG = 102;
	/**
	 * Backing list for searchAdapter, which both popup lists share. initSearchData and
	 * updateSearch replace its contents as a whole.
	 */
	private List<FundCitiesBean> mList = new ArrayList<FundCitiesBean>();
	private LinearLayout searchResultLayout,loginORregister;

	// 医保卡账号
	private ClearableEditText accountName;
	// 查询密码
	private ClearableEditText pwd;
	private ImageView zhanKaiView;
	private TextView tv_bind_medicalCard;
	/**
	 * cid identifies the verification image currently shown and is sent with both requests so the
	 * server can match the typed code. params_accountName and params_city are set only after a
	 * successful guest query and are handed to LoginActivity.
	 */
	private String cid,params_accountName,params_city;
	private ImageLoader imageLoader;
	// 拉取用户位置类
	private LocationHelper helper;
	/**
	 * Request code for LoginActivity; onActivityResult does not check it.
	 */
	private static final int REQUEST_ADD_MEDICAL = 100;
    private static final String TAG ="BXDD/AddMedicalActivity";
	private TextView amount;
	private EditText et_verifyCode;
	private AlertDialog dialog;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_medical_list);
		// Read before initView, because initView fills the city label and the query-method label
		// from it.
		lastCity = SharePreferenceUtils.readString(context, "city");
		initView();
		 // initView has already assigned handler at this point, so the getVerifyCode calls made
		 // from the location callbacks have a target.
		 helper = new LocationHelper();
		 helper.initLocation(this);
		 helper.start();
		 helper.requestLocation(new LocationHelper.OnGetLocationListener() {
				@Override
				public void onStartLocation() {
					}
				@Override
				public void onLocationFailed(boolean openGps) {
						// A saved city stays on screen when location fails; failure text appears
						// only when there is nothing saved.
						if (TextUtils.isEmpty(lastCity)) {
							rightText.setText("失败");
							yibaokachaxunfangshi.setText("");
						}
					}
				@Override
				public void onGetLocation(BDLocation location) {
					// In this branch the helper is not stopped, so later location updates can
					// still arrive.
					if(location.getAddress()==null||location.getAddress().city==null){
						if (TextUtils.isEmpty(lastCity)) rightText.setText("失败");
						ToastUtils.show(context, "请检查网络");
						}else{
						// Drops every 市 character so the located name can be compared with the
						// saved city name.
						String city = location.getAddress().city.replace("市", "");
					// The dialog appears only when a saved city exists, differs from the located
					// one and is not the placeholder text. Otherwise the located city is adopted
					// and saved directly, for example on a first run with an empty preference.
					if (!TextUtils.isEmpty(lastCity) && !lastCity.equals(city) && !("定位中").equals(lastCity)) {
							showIsChangeLocationDialog(city);
						} else {
							SharePreferenceUtils.keepContent(context, "city", city);
							rightText.setText(city);
							yibaokachaxunfangshi.setText(city + "医保卡查询方式");
							// Verification images are fetched per city, so a new one is requested
							// for the name just shown.
							DataGetor.getVerifyCode(context, "2", rightText.getText().toString(), null, handler);
						}
						helper.stop();
					}
				}
			});
	}

	/**
	 * 获取定位时定位的城市和以往保存的城市不同时，弹出提示
	 * 
	 * @param city
	 */
	private void showIsChangeLocationDialog(final String city) {
		// Builds a dialog from dialog_base with the vertical_muti_text layout added to its
		// container. Only tv1 is used, and the two bottom buttons carry the choice.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View dialog_view = LayoutInflater.from(context).inflate(R.layout.dialog_base, null);
		LinearLayout bottom_btns = (LinearLayout) dialog_view.findViewById(R.id.bottom_btns);

		View childView = inflater.inflate(R.layout.vertical_muti_text, null);
		TextView tv1 = (TextView) childView.findViewById(R.id.tv1);
		TextView tv2 = (TextView) childView.findViewById(R.id.tv2);
		tv1.setText("检测到您当前在" + city + "\n是否切换");
		tv2.setVisibility(View.GONE);
		bottom_btns.setVisibility(View.VISIBLE);
		TextView titleTextView = (TextView) dialog_view.findViewById(R.id.title_text);
		titleTextView.setText("切换城市");
		RelativeLayout container = (RelativeLayout) dialog_view.findViewById(R.id.container);
		TextView cancel = (TextView) dialog_view.findViewById(R.id.btn_left);
		TextView ok = (TextView) dialog_view.findViewById(R.id.btn_right);
		ok.setText("切换");
		
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the dialog field, which is assigned before the dialog is shown, so it is
				// set by the time a button can be tapped.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				// Cancel keeps the saved city, writes it back and refreshes the code for it. The
				// query-method label was already set from lastCity in initView.
				rightText.setText(lastCity);
				SharePreferenceUtils.keepContent(context, "city", lastCity);
				DataGetor.getVerifyCode(context, "2", rightText.getText().toString(), null, handler);
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				// Switch saves the located city, relabels both views and fetches a code for the
				// new city.
				SharePreferenceUtils.keepContent(context, "city", city);
				rightText.setText(city);
				yibaokachaxunfangshi.setText(city + "医保卡查询方式");
				DataGetor.getVerifyCode(context, "2", rightText.getText().toString(), null, handler);
			}
		});
		container.addView(childView);
		dialog = builder.create();
		dialog.show();
		// Called after show(), this replaces the dialog's built-in layout with dialog_view.
		dialog.setContentView(dialog_view);
	}
 
	/**
	 * Runs on every resume. Logged-in users see neither the balance area nor the login prompt.
	 * Guests see both, and the title and button switch to query wording in place of the bind
	 * wording set in initView.
	 */
	protected void onResume() {
		super.onResume();
		if (application.isLogin) {
			searchResultLayout.setVisibility(View.GONE);
			loginORregister.setVisibility(View.GONE);
		} else {
			searchResultLayout.setVisibility(View.VISIBLE);
			mMiddleTv.setText("查询医保卡");
			tv_bind_medicalCard.setText("查询余额");
			loginORregister.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * 绑定医保卡
	 */
	private void AddMedicalCard() {
		// Bind request. Checks run in order: account, password, then verification code. The first
		// empty field gets the keyboard and a toast, and the method returns without sending
		// anything, discarding the partly filled params.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("Uid", SharePreferenceUtils.readInt(this, "user_uid", 0));
		params.put("sKey", SharePreferenceUtils.readString(this, "user_skey"));
		params.put("cKey", "5ZC05Yas");
		String accountNameString = accountName.getText().toString();
		String pwdString = pwd.getText().toString();
		if (TextUtils.isEmpty(accountNameString)) {
			WindowUtils.showSoftInputMethod(this, accountName);
			ToastUtils.show(this, "请输入要添加的账号");
			return;
		}
		if (TextUtils.isEmpty(pwdString)) {
			WindowUtils.showSoftInputMethod(this, pwd);
			ToastUtils.show(this, "请输入查询密码");
			return;
		}
		params.put("AccountName", accountName.getText().toString());
		params.put("Password", pwd.getText().toString());
		// City is whatever text the title-bar label currently holds.
		params.put("City", rightText.getText().toString());
		params.put("cid", cid);
		String verifyCodeString = et_verifyCode.getText().toString();
		if (TextUtils.isEmpty(verifyCodeString)) {
			ToastUtils.show(context, "请输入验证码");
			WindowUtils.showSoftInputMethod(context, et_verifyCode);
			return;
		}
		params.put("verifyCode", verifyCodeString);
		// Version comes from the "M_version" preference and defaults to 1.
		params.put("Version", SharePreferenceUtils.readInt(context, "M_version",1));
		JsonObjectRequest<MedicalCardBean> request = RequestManager.getJsonRequest("/medical/add",	MedicalCardBean.class, params, new RequestListener<MedicalCardBean>() {
					@Override
					public void onResponse(MedicalCardBean response) {
						super.onResponse(response);
						// dealResponse with 1 decides success. On success the returned card data
						// goes back to the caller under "intent_add_medical" with RESULT_OK, and
						// the screen closes.
						if(SystemUtils.dealResponse(context, "/medical/add", response, 1)){
							ToastUtils.show(context, "医保卡添加成功");
							Intent resultIntent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putSerializable("intent_add_medical", response.data);
							resultIntent.putExtras(bundle);
							setResult(RESULT_OK, resultIntent);
							finish();
						}else{
							// A failed attempt clears the typed code. If the response carries both
							// a new cid and an image url, they replace the current ones so the
							// next try matches the new image.
							et_verifyCode.setText("");
							if(response.data!=null&&!TextUtils.isEmpty(response.data.cid)&&!TextUtils.isEmpty(response.data.url)){
								cid = response.data.cid;
								imageLoader.displayImage(response.data.url,zhanKaiView);
							}
						}
					}
					@Override
					public void onErrorResponse(VolleyError error) {
						super.onErrorResponse(error);
						LogUtils.e(TAG,"添加医保卡失败--->"+error.getMessage());
					}
				});
		RequestManager.addRequest(this, request, "");
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.left_arrow:
			finish();
			break;
		case R.id.right_text:
			showPopwindow();
			break;
		case R.id.left_x:
			searchET.setText("");
			// In search mode the cancel button is animated away first, and its DISMISS_TAG message
			// then resets and closes the popup. Outside search mode the popup closes at once.
			if (isSearch) {
				startValueAnimator(searchCancel, isSearch, DISMISS_TAG);
			} else {
				dismissPopwindow();
			}
			break;
		case R.id.search_et:
			// The search field is not focusable, so a tap lands here. The show animation runs, and
			// its SHOW_TAG message switches layouts and opens the keyboard.
			if (!isSearch) {
				startValueAnimator(searchCancel, isSearch, SHOW_TAG);
			}
			break;
		case R.id.search_cancel:
			searchET.setText("");
			// HIDE_TAG returns to the full city list but keeps the popup open.
			startValueAnimator(searchCancel, isSearch, HIDE_TAG);
			break;
		case R.id.medical_search_login:
			Intent intent = new Intent(context,LoginActivity.class);
			// Account and city are attached only when a previous guest query succeeded.
			if(!TextUtils.isEmpty(params_accountName)&&!TextUtils.isEmpty(params_city)){
				Bundle bundle = new Bundle();
				bundle.putString("bundle_params_medical_name", params_accountName);
				bundle.putString("bundle_params_medical_city", params_city);
				bundle.putString("bundle_params_type","medical");
				intent.putExtra("bundle",bundle);
			}
			startActivityForResult(intent, REQUEST_ADD_MEDICAL); 
			break;
		case R.id.zhankai:
			// Tapping the image fetches a fresh code for the current city.
			DataGetor.getVerifyCode(this,"2",rightText.getText().toString(), null, handler);
			break;
		case R.id.bind_medical_card:
			// Login state decides between a guest balance query and binding the card.
			if(!application.isLogin){
				//去查询
				searchAmount();
			}else{
				//绑定
				AddMedicalCard();	
			}
			break;
		case R.id.yibaokachuxunfangshi:
			String cityName = rightText.getText().toString();
			// Opens that city's page in the web view. Nothing happens when the label text is not a
			// known city, such as the placeholder.
			FundCitiesBean cityInfo = DataManager.getCityInfo(cityName,1);
			if(cityInfo!=null){
				Intent webIntent = new Intent(context,WebViewActivity.class);
				webIntent.putExtra("intent_url", cityInfo.page);
				webIntent.putExtra("intent_webview_title", cityName+"医保卡查询方式");
				startActivity(webIntent);
			}
			break;
		case R.id.zhouweiyibaowangdian11:
			 Intent intent2 = new Intent(context, MedicalAgencyActivity.class);
	         startActivity(intent2);
			break;
		}
	}
	/**
	 * 未登录查询余额
	 */
	private void searchAmount() {
		// Guest balance query. It sends no Uid or sKey and validates account, password and code in
		// the same order as AddMedicalCard.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cKey", "5ZC05Yas");
		String accountNameString = accountName.getText().toString();
		if(TextUtils.isEmpty(accountNameString)){
			ToastUtils.show(context, "请输入账号");
			WindowUtils.showSoftInputMethod(context, accountName);
			return;
		}
		String pwdString = pwd.getText().toString();
		if(TextUtils.isEmpty(pwdString)){
			ToastUtils.show(context, "请输入查询密码");
			WindowUtils.showSoftInputMethod(context, pwd);
			return;
		}
		params.put("AccountName", accountNameString);
		params.put("Password", pwdString);
		params.put("City", rightText.getText().toString());
		params.put("cid", cid);
		String verifyCodeString = et_verifyCode.getText().toString();
		if(TextUtils.isEmpty(verifyCodeString)){
			ToastUtils.show(context, "请输入验证码");
			WindowUtils.showSoftInputMethod(context, et_verifyCode);
			return;
		}
		params.put("verifyCode", verifyCodeString);
		JsonObjectRequest<SearchMedicalBean> request = RequestManager.getJsonRequest("/medical/getInfoNoLogin", SearchMedicalBean.class, params, new RequestListener<SearchMedicalBean>() {
			@Override
			public void onResponse(SearchMedicalBean response) {
				super.onResponse(response);
				if(SystemUtils.dealResponse(context, "/medical/getInfoNoLogin", response, 1)){
					ToastUtils.show(context, "查询成功");
					if(response.data!=null){
						// RemainSum is shown as-is. The two balances fall back to "0.0" when
						// empty.
						amount.setText(response.data.RemainSum+"");
						if(!TextUtils.isEmpty(response.data.curAccountBalance)){
							jinNianYuE.setText(response.data.curAccountBalance);
						}else{
							jinNianYuE.setText("0.0");
						}
						if(!TextUtils.isEmpty(response.data.calAccountBalance)){
							liNianYuE.setText(response.data.calAccountBalance);
						}else{
							liNianYuE.setText("0.0");
						}
					}
					// Stored even when data is null, so a later tap on login can prefill the
					// account and city.
					params_city = rightText.getText().toString();
					params_accountName = accountNameString;
				}else{
					// Same failure handling as the bind request: clear the code and adopt any new
					// cid and image.
					et_verifyCode.setText("");
					if(response.data!=null&&!TextUtils.isEmpty(response.data.cid)&&!TextUtils.isEmpty(response.data.url)){
						cid = response.data.cid;
						imageLoader.displayImage(response.data.url,zhanKaiView);
					}
				}
			}
			@Override
			public void onErrorResponse(VolleyError error) {
				super.onErrorResponse(error);
			}
		});
		RequestManager.addRequest(this, request, "");
	}
	/**
	 * 显示城市选择PopupWindow
	 */
	private void showPopwindow() {
		// The popup is built once. searchET, the layouts and the lists stay null until this first
		// run, and the handler's search branches rely on them.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(this);
			View view = initCustomPopView();
			popupWindow.setContentView(view);
			popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			popupWindow.setFocusable(true);
			popupWindow.setAnimationStyle(R.style.AnimBottom);
			ColorDrawable dw = new ColorDrawable(0xffffffff);
			popupWindow.setBackgroundDrawable(dw);
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
				}
			});
		}
		// The TextWatcher ignores empty text, so clearing here does not change the list.
		searchET.setText("");
		((TextView) popupWindow.getContentView().findViewById(R.id.gps_city)).setText(rightText.getText().toString());
		if (!popupWindow.isShowing()) {
			popupWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}

	/**
	 * 初始化放到PopupView的view
	 * 
	 * @return
	 */
	private View initCustomPopView() {
		View popView = inflater.inflate(R.layout.medical_location, null);
		TextView t = (TextView) popView.findViewById(R.id.middle_text);
		t.setText("定位查询");
		popView.findViewById(R.id.left_x).setOnClickListener(this);
		locationLayout =  (LinearLayout) popView.findViewById(R.id.location_layout);
		searchLayout =  (LinearLayout) popView.findViewById(R.id.search_layout);
		searchET = (ClearableEditText) popView.findViewById(R.id.search_et);
		searchListView = (ListView) popView.findViewById(R.id.search_list1);
		searchCancel = (TextView) popView.findViewById(R.id.search_cancel);
		TextView gpsCity=(TextView) popView.findViewById(R.id.gps_city);
		gpsCity.setText(rightText.getText().toString());
		searchCancel.setOnClickListener(this);
		// The cancel button starts at zero width; startValueAnimator later grows it.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
		searchCancel.setLayoutParams(params);
		// Keeping the field unfocusable routes taps through onClick, where the show animation is
		// triggered.
		searchET.setFocusable(false);
		searchET.setOnClickListener(this);
		locationListView = (ListView)  popView.findViewById(R.id.didian_list);
		// Both lists use one adapter and one mList, so each shows whatever mList currently holds.
		searchListView.setAdapter(searchAdapter);
		locationListView.setAdapter(searchAdapter);
		initSearchData();
		searchListView.setOnItemClickListener(new  AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						 // The position indexes the current, possibly filtered, mList. Neither
						 // list's selection is written to preferences.
						 FundCitiesBean fundCitiesBean= (FundCitiesBean) searchAdapter.getItem(position);
						 rightText.setText(fundCitiesBean.name);
						 currentCity = fundCitiesBean.name;
						 rightText.setText(currentCity);
						 yibaokachaxunfangshi.setText(currentCity+"医保卡查询方式");
						 DataGetor.getVerifyCode(context,"2",currentCity,null,handler);
						 dismissPopwindow();
					}
				});
		locationListView.setOnItemClickListener(new  AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				FundCitiesBean fundCitiesBean= (FundCitiesBean) searchAdapter.getItem(position);
				rightText.setText(fundCitiesBean.name);
				currentCity = fundCitiesBean.name;
				yibaokachaxunfangshi.setText(currentCity+"医保卡查询方式");
				DataGetor.getVerifyCode(context,"2",currentCity,null,handler);
				dismissPopwindow();
			}
		});
		searchET.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int befor, int count) {
				// Only non-empty text filters. Deleting all text leaves the previous results,
				// which are empty right after SHOW_TAG.
				String str = s.toString();
				if (!TextUtils.isEmpty(str)) {
					List<FundCitiesBean> list = search(str);
					updateSearch(list);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		return popView;
	}

	/**
	 * 初始化数据（会清空之前的）
	 * */
	private void initSearchData() {
		// Copies the global city list into mList, so later clears of mList do not empty
		// DataManager.medicalCities.
		mList.clear();
		mList.addAll(DataManager.medicalCities);
		searchAdapter.notifyDataSetChanged();
	}

	private void updateSearch(List<FundCitiesBean> list) {
		mList.clear();
		mList.addAll(list);
		searchAdapter.notifyDataSetChanged();
	}

	/**
	 * Linear scan keeping source order. A city matches when Utils.isContain matches either its
	 * name or its pinyin against the typed text.
	 */
	private List<FundCitiesBean> search(String str) {
		List<FundCitiesBean> mSearchList = new ArrayList<FundCitiesBean>();
		for (int index = 0; index < DataManager.medicalCities.size(); index++) {
			FundCitiesBean mBean =DataManager.medicalCities.get(index);
			if (Utils.isContain(mBean.name, str) || Utils.isContain(mBean.pinyin, str)) {
					mSearchList.add(mBean);
			}

		}
		return mSearchList;
	}

	private void dismissPopwindow() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
	private BaseAdapter searchAdapter = new BaseAdapter() {
		@Override
		public View getView(int pos, View view, ViewGroup parent) {
			// Reuses recycled rows; item ids are simply positions.
			if (view == null) {
				view = inflater.inflate(R.layout.oneline_textview, null);
			}
			FundCitiesBean bean = (FundCitiesBean) getItem(pos);
			TextView tv = (TextView) view.findViewById(R.id.one_line);
			tv.setText(bean.name);
			return view;
		}
		@Override
		public long getItemId(int pos) {
			return pos;
		}
		@Override
		public Object getItem(int pos) {
			return mList.get(pos);
		}
		@Override
		public int getCount() {
			return mList.size();
		}
	};
	/**
	 * 初始化控件
	 */
	private void initView() {
		yibaokachaxunfangshi =(TextView) findViewById(R.id.yibaokachuxunfangshi);
		zhouweiyibaowangdian =(TextView) findViewById(R.id.zhouweiyibaowangdian11);
		jinNianYuE=(TextView) findViewById(R.id.jinnianyue);
		liNianYuE=(TextView) findViewById(R.id.linianyue);
		zhouweiyibaowangdian.setOnClickListener(this);
		// The query-method label shows the saved city or stays blank until location or a pick sets
		// it.
		if(!TextUtils.isEmpty(lastCity)){
			yibaokachaxunfangshi.setText(lastCity+"医保卡查询方式");
		}else{
			yibaokachaxunfangshi.setText("");
		}
		yibaokachaxunfangshi.setOnClickListener(this);
		accountName = (ClearableEditText) findViewById(R.id.et_account_name);
		searchResultLayout = (LinearLayout) findViewById(R.id.medical_search_head_layout);
		pwd = (ClearableEditText) findViewById(R.id.et_pwd);
		tv_bind_medicalCard = (TextView) findViewById(R.id.bind_medical_card);
		zhanKaiView = (ImageView) findViewById(R.id.zhankai);
		rightText = (TextView) findViewById(R.id.right_text);
		mMiddleTv = (TextView) findViewById(R.id.middle_text);
		imageLoader = ImageLoader.getInstance();
		et_verifyCode= (EditText) findViewById(R.id.medical_add_verifycode);
		amount = (TextView) findViewById(R.id.search_amount1);
		loginORregister = (LinearLayout) findViewById(R.id.loginorregister);
		mMiddleTv.setText("绑定医保卡");
		if(!TextUtils.isEmpty(lastCity)){
			rightText.setText(lastCity);
		}else{
			// Placeholder text shown until a city is known; onGetLocation checks for the same
			// string.
			rightText.setText("定位中");
		}
		findViewById(R.id.left_arrow).setOnClickListener(this);
		findViewById(R.id.medical_search_login).setOnClickListener(this);
		tv_bind_medicalCard.setOnClickListener(this);
		zhanKaiView.setOnClickListener(this);
		rightText.setOnClickListener(this);
		handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == SHOW_TAG) {
					WindowUtils.showSoftInputMethod(context, searchET);
					locationLayout.setVisibility(View.GONE);
					searchLayout.setVisibility(View.VISIBLE);
					// Search mode starts with an empty list until the user types.
					updateSearch(new ArrayList<FundCitiesBean>());
					isSearch = true;
				} else if (msg.what == HIDE_TAG) {
					WindowUtils.hideInputMethod(context, searchET);
					locationLayout.setVisibility(View.VISIBLE);
					searchLayout.setVisibility(View.GONE);
					// Leaving search restores the full city list.
					updateSearch(DataManager.medicalCities);
					currentArray = CHNarray;
					isSearch = false;
				} else if(msg.what==Constants.MSG_getVerifyCode){
					// 验证码图片已获取
					final WebImageVerifyCodeBean data = (WebImageVerifyCodeBean)msg.obj;
					// cid and image come from the same message, keeping the code the user types
					// paired with the id that is sent.
					cid = data.data.cid;
					imageLoader.displayImage(data.data.url, zhanKaiView, new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {}
						@Override
						public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
							ToastUtils.show(context, "验证码获取失败");
							// On failure a fallback drawable replaces the image so a stale code is
							// not shown.
							zhanKaiView.setImageResource(R.drawable.shap_round_corner);
						}
						@Override
						public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
							view.setBackgroundColor(0x00000000);
						}
						@Override
						public void onLoadingCancelled(String imageUri, View view) {}
					});
				} else {
					// DISMISS_TAG path: resets to the location layout with an empty list, leaves
					// search mode and closes the popup.
					WindowUtils.hideInputMethod(context, searchET);
					locationLayout.setVisibility(View.VISIBLE);
					searchLayout.setVisibility(View.GONE);
					updateSearch(new ArrayList<FundCitiesBean>());
					isSearch = false;
					dismissPopwindow();
				}
			};
		};
	}

	@SuppressLint("NewApi")
	private void startValueAnimator(final View layout, final boolean isShow, final int END_TAG) {
		// Animates the given view's width between 0 and 64dp, converted to pixels, through
		// Animations.startValueAnimation(0, end, 100). When isShow is true (search mode active)
		// the value is inverted so the width shrinks. At density 2, end is 128 and a value of 32
		// gives a width of 96.
		int width = WindowUtils.dip2px(this, 64);
		final int end = width;
		ValueAnimator animator = Animations.startValueAnimation(0, end, 100);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int width = Utils.String2Int(animation.getAnimatedValue().toString());
				if (isShow) {
					width = (end - width);
				}
				// END_TAG is posted when the width reaches its target: 0 when shrinking, end when
				// growing.
				if (isShow && width == 0) {
					handler.sendEmptyMessage(END_TAG);
				} else if (!isShow && width == end) {
					handler.sendEmptyMessage(END_TAG);
				}
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
				layout.setLayoutParams(params);
			}
		});
		animator.start();
	}
	
	/**
	 * Every result, successful or not, closes this screen as well.
	 */
	protected void onActivityResult(int requestCode, int responesCode, Intent data) {
		 if(responesCode==RESULT_OK&&data!=null&&data.getExtras()!=null){
			 data.getExtras().getSerializable("addMedicalBean");
			 finish();
		 }else{
			 finish();
		 }
	}
    /**
     * Stops location updates when the screen is no longer visible.
     */
    protected void onStop() {
    	super.onStop();
    	if(helper!=null){
    		helper.stop();
    	}
    }
}
