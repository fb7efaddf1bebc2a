/*
 * Lets the user type an address or pick one from saved history, and turns it into coordinates for
 * the calling screen. A keyword is geocoded within the city of LocationHelper's last fix, then the
 * resulting point is reverse-geocoded. On success the address and point go into the history
 * database, and latitude and longitude are returned with result code 8888, the code
 * POIBaseActivity checks. Either geocoding step failing shows an error message that highlights the
 * keyword.
 */
package com.priralio.system.tools.medical.agency;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.priralio.system.R;
import com.priralio.system.utils.Utils;

public class SwitchAddressActivity extends Activity implements View.OnClickListener, OnGetGeoCoderResultListener {

	private DatabaseHelper mDatabaseHelper;
	private GeoCoder mSearch;

	private ImageButton mLeftBtn;
	private TextView mTitleTv;
	private EditText mSwitchAddressEt;
	private ListView mHistoryListView;
	private TextView mClearHistoryTv;
	private HistoryListviewAdapter mHistoryListviewAdapter;
	private RelativeLayout mErrorHintLayout;

	/**
	 * The current search text is set before each geocode request. showFailedView and the
	 * reverse-geocode callback read it later, so it must not change while a request is in flight.
	 */
	private String mKeyword;

	/**
	 * initData must run after initViews because it uses the list and title views. The listeners
	 * set in initListener only touch mDatabaseHelper and the adapter when triggered, after
	 * initData has created them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.switch_address_activity);
		initViews();
		initListener();
		initData();
	}

	public void initViews() {
		mLeftBtn = (ImageButton) findViewById(R.id.header_back_ib);
		mTitleTv = (TextView) findViewById(R.id.header_title_tv);
		mSwitchAddressEt = (EditText) findViewById(R.id.switch_address_et);
		mHistoryListView = (ListView) findViewById(R.id.switch_address_history_lv);
		mClearHistoryTv = (TextView) findViewById(R.id.switch_address_clear_history_tv);

		mErrorHintLayout = (RelativeLayout) findViewById(R.id.switch_address_error_hint);
	}

	public void initListener() {
		mLeftBtn.setOnClickListener(this);
		mClearHistoryTv.setOnClickListener(this);

		mSwitchAddressEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search action is consumed; returning false for other actions leaves the
				// default editor handling in place.
				boolean done = false;
				if (EditorInfo.IME_ACTION_SEARCH == actionId) {
					done = true;
					mKeyword = v.getText().toString();
					// An empty search clears any error message and shows the history again instead
					// of geocoding.
					if (mKeyword.equals("")) {
						showFailedView(false);
						refreshHistoryListview();
					} else {
						// The keyword alone is saved first. The reverse-geocode callback saves it
						// again with the address and point once they are known.
						mDatabaseHelper.insertHistory(mKeyword);
						requestLocation(mKeyword);
					}
				}

				return done;
			}
		});

		mHistoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Picking a history entry geocodes it again but does not insert the keyword alone
				// into history.
				mKeyword = (String) mHistoryListviewAdapter.getItem(position);
				requestLocation(mKeyword);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_back_ib:
			finish();
			break;
		case R.id.switch_address_clear_history_tv:
			mDatabaseHelper.clearHistory();
			refreshHistoryListview();
			break;
		}
	}

	public void initData() {
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);

		mTitleTv.setText("切换地址");

		mDatabaseHelper = new DatabaseHelper(getApplicationContext());
		mHistoryListviewAdapter = new HistoryListviewAdapter(this);
		mHistoryListView.setAdapter(mHistoryListviewAdapter);
		refreshHistoryListview();
	}

	public void refreshHistoryListview() {
		mHistoryListviewAdapter.setData(mDatabaseHelper.quaryHistory());
		if (mHistoryListviewAdapter.getCount() > 0)
			mClearHistoryTv.setVisibility(View.VISIBLE);
		else
			mClearHistoryTv.setVisibility(View.GONE);
	}

	public void requestLocation(String keyWord) {
		Utils.hideInputMethodManager(this, mSwitchAddressEt);
		// The search is limited to the city of the last device fix, not to a previously switched
		// address.
		mSearch.geocode(new GeoCodeOption().city(LocationHelper.getLastBdLocation().getCity()).address(keyWord));
	}

	/**
	 * This reverse-geocodes a point directly, skipping the keyword geocode step.
	 */
	public void requestLocation(LatLng latLng) {
		mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
	}

	public void showFailedView(boolean isError) {
		if (!isError) {
			mErrorHintLayout.setVisibility(View.GONE);
			mHistoryListView.setVisibility(View.VISIBLE);
		} else {
			String mCurStr = mKeyword;
			StringBuilder errorStrBulider = new StringBuilder();
			errorStrBulider.append("抱歉，在");
			errorStrBulider.append(LocationHelper.getLastBdLocation().getCity());
			errorStrBulider.append("未找到与 \"");
			errorStrBulider.append(mCurStr);
			errorStrBulider.append("\" 相关的地点");

			// The highlight covers the searched keyword between the quotes.
			int start = errorStrBulider.length() - "\" 相关的地点".length() - mCurStr.length();
			int end = start + mCurStr.length();
			ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#42bfec"));
			SpannableString spannableString = new SpannableString(errorStrBulider.toString());
			spannableString.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			TextView errorMsg = (TextView) findViewById(R.id.switch_address_error_msg);
			errorMsg.setText(spannableString);

			mErrorHintLayout.setVisibility(View.VISIBLE);
			mHistoryListView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			showFailedView(true);
		} else {
			v(result.getAddress() + "-----" + result.getLocation());
			// The geocode result only supplies a point; the address that is stored comes from this
			// reverse lookup.
			mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(result.getLocation()));
		}
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			showFailedView(true);
		} else {
			v("onGetReverseGeoCodeResult");

			String address = result.getAddress();
			LatLng location = result.getLocation();
			// If there is no location, nothing is saved and the screen stays open with no message.
			if (location != null) {
				// 把获取到的地址存入到数据库中
				mDatabaseHelper.insertHistory(mKeyword, address, location);

				Intent intent = new Intent();
				intent.putExtra("latitude", location.latitude);
				intent.putExtra("longitude", location.longitude);
				// The caller reads the "latitude" and "longitude" extras only when this result
				// code matches its 8888 check.
				setResult(8888, intent);
				finish();
			}
		}
	}
	
	public void v(String msg) {
		Log.v(getClass().getCanonicalName(), msg);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The geocoder is released here because it was created in initData with this activity as
		// its listener.
		mSearch.destroy();
	}
}
