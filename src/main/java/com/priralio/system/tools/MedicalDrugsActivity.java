/*
 * Looks up drugs either by a typed name or by a barcode from the scanner screen, and shows the
 * results in a paged list. Typed keywords are stored in a database and listed under the input
 * while it has focus; tapping one runs that search again. Three fields tie the steps together.
 * Each new search resets mPageNum to 1 and records the keyword in mDrugsKeyWord and the endpoint
 * in mSearchType. Load-more then repeats the same endpoint and keyword with the advanced page
 * number. A page of five or more items advances the page and enables load-more, while a shorter
 * page disables it.
 */
package com.priralio.system.tools;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.priralio.system.R;
import com.priralio.system.adapter.DrugsAdapter;
import com.priralio.system.adapter.MedicalDrugsHistoryAdapter;
import com.priralio.system.base.BaseActivity;
import com.priralio.system.bean.DrugsInfoBean;
import com.priralio.system.database.MedicalDrugsHistoryDBHelper;
import com.priralio.system.utils.SharePreferenceUtils;
import com.priralio.system.utils.ToastUtils;
import com.priralio.system.utils.Utils;
import com.priralio.system.utils.WindowUtils;
import com.priralio.system.view.utils.ClearableEditText;
import com.priralio.system.view.utils.XListView;
import com.priralio.system.volley.tool.JsonObjectRequest;
import com.priralio.system.volley.tool.RequestListener;
import com.priralio.system.volley.tool.RequestManager;
import com.priralio.system.zxing.camera.CaptureActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 药品查询
 */
public class MedicalDrugsActivity extends BaseActivity {

	private XListView mSearchResultListView;
	private DrugsAdapter mSearchResultAdapter;
	private ListView mSearchHistoryListView;
	private MedicalDrugsHistoryAdapter mHistoryAdapter;

	private LinearLayout mSearchHistoryLayout;
	private ClearableEditText mClearableEditText; // 输入框
	private ImageView imgTips;
	private MedicalDrugsHistoryDBHelper mDbHelper; // 搜索历史操作数据库

	/**
	 * The page to request next: it starts at 1 for each new search and rises only after a page
	 * that returns at least five items.
	 */
	private int mPageNum = 1;
	private String mDrugsKeyWord;
	/**
	 * Holds the endpoint of the most recent request; onLoadMore compares it to choose between the
	 * "cnName" and "barCode" keys.
	 */
	private String mSearchType;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.medical_drugs);

		// initViews must run first, because initListener and initData use the views it assigns.
		initViews();
		initListener();
		initData();
		enableSystemBarTint();
	}

	public void initViews() {
		setLeft(true, true, "药品查询");
		setRight(R.drawable.icon_saoma, this);
		mSearchResultListView = (XListView) findViewById(R.id.drugs_list);
		mSearchHistoryListView = (ListView) findViewById(R.id.drugs_search_history_lv);
		mClearableEditText = (ClearableEditText) findViewById(R.id.et_select_drugs);
		mSearchHistoryLayout = (LinearLayout) findViewById(R.id.drugs_search_history_layout);
		imgTips = (ImageView) findViewById(R.id.drugs_tip);
	}

	public void initListener() {
		findViewById(R.id.drugs_search_iv).setOnClickListener(this);
		mSearchHistoryLayout.setOnClickListener(this);
		mClearableEditText.setOnClickListener(this);

		mClearableEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				switch (actionId) {
				// Action id 3 is EditorInfo.IME_ACTION_SEARCH. Returning true consumes it, so the
				// keyboard's search key runs the same search as the search icon.
				case 3:
					doSearchAction();
					return true;
				default:
					break;
				}
				return false;
			}
		});

		mClearableEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// 获得焦点，显示搜索记录
				if (hasFocus) {
					showSearchHistory();
				} else {
					hideSearchHistory();
				}
			}
		});

		// 加载更多
		mSearchResultListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {

			}

			@Override
			public void onLoadMore() {

				// Before any search mSearchType is null, so neither branch matches and nothing is
				// requested.
				if (TextUtils.equals(mSearchType, "http://data.policyhelper.example/MedicalDrugs/findDrugs")) {
					searchDrugsInfo("cnName", mDrugsKeyWord, "http://data.policyhelper.example/MedicalDrugs/findDrugs");
				} else if (TextUtils.equals(mSearchType,
						"http://data.policyhelper.example/MedicalDrugs/findDrugsByBarCode")) {
					searchDrugsInfo("barCode", mDrugsKeyWord,
							"http://data.policyhelper.example/MedicalDrugs/findDrugsByBarCode");
				}
			}
		});

		// 历史记录条目点击查询
		mSearchHistoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// History entries are plain keyword strings; the search below runs with the saved
				// keyword and stores it in the database again.
				String str = (String) parent.getItemAtPosition(position);
				if (str != null) {
					mClearableEditText.setText(str);
					doSearchAction(str);
				}
			}
		});
	}

	public void initData() {
		// 设置数据
		mSearchResultAdapter = new DrugsAdapter(this);
		mSearchResultListView.setAdapter(mSearchResultAdapter);
		// Load-more stays off until a first page returns at least five items.
		mSearchResultListView.setPullLoadEnable(false);
		mSearchResultListView.setPullRefreshEnable(false);
		// 隐藏footer
		mSearchResultListView.getFooterView().hide();

		// 提示图设置
		imgTips.setImageResource(R.drawable.medical_drugs_tips);
		mSearchResultListView.setVisibility(View.GONE);

		// 搜索历史的标题与清空按钮
		TextView textView = createTextview();
		textView.setText("搜索历史");
		// Index 0 puts the title above the history list, while the clear button below is appended
		// after it.
		mSearchHistoryLayout.addView(textView, 0);

		textView = createTextview();
		textView.setText("清空搜索历史");
		textView.setGravity(Gravity.CENTER);
		textView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The records are cleared before the adapter refreshes, so the adapter reloads an
				// empty list.
				mDbHelper.clearRecord();
				mHistoryAdapter.refreshData();
				mSearchHistoryLayout.setVisibility(View.GONE);
			}
		});
		mSearchHistoryLayout.addView(textView);

		mDbHelper = new MedicalDrugsHistoryDBHelper(this);
		mHistoryAdapter = new MedicalDrugsHistoryAdapter(this, new MedicalDrugsHistoryAdapter.OnDeleteListener() {

			@Override
			public void onDelete(int historyCount) {
				// Hides the history panel once the last entry is deleted and keeps it shown while
				// entries remain.
				if (historyCount <= 0) {
					mSearchHistoryLayout.setVisibility(View.GONE);
				} else {
					mSearchHistoryLayout.setVisibility(View.VISIBLE);
				}
			}
		});

		mHistoryAdapter.setOnRefreshCompletedListener(new MedicalDrugsHistoryAdapter.OnRefreshCompletedListener() {
			@Override
			public void onRefreshCompleted(int count) {
				// The list height is capped once there are more than five entries. For example,
				// six entries give a fixed 200dp, converted to pixels, while five or fewer wrap
				// their content.
				int height = ViewGroup.LayoutParams.WRAP_CONTENT;
				if (count > 5) {
					height = WindowUtils.dip2px(getApplicationContext(), 200);
				}
				mSearchHistoryListView.getLayoutParams().height = height;
			}
		});

		mSearchHistoryListView.setAdapter(mHistoryAdapter);

	}

	// 页面显示搜索历史
	public void showSearchHistory() {
		// refreshData reloads the entries and returns their count, so an empty history never shows
		// a bare title and clear button.
		int historyCount = mHistoryAdapter.refreshData();
		if (historyCount <= 0) {
			mSearchHistoryLayout.setVisibility(View.GONE);
		} else {
			if (mSearchHistoryLayout.getVisibility() != View.VISIBLE) {
				mSearchHistoryLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	// 隐藏搜索记录
	public void hideSearchHistory() {
		// Moving focus to the result list takes it away from the input, so a later tap on the
		// input has to reopen the history through its click handler.
		mSearchResultListView.requestFocus();
		mSearchHistoryLayout.setVisibility(View.GONE);
	}

	// 禁止加载更多
	public void disableLoadMore() {
		mSearchResultListView.setPullLoadEnable(false);
		mSearchResultListView.getFooterView().hide();
	}

	// 启用加载更多
	public void enableLoadMore() {
		mSearchResultListView.setPullLoadEnable(true);
		mSearchResultListView.getFooterView().show();
	}

	// 创建TextView
	private TextView createTextview() {

		TextView textView = new TextView(this);
		// Padding is in raw pixels, while setTextSize(15) is in scaled pixels.
		textView.setPadding(20, 20, 20, 20);
		textView.setTextColor(Color.GRAY);
		textView.setTextSize(15);
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT);
		textView.setLayoutParams(lp);
		return textView;
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		// 二维码扫描
		case R.id.right_img:
			Intent intent = new Intent(context, CaptureActivity.class);
			// onActivityResult does not check request code 100, so any OK result carrying a
			// "result" extra starts a barcode search.
			startActivityForResult(intent, 100);
			break;
		case R.id.et_select_drugs:
			// The input may already have focus, so its focus listener would not fire; this tap
			// reopens history only when the panel is GONE.
			if (mSearchHistoryLayout.getVisibility() == View.GONE) {
				mClearableEditText.requestFocus();
				showSearchHistory();
			}
			break;
		case R.id.drugs_search_iv:
			doSearchAction();
			break;
		case R.id.drugs_search_history_layout:
			WindowUtils.hideInputMethod(this, mClearableEditText);
			hideSearchHistory();
			break;
		default:
			break;
		}
	}

	// 执行 搜索动作
	private void doSearchAction() {
		String keyWord = mClearableEditText.getText().toString();
		doSearchAction(keyWord);
	}

	// 执行 搜索动作
	private void doSearchAction(String keyWord) {
		// A keyword that Utils.isEmpty reports as empty only shows a toast and leaves the page,
		// keyword and results as they were.
		if (Utils.isEmpty(keyWord)) {
			ToastUtils.show(this, "请输入要查询的内容");
		} else {
			// 隐藏历史记录
			hideSearchHistory();
			// 重置页码
			mPageNum = 1;
			// 隐藏输入法
			WindowUtils.hideInputMethod(context, mClearableEditText);
			// The keyword is stored before the request is sent, so a search that fails still
			// appears in the history.
			mDrugsKeyWord = keyWord;
			// 插入数据库
			mDbHelper.insertRecord(keyWord);
			// 网络请求
			searchDrugsInfo("cnName", keyWord, "http://data.policyhelper.example/MedicalDrugs/findDrugs");
		}
	}

	/**
	 * 二维码扫描结果处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent data) {
		if (data != null && responseCode == Activity.RESULT_OK) {

			if (data.hasExtra("result")) {
				String code = data.getStringExtra("result");
				if (!TextUtils.isEmpty(code)) {
					// A barcode search resets the page and keyword like a typed search, but it is
					// not added to the history.
					mPageNum = 1;
					mDrugsKeyWord = code;
					searchDrugsInfo("barCode", code, "http://data.policyhelper.example/MedicalDrugs/findDrugsByBarCode");
				}
			}
		}
	}

	/**
	 * 药品搜索
	 *
	 */
	private void searchDrugsInfo(String key, String value, String requestAddress) {
		mSearchType = requestAddress;
		// Four entries are sent: the search key, the fixed "cKey" value, the page number and the
		// "city" value saved in shared preferences.
		Map<String, Object> params = new HashMap<>(1);
		params.put(key, value);
		params.put("cKey", "5ZC05Yas");
		params.put("page", mPageNum);
		params.put("city", SharePreferenceUtils.readString(this, "city"));
		JsonObjectRequest<DrugsInfoBean> drugsSearch = RequestManager.getJsonRequest(requestAddress,
				DrugsInfoBean.class, params, new RequestListener<DrugsInfoBean>() {
					@Override
					public void onErrorResponse(VolleyError error) {
						super.onErrorResponse(error);
						disableLoadMore();
						imgTips.setImageResource(R.drawable.medical_drugs_failed);
						mSearchResultListView.setVisibility(View.GONE);
						ToastUtils.show(context, "查询失败");
					}

					@Override
					public void onResponse(DrugsInfoBean drugs) {
						super.onResponse(drugs);
						if (drugs != null) {
							if (drugs.data != null && !drugs.data.isEmpty()) { // 数据返回成功，并且返回结果不为空
								// Page 1 replaces the list and scrolls it to the top; later pages
								// are appended.
								if (mPageNum == 1) {
									mSearchResultAdapter.setData(drugs.data);
									// 列表滚动至顶部
									mSearchResultListView.setSelection(0);
								} else {
									mSearchResultAdapter.addData(drugs.data);
								}
								// 判断是否设置"加载更多"
								if (drugs.data.size() < 5) {
									disableLoadMore();
								} else {
									mPageNum++;
									enableLoadMore();
								}
								mSearchResultListView.setVisibility(View.VISIBLE);
							} else { // 数据返回成功，但没有返回数据
								disableLoadMore();
								// An empty first page clears the list and shows the not-found
								// image; an empty later page only shows a toast, and the earlier
								// results stay.
								if (mPageNum == 1) {
									imgTips.setImageResource(R.drawable.medical_drugs_not_exist);
									mSearchResultListView.setVisibility(View.GONE);
									mSearchResultAdapter.clearData();
									ToastUtils.show(context, "未找到相关药品");
								} else {
									ToastUtils.show(context, "暂无更多数据");
								}
							}
						}
					}
				});
		RequestManager.addRequest(context, drugsSearch, "");
	}

	// 搜索历史显示时，返回键先将其隐藏
	@Override
	public void onBackPressed() {
		// An open history panel takes the back press first; the activity closes only when the
		// panel is already hidden.
		if (mSearchHistoryLayout.getVisibility() == View.VISIBLE) {
			hideSearchHistory();
		} else {
			super.onBackPressed();
		}
	}
}
