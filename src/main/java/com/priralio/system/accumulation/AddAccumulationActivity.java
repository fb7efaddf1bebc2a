/*
 * Lets a user choose a housing-fund city and either bind a fund account (when logged in) or check
 * its balance as a guest, each submission carrying an image captcha. onCreate builds the views,
 * then starts a location lookup; the city it finds is saved under the "city" preference and shown
 * in rightText. Each city change, whether from location, the switch dialog or the popup city list,
 * calls DataGetor.getVerifyCode with the shared handler, whose verify-code branch stores cid and
 * shows the captcha image. The popup filters DataManager.fundCities into mList, which backs one
 * adapter shared by both popup list views.
 */
package com.priralio.system.accumulation;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import com.priralio.system.bean.AddAccumulationBean;
import com.priralio.system.bean.FundCitiesBean;
import com.priralio.system.bean.SearchMedicalBean;
import com.priralio.system.bean.WebImageVerifyCodeBean;
import com.priralio.system.login.LoginActivity;
import com.priralio.system.model.DataManager;
import com.priralio.system.tools.FundAgencyActivity;
import com.priralio.system.tools.medical.agency.LocationHelper;
import com.priralio.system.utils.LogUtils;
import com.priralio.system.utils.SharePreferenceUtils;
import com.priralio.system.utils.SystemUtils;
import com.priralio.system.utils.ToastUtils;
import com.priralio.system.utils.Utils;
import com.priralio.system.utils.WindowUtils;
import com.priralio.system.view.animation.Animations;
import com.priralio.system.view.utils.ClearableEditText;
import com.priralio.system.volley.tool.DESJsonObjectRequest;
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

import org.json.JSONObject;

public class AddAccumulationActivity extends BaseActivity {
	
	private static final String TAG = "BXDD/AddAccumulationActivity";
	/**
	 * Handler message codes sent when the search-cancel animation ends; they match the literal 100
	 * and 101 tested in the handler, so changing one means changing the other.
	 */
	private static final int SHOW_TAG = 100;
	private static final int HIDE_TAG = 101;
	/**
	 * Refreshed from each captcha reply and sent with the typed code, so a code only fits the cid
	 * of the image currently shown.
	 */
	private String cid;//验证码ID
	private ClearableEditText accountName;
	private ClearableEditText pwd;
	private EditText accumulationVerifyCode;
	private ImageView zhanKaiView;
	private TextView amount;
	private ImageLoader imageLoader;
	private LinearLayout noLogin;
	private LinearLayout accumulationLogin;
	private TextView gongjijingchaxunfangshi;
	private TextView tv_bind_accumulationCard;
	private AddAccumulationBean successedAdd;
	private ImageView right_img;
	private ListView searchListView;
	private ClearableEditText searchET;
	private TextView searchCancel;//去除搜索框中的文字
	/**
	 * City read from preferences at start; the location callback compares against it to decide
	 * whether to ask before switching.
	 */
	private String lastCity;
	private String dingWei;
	private String currentCity;
	private LinearLayout searchLayout;
	private LinearLayout locationLayout;
	private AlertDialog dialog;
	/**
	 * True while the search layout is showing; set only by the handler's 100 and 101 branches,
	 * after the cancel-button animation finishes.
	 */
	private boolean isSearch = false;
	private LocationHelper helper;
	private ListView locationListView;
	private String[] array;
	private String[] CHNarray;
	private String[] currentArray;
	/**
	 * Backing list for searchAdapter, refilled in place by initSearchData and updateSearch rather
	 * than replaced, so the adapter keeps reading the same object.
	 */
	private List<FundCitiesBean> mList=new ArrayList<FundCitiesBean>();
	private PopupWindow popupWindow;
	/**
	 * One adapter serves both the city list and the search results, since initSearchData also
	 * attaches it to locationListView; its rows read whatever mList holds at the moment.
	 */
	private BaseAdapter searchAdapter=new BaseAdapter() {
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the recycled row when one is given, so each row is inflated at most once;
			// inflater is an inherited field that is only read here at draw time.
			if(convertView==null)	convertView=inflater.inflate(R.layout.oneline_textview, null);
			FundCitiesBean bean=(FundCitiesBean) getItem(position);
			TextView item=(TextView) convertView.findViewById(R.id.one_line);
			item.setText(bean.name);
			return convertView;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}
		
		@Override
		public int getCount() {
			return mList.size();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_accumulation_list);
		// Read before initView, which shows this stored city, or "定位中" when none is stored, until
		// location answers.
		lastCity = SharePreferenceUtils.readString(context, "city");
		initView();
		//尝试定位
		helper=new LocationHelper();
		helper.initLocation(this);
		helper.start();
		helper.requestLocation(new LocationHelper.OnGetLocationListener() {
			
			@Override
			public void onStartLocation() {
				
			}
			
			@Override
			public void onLocationFailed(boolean isGpsDisable) {
				// The failure label replaces the placeholder only when no earlier city exists; a
				// stored city stays visible.
				if(TextUtils.isEmpty(lastCity)) rightText.setText("失败");
				dingWei="定位失败";
				return ;
			}
			
			@Override
			public void onGetLocation(BDLocation location) {
				// A fix without an address or city cannot be used, so it returns early;
				// helper.stop below is reached only when a city arrived.
				if(location.getAddress()==null||location.getAddress().city==null){
					if(TextUtils.isEmpty(lastCity)) rightText.setText("失败");
					ToastUtils.show(context, "请检查网络");
					return ;
				}
				String city=location.getAddress().city;
				// Drops the city suffix so the value matches the stored names, e.g. "杭州市" becomes
				// "杭州" and equals a saved "杭州" without prompting.
				city=city.replace("市", "");
				// Asks only when a real earlier city differs, e.g. saved "上海" with located "杭州";
				// the "定位中" placeholder or an empty value is overwritten silently.
				if(!TextUtils.isEmpty(lastCity)&&!lastCity.equals(city)&&!"定位中".equals(lastCity)){
					showIsChangeLocationDialog(city);
				}else{
					SharePreferenceUtils.keepContent(context, "city", city);
					rightText.setText(city);
					gongjijingchaxunfangshi.setText(city+"公积金查询方式");
					// Fetches a captcha for the new city; the reply arrives through handler, which
					// sets cid and the image.
					DataGetor.getVerifyCode(context,"1", rightText.getText().toString(),null,handler);
				}
				helper.stop();
			}
		});
		
	}
	
	/**
	 * Builds the switch prompt from a generic dialog layout; either button closes it, saves one
	 * city under "city", shows it in rightText and requests a fresh captcha for it.
	 */
	private void showIsChangeLocationDialog(String city) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View dv=LayoutInflater.from(context).inflate(R.layout.dialog_base,
				null);
		LinearLayout bottom_btns=(LinearLayout) dv.findViewById(R.id.bottom_btns);
		View childView=inflater.inflate(R.layout.vertical_muti_text, null);
		TextView tv1=(TextView) childView.findViewById(R.id.tv1);
		TextView tv2=(TextView) childView.findViewById(R.id.tv2);
		tv1.setText("检测到您当前在"+city+"\n是否切换");
		tv2.setVisibility(View.GONE);
		bottom_btns.setVisibility(View.VISIBLE);
		((TextView)dv.findViewById(R.id.title_text)).setText("切换城市");
		RelativeLayout container=(RelativeLayout) dv.findViewById(R.id.container);
		
		TextView cancel=(TextView) dv.findViewById(R.id.btn_left);
		TextView ok=(TextView) dv.findViewById(R.id.btn_right);
		cancel.setText("否");
		ok.setText("切换");
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(dialog!=null&&dialog.isShowing()) dialog.dismiss();
				// Declining keeps the earlier city and re-saves it, so the next start compares
				// against it again.
				rightText.setText(lastCity);
				SharePreferenceUtils.keepContent(context, "city",lastCity);
				DataGetor.getVerifyCode(context,"1", rightText.getText().toString(),null,handler);
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(dialog!=null&&dialog.isShowing()) dialog.dismiss();
				SharePreferenceUtils.keepContent(context, "city", city);
				rightText.setText(city);
				gongjijingchaxunfangshi.setText(city+"公积金查询方式");
				DataGetor.getVerifyCode(context,"1", rightText.getText().toString(),null,handler);
			}
		});
		container.addView(childView);
		dialog = builder.create();
		dialog.show();
		// The custom view is set after show, so the dialog uses dv as its whole content instead of
		// the builder's default frame.
		dialog.setContentView(dv);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_arrow:
			finish();
			break;
		case R.id.right_text:
			// The city label doubles as the button that opens the city popup.
			showPopwindow();
			break;
		case R.id.left_x:
			dismissPopwindow();
			break;
		case R.id.search_et:
			// The search field is not focusable, so a tap lands here; the cancel button widens
			// first and the handler switches to search mode when the animation reaches full width.
			if(!isSearch) startValueAnimator(searchCancel, isSearch,SHOW_TAG);
			break;
		case R.id.search_cancel:
			searchET.setText("");
			// Passes isSearch, which is true here, so the button shrinks and the handler returns
			// to the city list when its width hits 0.
			startValueAnimator(searchCancel, isSearch,HIDE_TAG);
			break;
		case R.id.zhankai2:
			DataGetor.getVerifyCode(context, "1", rightText.getText().toString(),null,handler);
			break;
		case R.id.bind_accumulation_card:
			// The same button binds the account when logged in and runs a guest balance lookup
			// otherwise; onResume relabels it for the guest case.
			if(application.isLogin){
				addAccumulation();
			}else{
				searchAccumulation();
			}
			break;
		case R.id.accumulation_chaxunfangshi:
			String city=rightText.getText().toString();
			// Opens the city's help page only when DataManager has info for it; for an unknown
			// city the click does nothing.
			FundCitiesBean bean= DataManager.getCityInfo(city,2);
			if(bean!=null){
				Intent intent=new Intent(context, WebViewActivity.class);
				intent.putExtra("intent_url", bean.page);
				intent.putExtra("intent_webview_title", city+"公积金查询方式");
				startActivity(intent);
			}
			break;
		case R.id.zhoubiangongjijingwangdian:
			Intent intent= new Intent(context, FundAgencyActivity.class);
			startActivity(intent);
			break;
		case R.id.acc_search_login:
			Intent intent2=new Intent(context, LoginActivity.class);
			// Prefill data is attached only after a successful guest lookup saved both values,
			// e.g. {"AccountName":"123","City":"杭州"} as a JSON string in the bundle.
			if(!TextUtils.isEmpty(params_accountName)&&!TextUtils.isEmpty(params_city)){
				Bundle bundle=new Bundle();
				HashMap<String, Object> loginParams = new HashMap<String, Object>();
				loginParams.put("AccountName", params_accountName);
				loginParams.put("City", params_city);
				bundle.putString("intent_toLogin_accumulation_params", new JSONObject(loginParams).toString());
				bundle.putString("bundle_params_type", "accumulation");
				intent2.putExtra("bundle", bundle);
			}
			// onActivityResult finishes this screen for any result, so coming back from login
			// always closes it.
			startActivityForResult(intent2,1);
			break;
		default:
			break;
		}
	}

	/**
	 * Checks account, password and captcha in that order, stopping at the first empty one with a
	 * toast and the keyboard on that field, then posts the bind request with the stored user id
	 * and session key.
	 */
	private void addAccumulation() {
		HashMap<String, Object> map=new HashMap<String, Object>();
		map.put("Uid", SharePreferenceUtils.readInt(context, "user_uid",0));
		map.put("sKey", SharePreferenceUtils.readString(context, "user_skey"));
		map.put("cKey", "YOUR_CKEY");
		String AccountName = accountName.getText().toString();
		if(TextUtils.isEmpty(AccountName)) {
			ToastUtils.show(context, "请输入公积金账号");
			WindowUtils.showSoftInputMethod(context, accountName);
			return;
		}
		String password = pwd.getText().toString();
		if(TextUtils.isEmpty(password)) {
			ToastUtils.show(context, "请输入查询密码");
			WindowUtils.showSoftInputMethod(context, pwd);
			return;
		}
		String code=accumulationVerifyCode.getText().toString();
		if(TextUtils.isEmpty(code)) {
			ToastUtils.show(context, "请输入验证码");
			WindowUtils.showSoftInputMethod(context, accumulationVerifyCode);
			return;
		}
		map.put("AccountName", accountName.getText().toString());
		map.put("Password", password);
		map.put("City", rightText.getText().toString());
		map.put("cid", cid);
		map.put("verifyCode", code);
		map.put("Version", SharePreferenceUtils.readInt(context, "F_version", 1));
		DESJsonObjectRequest addAccumulationRequest=RequestManager.getJsonStringRequest("/fund/add", map, new RequestListener<JSONObject>() {
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				// On success the raw response JSON goes back to the caller under
				// "add_accumulation"; on failure the used captcha is cleared and a new one
				// requested, because a code cannot be retried against a fresh cid.
				if(SystemUtils.dealResponse(context,"/fund/add", response,3)){
					Intent intent=new Intent();
					intent.putExtra("add_accumulation", response.toString());
					setResult(RESULT_OK, intent);
					
					finish();
				}else{
					accumulationVerifyCode.setText("");
					DataGetor.getVerifyCode(context,"1", rightText.getText().toString(),null,handler);
				}
			};
			public void onErrorResponse(VolleyError error) {
				super.onErrorResponse(error);
			};
		});
		RequestManager.addRequest(this, addAccumulationRequest, "");
	}
	/**
	 * The popup is built once and reused; every opening clears the search text and copies the
	 * current city into its GPS label.
	 */
	private void showPopwindow() {
		if(popupWindow==null){
			popupWindow=new PopupWindow(this);
			View view=initCustomPopView();
			popupWindow.setContentView(view);
			popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			popupWindow.setFocusable(true);
			popupWindow.setAnimationStyle(R.style.AnimBottom);
			ColorDrawable dw = new ColorDrawable(Color.WHITE);
			popupWindow.setBackgroundDrawable(dw);
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				
				@Override
				public void onDismiss() {
					// Restores currentArray to CHNarray whenever the popup closes.
					currentArray=CHNarray;
				}
			});
		}
		searchET.setText("");
		((TextView)popupWindow.getContentView().findViewById(R.id.accumulation_gps)).setText(rightText.getText().toString());
		if(!popupWindow.isShowing()){
			// Anchored to the root view with full-screen size, so the popup covers the activity
			// from the bottom.
			popupWindow.showAtLocation((View) findViewById(R.id.main),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);					
		}
	}
	private View initCustomPopView() {
		View view=inflater.inflate(R.layout.accumulation_location,null);
		((TextView)view.findViewById(R.id.middle_text)).setText("定位查询");
		view.findViewById(R.id.left_x).setOnClickListener(this);
		locationLayout=(LinearLayout) view.findViewById(R.id.location_layout);
		searchLayout=(LinearLayout) view.findViewById(R.id.search_layout);
		searchET=(ClearableEditText) view.findViewById(R.id.search_et);
		searchListView=(ListView) view.findViewById(R.id.search_list1);
		searchCancel=(TextView) view.findViewById(R.id.search_cancel);
		((TextView)view.findViewById(R.id.accumulation_gps)).setText(rightText.getText().toString());
		searchCancel.setOnClickListener(this);
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
		// Starts the cancel button at zero width so it is hidden until startValueAnimator widens
		// it.
		searchCancel.setLayoutParams(params);
		searchET.setFocusable(false);
		searchET.setOnClickListener(this);
		locationListView=(ListView) view.findViewById(R.id.didian_list);
		// Must run after locationListView is found, since initSearchData attaches the shared
		// adapter to it.
		initSearchData();
		searchListView.setAdapter(searchAdapter);
		searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				FundCitiesBean bean=(FundCitiesBean) searchAdapter.getItem(position);
				rightText.setText(bean.name);
				currentCity=bean.name;
				gongjijingchaxunfangshi.setText(bean.name+"公积金查询方式");
				DataGetor.getVerifyCode(context, "1", bean.name,null,handler);
				dismissPopwindow();
			};
		});
		locationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads from searchAdapter because this list uses the same adapter, so the
				// position indexes mList.
				FundCitiesBean bean=(FundCitiesBean) searchAdapter.getItem(position);
				rightText.setText(bean.name);
				currentCity=bean.name;
				gongjijingchaxunfangshi.setText(bean.name+"公积金查询方式");
				DataGetor.getVerifyCode(context, "1", bean.name,null,handler);
				dismissPopwindow();
			};
		});
		searchET.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String text = s.toString();
				// Empty text is ignored, so clearing the field leaves the last results in place;
				// the handler's 101 branch restores the full list.
				if(!TextUtils.isEmpty(text)){
					List<FundCitiesBean> list=search(text);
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
		return view;
	}
	
	/**
	 * Guest lookup: account and password are required, the captcha is sent as typed, and there are
	 * no user credentials.
	 */
	private void searchAccumulation(){
		HashMap<String, Object> map=new HashMap<String, Object>();
		map.put("cKey", "YOUR_CKEY");
		String AccountName = accountName.getText().toString();
		if(TextUtils.isEmpty(AccountName)) {
			ToastUtils.show(context, "请输入公积金账号");
			WindowUtils.showSoftInputMethod(context, accountName);
			return;
		}
		String password = pwd.getText().toString();
		if(TextUtils.isEmpty(password)) {
			ToastUtils.show(context, "请输入查询密码");
			return;
		}
		map.put("AccountName", accountName.getText().toString());
		map.put("Password", password);
		map.put("City", rightText.getText().toString());
		map.put("cid", cid);
		map.put("verifyCode", accumulationVerifyCode.getText().toString());
		JsonObjectRequest<SearchMedicalBean> searchInsuranceRequest=RequestManager.getJsonRequest("/fund/getInfoNoLogin", SearchMedicalBean.class, map, new RequestListener<SearchMedicalBean>() {
			public void onResponse(SearchMedicalBean response) {
				super.onResponse(response);
				if(SystemUtils.dealResponse(context,"/fund/getInfoNoLogin", response,3)){
					ToastUtils.show(context, "查询成功");
					if(response.data!=null){
						amount.setText(response.data.RemainSum);
					}
					// Kept only after success so the login shortcut can prefill the exact account
					// and city that worked.
					params_city=rightText.getText().toString();
					params_accountName=accountName.getText().toString();
				}else{
					accumulationVerifyCode.setText("");
					if(response.data!=null){
						// A failed reply may carry its own captcha; its cid and image replace the
						// current ones so the next attempt matches.
						cid=response.data.cid;
						imageLoader.displayImage(response.data.url, zhanKaiView);
					}
				}
			};
			public void onErrorResponse(VolleyError error) {
				super.onErrorResponse(error);
			};
		});
		RequestManager.addRequest(this, searchInsuranceRequest, "");
	}
	
	private String params_city;
	private String params_accountName;
	/**
	 * Runs on every return to the screen, so the guest sections follow the current login state.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(application.isLogin){
			noLogin.setVisibility(View.GONE);
			accumulationLogin.setVisibility(View.GONE);
		}else{
			noLogin.setVisibility(View.VISIBLE);
			tv_bind_accumulationCard.setText("查询余额");
			accumulationLogin.setVisibility(View.VISIBLE);
		}
	}
	
	private void initSearchData() {
		mList.clear();
		mList.addAll(DataManager.fundCities);
		locationListView.setAdapter(searchAdapter);
	}
	
	/**
	 * Swaps the contents of mList instead of the list object, then notifies so both list views
	 * redraw.
	 */
	private void updateSearch(List<FundCitiesBean> list){
		mList.clear();
		mList.addAll(list);
		searchAdapter.notifyDataSetChanged();
	}

	/**
	 * Linear scan of DataManager.fundCities keeping source order; a city matches when
	 * Utils.isContain holds for its name or its pinyin, and no match gives an empty list.
	 */
	private List<FundCitiesBean> search(String text) {
		List<FundCitiesBean> list=new ArrayList<FundCitiesBean>();
		for(int i=0;i<DataManager.fundCities.size();i++){
			FundCitiesBean bean=DataManager.fundCities.get(i);
			if(Utils.isContain(bean.name, text)||Utils.isContain(bean.pinyin, text)){
				list.add(bean);
			}
		}
		return list;
	}
	
	private void dismissPopwindow() {
		if(popupWindow!=null&&popupWindow.isShowing()){
			popupWindow.dismiss();
		}
	}
	
	private void initView() {
		accountName=(ClearableEditText) findViewById(R.id.et_account_name);
		gongjijingchaxunfangshi=(TextView) findViewById(R.id.accumulation_chaxunfangshi);
		gongjijingchaxunfangshi.setOnClickListener(this);
		findViewById(R.id.zhoubiangongjijingwangdian).setOnClickListener(this);
		pwd=(ClearableEditText) findViewById(R.id.et_pwd);
		amount=(TextView) findViewById(R.id.search_amount1);
		tv_bind_accumulationCard=(TextView) findViewById(R.id.bind_accumulation_card);
		zhanKaiView=(ImageView) findViewById(R.id.zhankai2);
		imageLoader=ImageLoader.getInstance();
		accumulationVerifyCode=(EditText) findViewById(R.id.accumulation_add_verifycode);
		rightText=(TextView) findViewById(R.id.right_text);
		noLogin=(LinearLayout) findViewById(R.id.accumulation_unlogin);
		accumulationLogin=(LinearLayout) findViewById(R.id.accumulation_add_login);
		if(application.isLogin){
			((TextView) findViewById(R.id.middle_text)).setText("绑定公积金"); 
		}else{
			((TextView) findViewById(R.id.middle_text)).setText("查询公积金");
		}
		findViewById(R.id.acc_search_login).setOnClickListener(this);
		findViewById(R.id.left_arrow).setOnClickListener(this);
		tv_bind_accumulationCard.setOnClickListener(this);
		zhanKaiView.setOnClickListener(this);
		//默认显示上一次定位城市
		if(TextUtils.isEmpty(lastCity)){
			rightText.setText("定位中");
		}else{
			rightText.setText(lastCity);
		}
		rightText.setOnClickListener(this);
		// Shared by location, list picks, the search animation and DataGetor; message codes 100
		// and 101 are tested before Constants.MSG_getVerifyCode, so that constant must differ from
		// them.
		handler=new Handler(){
			public void handleMessage(Message msg) {
				if(msg.what==100){
					WindowUtils.showSoftInputMethod(context, searchET);
					locationLayout.setVisibility(View.GONE);
					searchLayout.setVisibility(View.VISIBLE);
					// Search mode starts with an empty result list until text is typed.
					updateSearch(new ArrayList<FundCitiesBean>());
					isSearch=true;
				}else if(msg.what==101){
					WindowUtils.hideInputMethod(context, searchET);
					locationLayout.setVisibility(View.VISIBLE);
					searchLayout.setVisibility(View.GONE);
					updateSearch(DataManager.fundCities);
					isSearch=false;
				}else if(msg.what==Constants.MSG_getVerifyCode){
					WebImageVerifyCodeBean bean = (WebImageVerifyCodeBean) msg.obj;
					// A reply without data keeps the old cid and image, so the previous captcha
					// stays in use.
					if(bean.data==null){
						LogUtils.e(TAG, "图片验证码获取失败");
					}else{
						cid = bean.data.cid;
						imageLoader.displayImage(bean.data.url, zhanKaiView,new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {
							}
							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
								// A failed image load shows a placeholder drawable; tapping the
								// view requests another captcha.
								zhanKaiView.setImageResource(R.drawable.shap_round_corner);
							}
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								view.setBackgroundColor(Color.TRANSPARENT);
							}
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
							}
						});
					}
				}
			};
		};
		
	}
	@SuppressLint("NewApi")
	private void startValueAnimator(final View layout, final boolean isShow, final int END_TAG) {
		final int end=WindowUtils.dip2px(this, 64);
		ValueAnimator valueAnimator=Animations.startValueAnimation(0, end, 100);
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				int width=Utils.String2Int(valueAnimator.getAnimatedValue().toString());
				if(isShow) width=end-width;
				// The message fires only if an update reports exactly 0 or exactly end; a run
				// whose last value is not one of these leaves the layout unchanged.
				if(isShow&&width==0){
					handler.sendEmptyMessage(HIDE_TAG);
				}else if(!isShow&&width==end){
					handler.sendEmptyMessage(SHOW_TAG);
				}
				LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(width,LinearLayout.LayoutParams.MATCH_PARENT);
				layout.setLayoutParams(params);
			}
		});
		valueAnimator.start();
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Stops location updates when the screen is hidden, covering the paths where onGetLocation
		// returned before stopping it.
		if(helper!=null) helper.stop();
	}
	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent data) {
		finish();
	}
}
