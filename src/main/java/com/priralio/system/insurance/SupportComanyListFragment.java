/*
 * Lets the user pick an insurance company from a list loaded from start-up data, either from the
 * full list or from a filtered list in a separate search panel. toggle switches between the two
 * panels, and every edit in the search box filters the search list again. Picking a company from
 * either list downloads that company's query page and opens it as a web page for a result. A
 * RESULT_OK result then finishes this activity.
 */
package com.priralio.system.insurance;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.priralio.system.R;
import com.priralio.system.base.BaseActivity;
import com.priralio.system.base.BaseFragment;
import com.priralio.system.corepage.core.CoreSwitchBean;
import com.priralio.system.data.StartUpDataManager;
import com.priralio.system.insurance.view.SupportCompanyListView;
import com.priralio.system.model.DataManager;
import com.priralio.system.model.LocalManager;
import com.priralio.system.receiver.AsyncService;
import com.priralio.system.utils.ToastUtils;
import com.priralio.system.view.utils.ClearableEditText;
import com.priralio.system.view.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class SupportComanyListFragment extends BaseFragment implements SupportCompanyListView {

    private LinearLayout mDefaultLayout;
    private LinearLayout mSearchLayout;
    private ClearableEditText mSearchET;
    private TextView mSearchTV;
    private TextView mCancleTV;
    private ListView mSearchListView;
    private ListView mDefaultListView;

    /**
     * The full company list from start-up data. It backs the default list directly and is the
     * source that search() filters.
     */
    private List<String> mData;
    /**
     * Adapter of the search list only. It holds its own list, separate from mData.
     */
    private SearchAdapter mSearchAdapter;
    /**
     * Tracks which panel is showing, so toggle ignores requests that would not change it.
     */
    private boolean isSearch = false;

    @Override
    public void onInitViews() {
        setTitle("选择保险公司");
        mDefaultLayout = (LinearLayout) findViewById(R.id.location_layout);
        mSearchLayout = (LinearLayout) findViewById(R.id.search_layout);
        mSearchET = (ClearableEditText) findViewById(R.id.search_et);
        mSearchTV = (TextView) findViewById(R.id.search_tv);
        mCancleTV = (TextView) findViewById(R.id.search_cancel);
        mDefaultListView = (ListView) findViewById(R.id.company_list);
        mSearchListView = (ListView) findViewById(R.id.search_list);
    }

    @Override
    public void onInitData() {
        mData = StartUpDataManager.getInstance().get("supportCompanies");

        mDefaultListView.setAdapter(new SearchAdapter(mData));
        // Starts with a null list (count 0) and gets its first list from notifyDataChanged.
        mSearchListView.setAdapter(mSearchAdapter = new SearchAdapter(null));
    }

    private class MyOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
            // The adapter is read from the list that was clicked, so one listener class serves
            // both the default and the search list.
            SearchAdapter adapter = (SearchAdapter) parent.getAdapter();
            final String ss = adapter.getItem(position).toString();
            // 跳转至查询界面
            gotoInsuranceQuery(ss);
            // Returns to the default panel after a pick; this does nothing if that panel is
            // already showing.
            toggle(false);
        }
    }

    private void reset() {
        if (mSearchLayout.getVisibility() == View.VISIBLE) {
            toggle(false);
        }
    }

    /**
     * Case-sensitive substring match that keeps the order of mData; for example, "ab" matches
     * "xaby" but not "AB". Empty or null input returns an empty list, not every company.
     */
    private List<String> search(String s) {
        List<String> data = new ArrayList<>();
        if (!TextUtils.isEmpty(s)) {
            for (int i = 0; i < mData.size(); i++) {
                String company = mData.get(i);
                if (company.contains(s)) {
                    data.add(company);
                }
            }
        }
        return data;
    }

    @Override
    public void onInitListener() {
        mSearchTV.setOnClickListener(this);
        mCancleTV.setOnClickListener(this);

        mDefaultListView.setOnItemClickListener(new MyOnItemClickListener());
        mSearchListView.setOnItemClickListener(new MyOnItemClickListener());

        mSearchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String inputString = s.toString();
                // Runs on each edit, including the reset to "" in toggle(true), which empties the
                // search list.
                mSearchAdapter.notifyDataChanged(search(inputString));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_tv:
                toggle(true);
                break;
            case R.id.search_cancel:
                toggle(false);
                break;
        }
    }

    @Override
    public View setContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.window_choicecompany, null);
    }

    private class SearchAdapter extends BaseAdapter {

        private List<String> data;

        public SearchAdapter(List<String> data) {
            this.data = data;
        }

        /**
         * Copies the given items into the adapter's own list instead of keeping the caller's list.
         * A null list is first replaced with a new ArrayList, which is how the search adapter
         * starts.
         */
        public void notifyDataChanged(List<String> data) {
            if (this.data == null) this.data = new ArrayList<>();
            this.data.clear();
            this.data.addAll(data);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data != null ? data.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, and only their text is set again.
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.oneline_textview, null);
            }
            String bean = getItem(position).toString();
            TextView name = (TextView) convertView.findViewById(R.id.one_line);
            name.setText(bean);
            return convertView;
        }
    }

    /**
     * Entering search mode clears the box first, so the search list starts empty. Leaving search
     * mode keeps the typed text and the filtered list.
     */
    private void toggle(boolean isSearch) {
        if (this.isSearch != isSearch) {
            this.isSearch = isSearch;
            if (isSearch) {
                mSearchET.setText("");
                mDefaultLayout.setVisibility(View.GONE);
                mSearchLayout.setVisibility(View.VISIBLE);
            } else {
                mDefaultLayout.setVisibility(View.VISIBLE);
                mSearchLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 跳转至保险公司查询页面
     */
    private void gotoInsuranceQuery(final String ss) {
        // The page is fetched under the key insuranceQuery and the company name. The success and
        // loading callbacks post their UI work to the main thread through runOnUiThread.
        AsyncService.downloadHtml(mActivity, ss, "insuranceQuery", new AsyncService.Listener() {
            @Override
            public void success(String path) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The local path is rebuilt from the same key and company name instead of
                        // being taken from the callback argument.
                        String filePath = LocalManager.getHtmlPath("insuranceQuery", ss);
                        gotoHowToQeury(filePath, ss);
                    }
                });
            }

            @Override
            public void failed(int code) {
                ToastUtils.show(mActivity, "获取数据失败");
            }

            @Override
            public void showLoading() {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.showLoadingDialog(mActivity);
                    }
                });
            }
        });
    }

    private void gotoHowToQeury(String path, String title) {
        CoreSwitchBean bean = DataManager.createWebCoreSwitchBean("SupportCompaniesViewPage", path, title);
        // Opened for a result so that onResultHandle can react when the query page finishes.
        bean.setRequestCode(1);
        ((BaseActivity) mActivity).startActivityForResult(bean);
    }

    @Override
    public void onResultHandle(int requestCode, int resultCode, Intent data) {
        super.onResultHandle(requestCode, resultCode, data);
        // The request code is not checked. Any RESULT_OK from an opened page closes this activity
        // as well.
        if (resultCode == mActivity.RESULT_OK) {
            mActivity.finish();
        }
    }
}
