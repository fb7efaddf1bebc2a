/*
 * Lists insurance companies from startup data in a pinyin-sorted list that puts hot companies
 * first, and adds a search mode that filters by short name. The caller picks the behaviour through
 * the "type" extra, which defaults to FLAG_TYPE_NORMAL, and an optional "title" extra. mType then
 * decides what a tap on either list does: return the name as a result, open the claim or website
 * page, open CompanyDetailActivity, or open InsuranceNetworkQueryActivity. Tapping the search
 * title swaps the header and list for the search layout and shows the keyboard. Cancel reverses
 * this and clears the query, which in turn resets the results through the text watcher.
 */
package com.priralio.system.tools;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.priralio.system.R;
import com.priralio.system.base.BaseActivity;
import com.priralio.system.bean.CompanyBean;
import com.priralio.system.bean.InsuranceCompany;
import com.priralio.system.cache.DiskBitmapCacheUtil;
import com.priralio.system.corepage.core.CoreSwitchBean;
import com.priralio.system.data.StartUpDataManager;
import com.priralio.system.model.DataManager;
import com.priralio.system.sortlistview.CompanyAdapter;
import com.priralio.system.sortlistview.PinyinComparator;
import com.priralio.system.sortlistview.SideBar;
import com.priralio.system.view.utils.DialogUtils;
import com.priralio.system.view.utils.PhoneDialogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 保险公司列表
 */
public class CompanyListActivity extends BaseActivity {

	public final static String FLAG_TITLE = "title";
	public final  static String FLAG_TYPE = "type";
	/**
	 * Values for the "type" extra; both list click handlers and H5Activity compare mType against
	 * them, and any value not listed makes taps do nothing.
	 */
	public final static int FLAG_TYPE_NORMAL = 0x00010001;
	public final static int FLAG_TYPE_CLAIM = 0x00010002;
	public final static int FLAG_TYPE_CHOICE_COMPANY = 0x00010003;
	public final static int FLAG_TYPE_NETWORK = 0x1000;
	private ListView sortListView;
	private SideBar sideBar;
	private TextView dialog;
	private CompanyAdapter mSortAdapter;
	private PinyinComparator pinyinComparator;
	/**
	 * Companies from startup data, sorted by PinyinComparator; this list backs the search adapter
	 * and is the pool searchCompany filters.
	 */
	private List<CompanyBean> mNormalCompanyList;
	/**
	 * Starts as the hot companies; initData then appends every normal company, and this combined
	 * list backs the main sorted list.
	 */
	private List<CompanyBean> mHotCompanyList;
	private LinearLayout mSearchLayout;
	private LinearLayout mCompanyListLayout;
	private EditText mClearableEditText;
	private ListView mSearchResultListView;
	private CompanyAdapter mSearchResultAdapter;
	/**
	 * Reused buffer for filtered results: it is cleared and refilled on each non-empty query and
	 * handed to the search adapter each time.
	 */
	private List<CompanyBean> mSearchResultList = new ArrayList<CompanyBean>(1);
	private InputMethodManager manager;
	private LinearLayout mSearchTitle;
	/**
	 * Behaviour selector read from the "type" extra in initData.
	 */
	private int mType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		disableActionBar();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.company_list_layout);
		enableSystemBarTint();
		initViews();
		initListener();
		initData();
	}

	private void initViews() {
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		findViewById(R.id.header_layout).setVisibility(View.VISIBLE);
		sortListView = (ListView) findViewById(R.id.country_lvcountry);
		mCompanyListLayout = (LinearLayout) findViewById(R.id.company_list_layout);
		mSearchLayout = (LinearLayout) findViewById(R.id.company_search_layout);
		mSearchTitle = (LinearLayout) findViewById(R.id.company_search_title);
		mSearchResultListView = (ListView) findViewById(R.id.company_search_result_listview);
		mClearableEditText = (EditText) findViewById(R.id.company_search_edit);
		sortListView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
		mSearchResultListView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
	}

	private void initListener() {
		mSearchTitle.setOnClickListener(this);
		findViewById(R.id.company_search_button_cancel).setOnClickListener(this);
		findViewById(R.id.header_back_ib).setOnClickListener(this);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// The adapter returns a row position for the first character of the touched
				// letter; -1 is skipped, so a letter with no match leaves the list where it is.
				int position = mSortAdapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					sortListView.setSelection(position);
				}
			}
		});
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
				// getItemAtPosition reads from the combined hot-plus-normal list set in initData.
				CompanyBean companyBean = (CompanyBean) listView.getItemAtPosition(position);
				
				switch (mType) {
					// Choice mode returns the short name under "companyName" with RESULT_OK and
					// closes, so the caller must start this screen for a result.
					case FLAG_TYPE_CHOICE_COMPANY:
						Intent data = new Intent();
						data.putExtra("companyName", companyBean.shortname);
						setResult(RESULT_OK, data);
						finish();
						break;

					case FLAG_TYPE_CLAIM:
						// A null or empty claim address falls back to the company website, titled
						// with its short name.
						if (TextUtils.isEmpty(companyBean.claim)) {
		            		jump2Website(companyBean.shortname, companyBean.website);
		            	} else {
		            		jump2Website("理赔查询", companyBean.claim);
		            	}
						break;

					case FLAG_TYPE_NORMAL:
						data = new Intent(CompanyListActivity.this, CompanyDetailActivity.class); 
						data.putExtra("company", companyBean);
						startActivity(data);
						break;
						
					case FLAG_TYPE_NETWORK:
						Intent intent = new Intent(CompanyListActivity.this, InsuranceNetworkQueryActivity.class);
						intent.putExtra("placeName", companyBean.shortname);
						startActivity(intent);
						break;

					default:
						break;
				}
			}
		});
		mSearchResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
				// Same routing as the main list, but positions index the filtered results the
				// search adapter currently holds.
				CompanyBean companyBean = (CompanyBean) listView.getItemAtPosition(position);
				Intent data;
				switch (mType) {
					case FLAG_TYPE_CHOICE_COMPANY:
						data = new Intent();
						data.putExtra("companyName", companyBean.shortname);
						setResult(RESULT_OK, data);
						finish();
						break;

					case FLAG_TYPE_CLAIM:
						if (TextUtils.isEmpty(companyBean.claim)) {
		            		jump2Website(companyBean.shortname, companyBean.website);
		            	} else {
		            		jump2Website("理赔查询", companyBean.claim);
		            	}
						break;

					case FLAG_TYPE_NORMAL:
						data = new Intent(CompanyListActivity.this, CompanyDetailActivity.class);
						data.putExtra("company", companyBean);
						startActivity(data);
						break;
						
					case FLAG_TYPE_NETWORK:
						data = new Intent(CompanyListActivity.this, InsuranceNetworkQueryActivity.class);
						data.putExtra("placeName", companyBean.shortname);
						startActivity(data);
						break;
	
					default:
						break;
				}
				
			}
		});
		mClearableEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs the filter on every edit, including the reset to "" done by
				// hideInputMethod.
				searchCompany(s.toString());
			}
		});
	}
	
	private void jump2Website(String title, String url) {
        CoreSwitchBean switchBean = DataManager.createWebCoreSwitchBean("InsuranceWebHomePage", url, title);
        startActivity(switchBean);
    }
	
	@Override
	protected String H5Activity() {
		// Page name reported to the base activity: only FLAG_TYPE_NORMAL maps to the tool page,
		// while the claim, choice and network types all map to the network query page.
		return mType == FLAG_TYPE_NORMAL ? "InsuranceToolPage" : "InsuranceNetworkQueryPage";
	}

	private void initData() {
		Intent intent = getIntent();
		String title = intent.getStringExtra(FLAG_TITLE);
		mType = intent.getIntExtra(FLAG_TYPE, FLAG_TYPE_NORMAL);
		TextView titleTv = (TextView) findViewById(R.id.header_title_tv);
		if (TextUtils.isEmpty(title)) {
			title = "保险服务";
		}
		titleTv.setText(title);
		// Company data comes from the startup cache under "companies" and must be loaded before
		// this screen opens.
		InsuranceCompany company = (InsuranceCompany) StartUpDataManager.getInstance().getObject("companies");
		mHotCompanyList = DataManager.getHotCompancyInfo(company.hotlist);
		mNormalCompanyList = company.companies;
		pinyinComparator = new PinyinComparator();
		// Sorts in place, so the list held by the startup data object is reordered too.
		Collections.sort(mNormalCompanyList, pinyinComparator);
		Collections.sort(mHotCompanyList, pinyinComparator);
		// Each hot entry's order is set to "@", which sets it apart from the normal entries
		// appended after it.
		for (CompanyBean bean : mHotCompanyList) {
			bean.order = "@";
		}
		// After this line mHotCompanyList holds the hot companies followed by all normal ones. For
		// example, 3 hot and 40 normal give a 43-row main list, while the search adapter still
		// sees only the 40 normal companies.
		mHotCompanyList.addAll(mNormalCompanyList);
		mSortAdapter = new CompanyAdapter(this, mHotCompanyList, mType);
		sortListView.setAdapter(mSortAdapter);
		mSearchResultAdapter = new CompanyAdapter(context, mNormalCompanyList, mType);
		mSearchResultListView.setAdapter(mSearchResultAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.company_search_title:
				enterSearchState();
				break;

			case R.id.company_search_button_cancel:
				quitSearchState();
				break;

			case R.id.header_back_ib:
				finish();
				break;

			default:
				break;
		}
	}

	private void searchCompany(String match) {
		// An empty query shows the full normal list again. Otherwise a case-sensitive substring
		// match on shortname keeps the list order; a query "Life" keeps "Life Co" but drops "life
		// co".
		if (TextUtils.isEmpty(match)) {
			mSearchResultAdapter.setData(mNormalCompanyList);
		} else {
			mSearchResultList.clear();
			for (CompanyBean bean : mNormalCompanyList) {
				if (bean.shortname.contains(match)) {
					mSearchResultList.add(bean);
				}
			}
			mSearchResultAdapter.setData(mSearchResultList);
		}
	}

	private void enterSearchState() {
		// Hides the header and the sorted list and shows the search layout, then focuses the edit
		// box and raises the keyboard.
		LinearLayout layout = (LinearLayout) findViewById(R.id.header_layout);
		layout.setVisibility(View.GONE);
		mCompanyListLayout.setVisibility(View.GONE);
		mSearchLayout.setVisibility(View.VISIBLE);
		showInputMethod();
	}

	private void quitSearchState() {
		// The keyboard is hidden and the query cleared first; clearing fires the watcher, so the
		// results hold the full list again the next time search opens.
		hideInputMethod();
		LinearLayout layout = (LinearLayout) findViewById(R.id.header_layout);
		layout.setVisibility(View.VISIBLE);
		mCompanyListLayout.setVisibility(View.VISIBLE);
		mSearchLayout.setVisibility(View.GONE);
		// Shows the action bar again if the base activity has one and it is hidden.
		if (mActionBar != null && !mActionBar.isShowing()) {
			mActionBar.show();
		}
	}

	private void showInputMethod() {
		// The input method service is looked up lazily and cached for both show and hide.
		if (manager == null) {
			manager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
		}
		if (mClearableEditText != null) {
			// Focusability is switched on here because hideInputMethod turns it off; without it
			// requestFocus would fail on a second search.
			mClearableEditText.setFocusable(true);
			mClearableEditText.setFocusableInTouchMode(true);
			mClearableEditText.requestFocus();
			manager.showSoftInput(mClearableEditText, InputMethodManager.SHOW_FORCED);
		}
	}

	private void hideInputMethod() {
		// Focus moves to the list layout before the edit box gives it up.
		mCompanyListLayout.requestFocus();
		if (manager == null) {
			manager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
		}
		if (mClearableEditText != null) {
			mClearableEditText.setText("");
			mClearableEditText.clearFocus();
			mClearableEditText.setFocusable(false);
			mClearableEditText.setFocusableInTouchMode(false);
			manager.hideSoftInputFromWindow(mClearableEditText.getWindowToken(), 0);
		}
	}
	
	private void showPhoneDialog(final String number) {
		View view = inflater.inflate(R.layout.vertical_muti_text, null);
		TextView tv1 = (TextView) view.findViewById(R.id.tv1);
		TextView tv2 = (TextView) view.findViewById(R.id.tv2);
		tv1.setText(number);
		tv2.setVisibility(View.GONE);
		PhoneDialogUtils.showDialog(context, view, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtils.dismissDialog();
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:" + number));
				startActivity(intent);
			}
		}, true);
	}
	
	@Override
	public void finish() {
	    // Pending disk bitmap cache tasks are cancelled on every finish call, including the back
	    // button and the company-choice result.
	    DiskBitmapCacheUtil.getInstance().cancelAllTasks();
	    super.finish();
	}
}
