/*
 * Lists cities with housing fund loan policies from DataManager.fundLoans and opens a city's
 * policy page in WebViewActivity. One adapter over mList backs both the full list and the search
 * list, so whatever updateSearch puts in mList appears in both. Tapping the search box widens the
 * cancel button by animation, and only when it reaches full width does the handler switch to the
 * search layout with an empty list. Cancel shrinks the button, and the handler then restores the
 * full list. Typing filters by name or pinyin, and a location helper fills the current city label.
 */
package com.priralio.system.tools;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.priralio.system.R;
import com.priralio.system.base.BaseActivity;
import com.priralio.system.base.WebViewActivity;
import com.priralio.system.bean.FundCitiesBean;
import com.priralio.system.model.DataManager;
import com.priralio.system.tools.medical.agency.LocationHelper;
import com.priralio.system.utils.Utils;
import com.priralio.system.utils.WindowUtils;
import com.priralio.system.view.animation.Animations;
import com.priralio.system.view.utils.ClearableEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * 公积金贷款
 */
public class FundLoanPolicyActivity extends BaseActivity {

	private LinearLayout location_layout;
	private LinearLayout search_layout;
	private ClearableEditText search_et;
	private ListView search_listview;
	private ListView locationListView;
	private TextView search_cancel;
	private TextView gpsCity;
	private LocationHelper helper;
	/**
	 * True while the search layout is shown. Only the handler sets it, after an animation ends.
	 */
	private boolean isSearch = false;

	/**
	 * Rows shown by myAdapter. It starts as a copy of fundLoans and is replaced by each
	 * updateSearch.
	 */
	private List<FundCitiesBean> mList = new ArrayList<FundCitiesBean>();
	private BaseAdapter myAdapter = new BaseAdapter() {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are reused; only the text is set on each call.
				convertView = inflater.inflate(R.layout.oneline_textview, null);
			}
			FundCitiesBean bean = (FundCitiesBean) getItem(position);
			TextView textView = (TextView) convertView.findViewById(R.id.one_line);
			textView.setText(bean.name);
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
	private static final int SHOW_TAG = 100;
	private static final int HIDE_TAG = 101;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.medical_location);
		setLeft(true, true, "公积金贷款");
		initView();
		helper = new LocationHelper();
		helper.initLocation(this);
		helper.start();
		helper.requestLocation(new LocationHelper.OnGetLocationListener() {
			@Override
			public void onStartLocation() {
			}

			@Override
			public void onLocationFailed(boolean gpsDisable) {
				gpsCity.setText("定位失败");
			}

			@Override
			public void onGetLocation(BDLocation location) {
				String locationcity = location.getAddress().city;
				if (!TextUtils.isEmpty(locationcity)) {
					// Removes every 市 character, so 上海市 shows as 上海.
					locationcity = locationcity.replace("市", "");
					gpsCity.setText(locationcity);
				}
			}
		});
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// SHOW_TAG empties the list, so nothing shows until the user types.
				if (msg.what == SHOW_TAG) {
					WindowUtils.showSoftInputMethod(context, search_et);
					location_layout.setVisibility(View.GONE);
					search_layout.setVisibility(View.VISIBLE);
					isSearch = true;
					updateSearch(new ArrayList<FundCitiesBean>());
				} else if (msg.what == HIDE_TAG) {
					WindowUtils.hideInputMethod(context, search_et);
					location_layout.setVisibility(View.VISIBLE);
					search_layout.setVisibility(View.GONE);
					isSearch = false;
					// Restores the full city list when the search closes.
					updateSearch(DataManager.fundLoans);
				}
			}
		};
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.search_et) {
			// Taps are ignored while already searching, so the show animation cannot start twice.
			if(!isSearch)
			startValueAnimator(search_cancel, isSearch,SHOW_TAG);
		} else if (v.getId() == R.id.search_cancel) {
			// isSearch is passed as isShow, so a shown button shrinks. The cleared text does not
			// refilter, because empty text is skipped.
			startValueAnimator(search_cancel, isSearch,HIDE_TAG);
			search_et.setText("");
		}
	}

	private void initView() {
		mList.addAll(DataManager.fundLoans);
		location_layout = (LinearLayout) findViewById(R.id.location_layout);
		search_layout = (LinearLayout) findViewById(R.id.search_layout);
		findViewById(R.id.ssss).setVisibility(View.GONE);
		search_et = (ClearableEditText) findViewById(R.id.search_et);
		search_listview = (ListView) findViewById(R.id.search_list1);
		search_listview.setAdapter(myAdapter);
		search_cancel = (TextView) findViewById(R.id.search_cancel);
		gpsCity = (TextView) findViewById(R.id.gps_city);
		search_cancel.setOnClickListener(this);
		// The cancel button starts at zero width and stays hidden until it is animated open.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
		search_cancel.setLayoutParams(params);
		// The box is not focusable, so a tap reaches onClick instead of opening the keyboard; the
		// handler opens the keyboard later.
		search_et.setFocusable(false);
		search_et.setOnClickListener(this);

		locationListView = (ListView) findViewById(R.id.didian_list);
		locationListView.setAdapter(myAdapter);
		search_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Both listeners read from myAdapter, so position indexes mList whichever list was
				// tapped.
				FundCitiesBean cityBean = (FundCitiesBean) myAdapter.getItem(position);
				// Looks up the full record by name; when it returns null, the tap does nothing.
				FundCitiesBean bean = DataManager.getCityInfo(cityBean.name, 3);
				if (bean != null) {
					Intent intent = new Intent(context, WebViewActivity.class);
					intent.putExtra("intent_url", bean.page);
					intent.putExtra("intent_webview_title", cityBean.name + "贷款政策");
					startActivity(intent);
				}
			}
		});
		locationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				FundCitiesBean cityBean = (FundCitiesBean) myAdapter.getItem(position);
				FundCitiesBean bean = DataManager.getCityInfo(cityBean.name, 3);
				if (bean != null) {
					Intent intent = new Intent(context, WebViewActivity.class);
					intent.putExtra("intent_url", bean.page);
					intent.putExtra("intent_webview_title", cityBean.name + "贷款政策");
					startActivity(intent);
				}
			}
		});
		search_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String desc = s.toString();
				// Empty text leaves the previous results in place.
				if (TextUtils.isEmpty(desc))
					return;
				List<FundCitiesBean> mList = search(desc);
				updateSearch(mList);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void updateSearch(List<FundCitiesBean> list) {
		mList.clear();
		mList.addAll(list);
		myAdapter.notifyDataSetChanged();
	}
	/**
	 * Scans fundLoans in order and keeps each city whose name or pinyin passes Utils.isContain
	 * with the typed text. The result keeps list order and is empty when nothing matches.
	 */
	private List<FundCitiesBean> search(String string) {
		List<FundCitiesBean> list = new ArrayList<FundCitiesBean>();
		for (int i = 0; i < DataManager.fundLoans.size(); i++) {
			FundCitiesBean it = DataManager.fundLoans.get(i);
			if (Utils.isContain(it.name, string) || Utils.isContain(it.pinyin, string)) {
				list.add(it);
			}
		}
		return list;
	}

	@SuppressLint("NewApi")
	private void startValueAnimator(final View layout, final boolean isShow,final int endTag) {
		final int end = WindowUtils.dip2px(this, 64);
		ValueAnimator valueAnimator = Animations.startValueAnimation(0, end, 100);
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// The animated value is parsed from its text form into an int.
				int value = Utils.String2Int(animation.getAnimatedValue().toString());
				// Reverses the value for closing: if end is 128 px and the animator gives 32, the
				// width becomes 96.
				if (isShow)
					value = end - value;
				// Only the exact final width (0 when closing, end when opening) sends the message,
				// so the layout switch waits until the animation reaches that value.
				if(isShow&&value == 0){
					handler.sendEmptyMessage(HIDE_TAG);
				}else if(!isShow&&value==end){
					handler.sendEmptyMessage(SHOW_TAG);
				}
				// A new params object on each frame sets the width directly.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(value, LinearLayout.LayoutParams.MATCH_PARENT);
				layout.setLayoutParams(params);
			}
		});

		valueAnimator.start();
	}

	@Override
	protected void onDestroy() {
		// Releases the location helper before the activity is torn down.
		helper.destory();
		super.onDestroy();
	}
}
