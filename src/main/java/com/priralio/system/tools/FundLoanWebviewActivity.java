/*
 * Shows a city's housing-fund loan policy as a web page and lets the user switch cities through a
 * popup built from the "fundLoans" startup data. The first page comes from the "intent_url" extra
 * through getLink. A location request runs at the same time and reports either the located city
 * name or a failure label to that popup. Choosing a supported city, or receiving one through
 * onActivityResult, goes through loadHtml. loadHtml caches the city, downloads that city's pages
 * and then loads the local copy on the UI thread. The location helper created in initView is
 * released in onDestroy.
 */
package com.priralio.system.tools;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.baidu.location.BDLocation;
import com.priralio.system.R;
import com.priralio.system.base.BaseWebViewActivity;
import com.priralio.system.data.StartUpDataManager;
import com.priralio.system.model.DataManager;
import com.priralio.system.model.LocalManager;
import com.priralio.system.receiver.AsyncService;
import com.priralio.system.tools.medical.agency.LocationHelper;
import com.priralio.system.utils.CacheUtil;
import com.priralio.system.utils.ToastUtils;
import com.priralio.system.view.utils.DialogUtils;
import com.priralio.system.view.window.CityTogglePopupWindow;

/**
 * 公积金贷款政策
 */
public class FundLoanWebviewActivity extends BaseWebViewActivity {

	private LocationHelper helper;

	private CityTogglePopupWindow mWindow;
	private String mSelectedCity;

	public static final int CODE_SWITCH_ADDRESS = 1;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initView();
	}

	protected void initView() {
		// 切换城市
		mWindow = new CityTogglePopupWindow(context, StartUpDataManager.getInstance().get("fundLoans"),
				new OnCityChangeListener(),
				findViewById(R.id.ad_webview_main_layout));
		mWindow.setAnimation(R.style.popwin_anim_style);
		setRight("切换城市", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mWindow.show();
			}
		});
		// 返回
		onBack = new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		};

		// onDestroy calls destory on this field without a null check, so initView must run from
		// onCreate before the activity can be destroyed.
		helper = new LocationHelper(this);
		helper.requestLocation(new LocationHelper.OnGetLocationListener() {

			@Override
			public void onStartLocation() {
			}

			@Override
			public void onLocationFailed(int flag) {
				// Only flag 3 puts the failure label into the popup with state 1; any other
				// failure flag leaves the popup unchanged.
				if(flag == 3){
					mWindow.notifyGPSstateChanged("定位失败", 1);
				}
			}

			@Override
			public void onGetLocation(BDLocation location) {
				// Every "市" character is removed and at most four characters are kept. For
				// example, a six-character name shows its first four, and the result is reported
				// with state 2.
				String cityName = location.getAddress().city.replace("市", "");
				if(cityName.length() > 4){
					cityName = cityName.substring(0, 4);
				}
				mWindow.notifyGPSstateChanged(cityName, 2);
			}
		});

	}

    @Override
    protected String H5Activity() {
        return "ProvidentPolicyPage";
    }

    @Override
	public String getLink() {
		Intent i = getIntent();
		// The extra may be absent, in which case null is returned; an empty string is returned
		// only when there is no intent at all.
		if (i != null) {
			// 跳转传值url
			String url = i.getStringExtra("intent_url");
			return url;
		}
		return "";
	}

	@Override
	public void onBackPressed() {
		// The activity closes directly without calling super, so pressing back never steps back
		// through the web view's history.
		finish();
	}

	private class OnCityChangeListener implements CityTogglePopupWindow.OnChangeListener {

		@Override
		public void onCityChanged(String city) {
			// Lookup type 3 decides support: an empty result shows a toast and downloads nothing.
			String defaultInfo = DataManager.getDefaultCityInfo(city, 3);
			if (!TextUtils.isEmpty(defaultInfo)) {
				loadHtml(city);
			} else {
				ToastUtils.show(context, "该城市暂不支持");
			}
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results without data are ignored whatever the request code. A city returned under
		// CODE_SWITCH_ADDRESS is loaded without the support check the popup applies.
		if (data != null) {
			switch (requestCode) {
			case CODE_SWITCH_ADDRESS:
				String city = data.getStringExtra("selectedCity");
				loadHtml(city);
				break;
			}
		}

	}

	@Override
	protected void onDestroy() {
		helper.destory();
		super.onDestroy();
	}

	// 加载html
	private void loadHtml(final String city) {
		// This is recorded before the download starts, so it holds the requested city even if the
		// download fails; the policy entries open it next time.
		mSelectedCity = city;
		CacheUtil.saveFundLoanCity(city);
		// The "fundLoan" category passed here must match the one given to LocalManager.getHtmlPath
		// below, or the downloaded file would not be the one loaded.
		AsyncService.downloadHtml(context, city, "fundLoan", new AsyncService.Listener() {

			@Override
			public void success(String url) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mWebViewHelper.onHideLoadingObject();
						// The page is loaded from the local path for this category and city rather
						// than from the url the success callback receives.
						String realUrl = LocalManager.getHtmlPath("fundLoan", city);
						setTitle(city + "贷款政策");
						mWebView.loadUrl(realUrl);
					}
				});
			}

			@Override
			public void failed(int code) {
				mWebViewHelper.onHideLoadingObject();
				ToastUtils.show(context, "获取数据失败");
			}

			@Override
			public void showLoading() {
				// The loading dialog is posted to the UI thread because the service may call
				// showLoading from another thread.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						DialogUtils.showLoadingDialog(context);
					}
				});
			}
		});
	}
}
