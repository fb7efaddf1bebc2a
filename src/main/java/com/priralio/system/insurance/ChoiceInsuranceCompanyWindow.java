/*
 * Shows a full-screen popup listing the supported insurance companies, read from startup data
 * under supportCompanies, with a search mode that filters the list by substring as the user types.
 * Tapping a company in either list saves its name to preferences and downloads its query page. On
 * success it closes the popup and opens that local page in a web screen titled with the name.
 * initView creates the PopupWindow and finds the views that initData then fills, so it must run
 * first. Dismissing the popup always switches back to the full list.
 */
package com.priralio.system.insurance;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.priralio.system.R;
import com.priralio.system.base.BaseActivity;
import com.priralio.system.corepage.core.CoreSwitchBean;
import com.priralio.system.data.StartUpDataManager;
import com.priralio.system.model.DataManager;
import com.priralio.system.model.LocalManager;
import com.priralio.system.receiver.AsyncService;
import com.priralio.system.utils.SharePreferenceUtils;
import com.priralio.system.utils.ToastUtils;
import com.priralio.system.view.utils.ClearableEditText;
import com.priralio.system.view.utils.DialogUtils;
import com.priralio.system.view.window.BaseWindow;

import java.util.ArrayList;
import java.util.List;

public class ChoiceInsuranceCompanyWindow extends BaseWindow implements View.OnClickListener {


    private ListView mDefaultListView;
    private ListView mSearchListView;
    private LinearLayout mDefaultLayout;
    private LinearLayout mSearchLayout;
    private TextView mSearchTV;
    private ClearableEditText mSearchET;
    private TextView mCancleTV;
    private SearchAdapter mSearchAdapter;

    /**
     * Full company list, held by the default adapter and scanned by search; search only reads it.
     */
    private List<String> mData;


    protected ChoiceInsuranceCompanyWindow(Context context) {
        super(context);
    }

    @Override
    protected View getContentView() {
        return LayoutInflater.from(mContext).inflate(R.layout.window_choicecompany, null);
    }

    @Override
    public void initView() {
        // Full-screen and focusable so the search field can take keyboard input; adjust-resize
        // shrinks the content instead of letting the keyboard cover it.
        mWindow = new PopupWindow(mContext);
        mWindow.setContentView(mContentView);
        mWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        mWindow.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        mWindow.setFocusable(true);
        mWindow.setAnimationStyle(R.style.AnimBottom);
        ColorDrawable dw = new ColorDrawable(Color.WHITE);
        mWindow.setBackgroundDrawable(dw);
        mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        ImageView imageView = (ImageView) findViewById(R.id.left_arrow);
        TextView  textView = (TextView) findViewById(R.id.middle_text);
        textView.setText("选择保险公司");
        mDefaultLayout = (LinearLayout)findViewById(R.id.location_layout);
        mSearchLayout = (LinearLayout)findViewById(R.id.search_layout);
        mSearchET = (ClearableEditText) findViewById(R.id.search_et);
        mSearchTV = (TextView) findViewById(R.id.search_tv);
        mCancleTV = (TextView)findViewById(R.id.search_cancel);
        mDefaultListView = (ListView) findViewById(R.id.company_list);
        mSearchListView = (ListView) findViewById(R.id.search_list);

        imageView.setOnClickListener(this);
        mSearchTV.setOnClickListener(this);
        mCancleTV.setOnClickListener(this);
        // Both lists share one listener type that reads the name from whichever adapter was
        // clicked.
        mDefaultListView.setOnItemClickListener(new MyOnItemClickListener());
        mSearchListView.setOnItemClickListener(new MyOnItemClickListener());

        mSearchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each keystroke rebuilds the search results; clearing the field gives an empty
                // result list, not the full list.
                String input = charSequence.toString();
                mSearchAdapter.notifyDataChanged(search(input));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


    }

    @Override
    public void initData() {
        mData = StartUpDataManager.getInstance().get("supportCompanies");
        mDefaultListView.setAdapter(new SearchAdapter(mData));
        // The search adapter starts with no list, so its first notifyDataChanged creates its own
        // list and never clears mData, which the default adapter holds.
        mSearchAdapter = new SearchAdapter(null);
        mSearchListView.setAdapter(mSearchAdapter);
        // Any dismiss leaves search mode, so the next show starts on the full list.
        mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                reset();
            }
        });
    }

    private void reset() {
        if(mSearchLayout.getVisibility() == View.VISIBLE){
            toggle(false);
        }
    }

    /**
     * 模糊查询，根据String.contains()方法
     */
    private List<String> search(String subString){
        // Case-sensitive substring match that keeps list order. For example, input "ab" keeps
        // "xaby" but not "AB", and an empty or null input returns an empty list without scanning.
        List<String> data = new ArrayList<>();
        if(!TextUtils.isEmpty(subString)){
            for(int i = 0;i < mData.size();i++){
                String t = mData.get(i);
                if(t.contains(subString)){
                    data.add(t);
                }
            }
        }
        return data;
    }

    @Override
    public void close() {
        // Dismisses only when showing, so a second close does nothing.
        if(mWindow != null && mWindow.isShowing()){
            mWindow.dismiss();
        }
    }

    public void show(View view ,int gravity, int x, int y){
        // Showing is skipped if the popup is already up, so repeated calls do nothing.
        if(mWindow != null && (!mWindow.isShowing())){
            mWindow.showAtLocation(view,gravity,x,y);
        }
    }

    /**
     * true enters search mode and clears the field, which runs the text watcher with empty text
     * and so empties the results. false returns to the full list without touching the field.
     */
    private void toggle(boolean state){
        if(state){
            mSearchET.setText("");
            mDefaultLayout.setVisibility(View.GONE);
            mSearchLayout.setVisibility(View.VISIBLE);
        }else{
            mDefaultLayout.setVisibility(View.VISIBLE);
            mSearchLayout.setVisibility(View.GONE);
        }
    }

    private class MyOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The adapter is taken from the clicked list, so the same code serves the full list
            // and the search results.
            SearchAdapter adapter = (SearchAdapter)parent.getAdapter();
            final String ss = adapter.getItem(position).toString();
            gotoInsuranceQuery(ss);//跳转至保险查询
        }
    }

    /**
     * 跳转至保险查询
     */
    private void gotoInsuranceQuery(final String ss) {
        // The chosen name is stored under insuranceQueryHistory before the download starts, so it
        // is kept even if the download fails.
        SharePreferenceUtils.keepContent(mContext,"insuranceQueryHistory",ss);
        AsyncService.downloadHtml(mContext,ss,"insuranceQuery", new AsyncService.Listener() {
            @Override
            public void success(String filePath) {
                ((Activity)mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On the UI thread the popup is closed first, then the page path is looked
                        // up with the same insuranceQuery key and name used for the download.
                        close();
                        String result = LocalManager.getHtmlPath("insuranceQuery", ss);
                        gotoHowToQeury(result,ss);
                    }
                });

            }

            @Override
            public void failed(int errorCode) {
                // On failure only a message is shown; the popup stays open so another company can
                // be picked.
                ToastUtils.show(mContext,"获取数据失败");
            }

            @Override
            public void showLoading() {
                ((Activity)mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.showLoadingDialog(mContext);
                    }
                });

            }
        });
    }

    private void gotoHowToQeury(String url, String title) {
        // Builds a web page request for SupportCompaniesViewPage with the local path as URL and
        // the company name as title; mContext must be a BaseActivity for the start call.
        CoreSwitchBean bean = DataManager.createWebCoreSwitchBean("SupportCompaniesViewPage", url, title);
        ((BaseActivity)mContext).startActivity(bean);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.search_tv:
                toggle(true);
                break;
            case R.id.search_cancel:
                toggle(false);
                break;
            case R.id.left_arrow:
                close();
                break;
            default:
                break;
        }
    }


    private class SearchAdapter extends BaseAdapter{

        private List<String> data;

        public SearchAdapter(List<String> data) {
            this.data = data;
        }


        /**
         * Replaces the contents in place and refreshes the list; a null starting list is first
         * replaced by a new one.
         */
        public void notifyDataChanged(List<String> data) {
            if(this.data == null){
                this.data = new ArrayList<>();
            }
            this.data.clear();
            this.data.addAll(data);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so a list view can hold this adapter before any search.
            return ((data != null) ? data.size(): 0);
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
            // Rows are inflated only when there is no view to reuse; recycled rows just get new
            // text.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.oneline_textview, null);
            }
            String bean = getItem(position).toString();
            TextView textView = (TextView) convertView.findViewById(R.id.one_line);
            textView.setText(bean);
            return convertView;
        }

    }


}
