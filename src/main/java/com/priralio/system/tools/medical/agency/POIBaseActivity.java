/*
 * Finds places near the user and lists them, with subclasses supplying the endpoint URL, extra
 * request parameters and header text. On create, prepareLocation asks LocationHelper for a fix. A
 * successful fix goes to sendPoisition, which adds the coordinates and a trimmed city name to the
 * subclass parameters and posts them as a JSON request. The response fills MyAdapter, and each row
 * offers a call dialog and a route-planning screen. The header's right button opens
 * SwitchAddressActivity, whose returned coordinates take the same sendPoisition path; failures
 * replace the list with a tappable image hint.
 */
package com.priralio.system.tools.medical.agency;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.priralio.system.R;
import com.priralio.system.base.BaseActivity;
import com.priralio.system.bean.FindHospitalCardList;
import com.priralio.system.utils.ClickStatisticsUtils;
import com.priralio.system.utils.LogUtils;
import com.priralio.system.utils.ToastUtils;
import com.priralio.system.view.utils.DialogUtils;
import com.priralio.system.view.utils.PhoneDialogUtils;
import com.priralio.system.volley.tool.RequestListener;
import com.priralio.system.volley.tool.RequestManager;

import java.util.List;
import java.util.Map;

public abstract class POIBaseActivity extends BaseActivity implements OnGetPoiSearchResultListener
{
	private static final String TAG = "BXDD/POIBaseActivity";

	private PoiSearch mPoiSearch;
	private ImageView mShowErrorHintImageview;
	private LocationHelper mLocationHelper;
	private MyAdapter mAdapter;
	private ListView listview;
	/**
	 * Only a device fix sets this, not an address picked in SwitchAddressActivity, so route
	 * planning always starts from the last device fix.
	 */
	private BDLocation mCurrentLoaction;

	public static final int DEFAULT_RADIUS = 5000;
	public static final int PAGE_NUMBER = 15;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.medical_agency);
		enableSystemBarTint();
		setLeft(true, true, getLeftText());

		mShowErrorHintImageview = (ImageView) findViewById(R.id.show_error_hint_iv);
		mShowErrorHintImageview.setOnClickListener(this);
		// Passing this routes the header button's clicks into onClick, where the R.id.right_layout
		// case handles them.
		setRight("切换地址", 0, this);

		listview = (ListView) findViewById(R.id.agency_list);
		mAdapter = new MyAdapter();
		listview.setAdapter(mAdapter);

		// The adapter must be attached before this, because a fix can lead to mAdapter.setData.
		prepareLocation();

		listview.setOverScrollMode(View.OVER_SCROLL_NEVER); // 取消listview的阴影
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.right_layout: {
			Intent intent = new Intent(this, SwitchAddressActivity.class);
			// 8888 is checked in onActivityResult as both request code and result code;
			// SwitchAddressActivity replies with setResult(8888, ...).
			startActivityForResult(intent, 8888);
			break;
		}
		case R.id.show_error_hint_iv:
			// Tapping the hint restores the list and asks the helper for a new fix.
			mShowErrorHintImageview.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
			mLocationHelper.requestLocation();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result, such as backing out of the switcher, leaves the current list
		// untouched.
		if (requestCode == 8888 && resultCode == 8888) {
			double latitude = data.getDoubleExtra("latitude", 0D);
			double longitude = data.getDoubleExtra("longitude", 0D);
			sendPoisition(latitude, longitude);
		}
	}

	/**
	 * The loading dialog opened in onStartLocation is closed on failure or a null location here.
	 * On a good fix it stays open until sendPoisition's response, error or empty-city branch
	 * dismisses it.
	 */
	public void prepareLocation() {
		mLocationHelper = new LocationHelper(this);
		mLocationHelper.requestLocation(new LocationHelper.OnGetLocationListener() {

			@Override
			public void onStartLocation() {
				DialogUtils.showLoadingDialog(POIBaseActivity.this);
			}

			@Override
			public void onLocationFailed(int errorCode) {
				DialogUtils.dismissDialog();

				// 1 表示GPS不可用
				if (errorCode == 1)
					showGpsError();
				else
					showNetWorkError();
			}

			@Override
			public void onGetLocation(BDLocation bdLoction) {
				if (bdLoction == null) {
					DialogUtils.dismissDialog();
					showNetWorkError();
				} else {
					mCurrentLoaction = bdLoction;
					sendPoisition(bdLoction.getLatitude(), bdLoction.getLongitude());
				}
			}
		});

		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);
	}

	public abstract String getRequestAddress();

	/**
	 * The returned map must accept put: longitude, latitude, distance, cKey and city are added to
	 * it, replacing any entries with the same names.
	 */
	public abstract Map<String, Object> getRequestParams();

	public abstract String getLeftText();

	/**
	 * The three show*Error methods differ only in the image and hide the list the same way; the
	 * hint's click listener in onClick undoes this.
	 */
	public void showNetWorkError() {
		mShowErrorHintImageview.setImageResource(R.drawable.loading_failed_error);
		mShowErrorHintImageview.setVisibility(View.VISIBLE);
		listview.setVisibility(View.GONE);
	}

	public void showGpsError() {
		mShowErrorHintImageview.setImageResource(R.drawable.gps_not_running_error);
		mShowErrorHintImageview.setVisibility(View.VISIBLE);
		listview.setVisibility(View.GONE);
	}

	public void showNoResultError() {
		mShowErrorHintImageview.setImageResource(R.drawable.poi_request_failed);
		mShowErrorHintImageview.setVisibility(View.VISIBLE);
		listview.setVisibility(View.GONE);
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult arg0) {

	}

	@Override
	public void onGetPoiResult(PoiResult arg0) {

	}

	public class MyAdapter extends BaseAdapter {
		private ViewHolder mHolder;
		private FindHospitalCardList mCardList;

		@Override
		public int getCount() {
			// A list that was never set, or a response without data, counts as zero rows, so
			// getItem is only reached for valid positions.
			int count = 0;
			if (mCardList != null && mCardList.data != null)
				count = mCardList.data.size();
			return count;
		}

		@Override
		public Object getItem(int position) {
			return mCardList.data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows reuse the holder stored in their tag; mHolder only refers to the row
			// being bound at that moment.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_agency_cell, null);
				mHolder = new ViewHolder();
				mHolder.placename = (TextView) convertView.findViewById(R.id.agency_cell_name);
				mHolder.address = (TextView) convertView.findViewById(R.id.agency_cell_address);
				mHolder.distance = (TextView) convertView.findViewById(R.id.agency_cell_distance);
				mHolder.go = (TextView) convertView.findViewById(R.id.agency_cell_go_there);
				mHolder.phone = (TextView) convertView.findViewById(R.id.agency_cell_phone);

				mHolder.phoneLayout = (LinearLayout) convertView.findViewById(R.id.agency_cell_phone_layout);
				mHolder.goLayout = (LinearLayout) convertView.findViewById(R.id.agency_cell_go_there_layout);

				mHolder.imgDianHua = (ImageView) convertView.findViewById(R.id.img_dianhua);
				convertView.setTag(mHolder);
			} else
				mHolder = (ViewHolder) convertView.getTag();

			final FindHospitalCardList.FindHospitalResponse bean = (FindHospitalCardList.FindHospitalResponse) getItem(position);
			// A row without a number gets the default icon and black text, and its phone click
			// does nothing.
			if (TextUtils.isEmpty(bean.tel)) {
				mHolder.imgDianHua.setImageResource(R.drawable.icon_dianhua_default);
				mHolder.phone.setTextColor(getResources().getColor(R.color.new_text_black));
			} else {
				mHolder.imgDianHua.setImageResource(R.drawable.icon_dianhua);
				mHolder.phone.setTextColor(getResources().getColor(R.color.theme_color));
			}

			mHolder.placename.setText(bean.placeName);
			mHolder.address.setText(bean.address);
			mHolder.distance.setText(LocationHelper.getCorrectDiscreption(bean.distance)); // 格式化显示的距离
			mHolder.phone.setText("电话");

			// Listeners are rebuilt on every bind so a recycled row acts on its current bean, not
			// the one it was first created for.
			mHolder.phoneLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!TextUtils.isEmpty(bean.tel)) {
						String key = "";
						// The statistics key depends on which endpoint the subclass uses, matched
						// by its path. An unmatched URL sends an empty key.
						if (getRequestAddress().endsWith("/GeographicalPosition/findHospital")) {
							key = "H0501";
						}
						if (getRequestAddress().endsWith("/GeographicalPosition/findMedicalCares")) {
							key = "H0601";
						}
						if (getRequestAddress().endsWith("/GeographicalPosition/findInsuranceCompany")) {
							key = "H0302";
						}
						if (getRequestAddress().endsWith("/GeographicalPosition/findFundServiceCenter")) {
							key = "H0901";
						}
						ClickStatisticsUtils.click(POIBaseActivity.this, key);
						showPhoneDialog(bean.tel);
					}
				}
			});

			mHolder.goLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// This uses the same endpoint matching as the phone listener but a different
					// key set. The click is recorded before the location check, so it counts even
					// when no route screen opens.
					String key = "";
					if (getRequestAddress().endsWith("/GeographicalPosition/findHospital")) {
						key = "H0502";
					}
					if (getRequestAddress().endsWith("/GeographicalPosition/findMedicalCares")) {
						key = "H0602";
					}
					if (getRequestAddress().endsWith("/GeographicalPosition/findInsuranceCompany")) {
						key = "H0303";
					}
					if (getRequestAddress().endsWith("/GeographicalPosition/findFundServiceCenter")) {
						key = "H0902";
					}
					ClickStatisticsUtils.click(POIBaseActivity.this, key);
					// Without a device fix there is no start point, for example when only a
					// switched address was used.
					if (mCurrentLoaction == null) {
						ToastUtils.show(context, "无法获取您当前的位置");
						return;
					}
					// 跳转至规划路线的页面
					Intent intent = new Intent(POIBaseActivity.this, WebRoutePlanActivity.class);
					intent.putExtra("currentLatitude", mCurrentLoaction.getLatitude());
					intent.putExtra("currentLongitude", mCurrentLoaction.getLongitude());
					intent.putExtra("currentAddress", mCurrentLoaction.getAddress().address);
					intent.putExtra("targetLatitude", bean.latitude);
					intent.putExtra("targetLongitude", bean.longitude);
					intent.putExtra("targetAddress", bean.placeName);
					startActivity(intent);
				}
			});

			return convertView;
		}

		class ViewHolder {

			TextView distance;
			TextView address;
			TextView placename;
			TextView go;
			TextView phone;
			LinearLayout phoneLayout, goLayout;
			ImageView imgDianHua;
		}

		/**
		 * The second text line is hidden, so the dialog shows just the number. Confirming it
		 * starts ACTION_CALL, which dials directly rather than opening the dialer.
		 */
		private void showPhoneDialog(final String number) {
			View view = inflater.inflate(R.layout.vertical_muti_text, null);
			TextView tv1 = (TextView) view.findViewById(R.id.tv1);
			TextView tv2 = (TextView) view.findViewById(R.id.tv2);
			tv1.setText(number);
			tv2.setVisibility(View.GONE);

			PhoneDialogUtils.showDialog(POIBaseActivity.this.context, view, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DialogUtils.dismissDialog();

					// 意图为拨打电话
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_CALL);
					intent.setData(Uri.parse("tel:" + number));
					startActivity(intent);
				}
			}, true);
		}

		/**
		 * This replaces the whole list; the caller sorts the data before passing it in.
		 */
		public void setData(FindHospitalCardList data) {
			this.mCardList = data;
			notifyDataSetChanged();
		}
	}

	/**
	 * The city always comes from LocationHelper's last fix, even when the coordinates come from
	 * the address switcher. Everything from the first "市" onward is cut, then the name is capped
	 * at four characters, so "北京市" becomes "北京". A name without "市" is sent unchanged.
	 */
	private void sendPoisition(final double latitude, final double longtitude) {
		String city = LocationHelper.getLastBdLocation().getCity();
		if (city != null && city.contains("市")) {
			int subIndex = city.indexOf("市");
			city = city.subSequence(0, subIndex).toString();
			if(city.length()>4)
			{
				city = city.substring(0, 4);
			}
		}
		// This branch also catches a null city. It closes the dialog left open by prepareLocation
		// and shows the GPS hint instead of sending a request.
		if (TextUtils.isEmpty(city)) {
			ToastUtils.show(context, "无法定位您当前的城市,您可以切换网络再试");
			DialogUtils.dismissDialog();
			showGpsError();
		} else {
			Map<String, Object> hmap = getRequestParams();
			hmap.put("longitude", longtitude);
			hmap.put("latitude", latitude);
			hmap.put("distance", "5");
			hmap.put("cKey", "5ZC05Yas");
			hmap.put("city", city);
			String url = getRequestAddress();
			RequestManager.addRequest(RequestManager.getJsonRequest(url, FindHospitalCardList.class, hmap, new RequestListener<FindHospitalCardList>() {
				@Override
				public void onResponse(FindHospitalCardList response) {
					super.onResponse(response);
					DialogUtils.dismissDialog();
					// A missing list shows the no-result hint, but an empty non-null list just
					// shows an empty list.
					if (response.data == null) {
						showNoResultError();
					} else {
						List<FindHospitalCardList.FindHospitalResponse> list = response.data;
						for (FindHospitalCardList.FindHospitalResponse bean : list) {
							// Rows the server sent without a distance get one from
							// LocationHelper.getDistance. This happens before sort() so every row
							// has a distance when the list is ordered.
							if (TextUtils.isEmpty(bean.distance))
								bean.distance = LocationHelper.getDistance(bean.latitude, bean.longitude);
						}
						response.sort();
						mAdapter.setData(response);
					}
				}
				
				@Override
				public void onErrorResponse(VolleyError error) {
					super.onErrorResponse(error);
					DialogUtils.dismissDialog();
					showNetWorkError();
					LogUtils.e(TAG, "请求失败--->"+error.getMessage());
				}
			}), "");
		}
	}

	@Override
	protected void onStop() {
		// This stops location updates whenever the screen leaves view; the hint's retry in onClick
		// asks for a fix again.
		mLocationHelper.stop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		mPoiSearch.destroy();
		mLocationHelper.destory();
		super.onDestroy();

		// A statistics key is chosen by endpoint, as in the row listeners, and recorded once per
		// screen destruction. An unmatched URL sends an empty key.
		String gengduohosp = "";
		if (getRequestAddress().endsWith("/GeographicalPosition/findHospital")) {
			gengduohosp = "H0503";
		}
		if (getRequestAddress().endsWith("/GeographicalPosition/findMedicalCares")) {
			gengduohosp = "H0603";
		}
		if (getRequestAddress().endsWith("/GeographicalPosition/findInsuranceCompany")) {
			gengduohosp = "H0304";
		}
		if (getRequestAddress().endsWith("/GeographicalPosition/findFundServiceCenter")) {
			gengduohosp = "H0903";
		}
		ClickStatisticsUtils.click(this, gengduohosp);

	}
	
	/**
	 * This is a verbose log using the runtime class's canonical name as the tag.
	 */
	public void v(String msg) {
		Log.v(getClass().getCanonicalName(), msg);
	}
	
}
