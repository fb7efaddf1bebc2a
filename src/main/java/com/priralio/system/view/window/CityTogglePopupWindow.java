/*
 * Full-screen popup for picking a city in one of three ways: from the complete list, from a search
 * list filtered as the user types, or from the GPS-located city. The constructor builds the window
 * and inflates its views, then attaches two SearchAdapters and a text watcher. Callers show the
 * popup over an anchor view and push GPS results in through notifyGPSstateChanged. Typing filters
 * the source list by name or pinyin and refreshes the search adapter. Any pick is reported through
 * OnChangeListener.onCityChanged and then closes the window, which also switches back to the list
 * view and hides the keyboard.
 */
package com.priralio.system.view.window;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.priralio.system.R;
import com.priralio.system.adapter.SearchAdapter;
import com.priralio.system.bean.FundCitiesBean;
import com.priralio.system.utils.Utils;
import com.priralio.system.utils.WindowUtils;
import com.priralio.system.view.utils.ClearableEditText;

import java.util.ArrayList;
import java.util.List;

public class CityTogglePopupWindow implements View.OnClickListener  {
    /**
     * GPS states kept in GPS_STARE; only STATE_SUCEESS is ever checked, and only that state makes
     * the GPS row selectable.
     */
    public final static int STARE_GPSING = 0;
    public final static int STARE_FAILED = 1;
    public final static int STATE_SUCEESS = 2;

    private Context mContext;
    private LinearLayout mLocationLayout;
    private ListView mLocationListView;
    private SearchAdapter mLocationAdapter;

    private LinearLayout mSearchLayout;
    private ClearableEditText mSearchET;
    private ListView mSearchListView;
    private SearchAdapter mSearchAdapter;

    private TextView mGPSCityTV;
    /**
     * Starts at 0, which equals STARE_GPSING, so tapping the GPS row does nothing until a success
     * state is pushed in.
     */
    private int GPS_STARE;
    private String mGpsCity;

    private TextView mCancelBtn;
    private OnChangeListener mListener;
    private PopupWindow mToggleWindow;
    private List<FundCitiesBean> mDataRes;
    private View mAnchor;

    private TextView mSearchTV;
    private TextView mNoMatchTV;

    public CityTogglePopupWindow(Context context,List<FundCitiesBean> list,OnChangeListener listener,View anchor){
        mContext = context;
        mDataRes = list;
        mListener = listener;
        mAnchor = anchor;
        // initView must run first, because it inflates the layout and assigns the list and edit
        // views that initData then uses.
        initView();
        initData();
    }

    private void initView(){
        if(mToggleWindow == null){
            mToggleWindow = new PopupWindow(mContext);
            mToggleWindow.setContentView(getView());
            mToggleWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mToggleWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // Focusable so the search field inside the popup can receive keyboard input.
            mToggleWindow.setFocusable(true);
            mToggleWindow.setAnimationStyle(R.style.AnimBottom);
            ColorDrawable dw = new ColorDrawable(Color.WHITE);
            mToggleWindow.setBackgroundDrawable(dw);
        }
    }

    private View getView(){
        // Inflated without a parent, so the root's layout params are not applied; the match-parent
        // size set in initView decides the window size.
        View view = LayoutInflater.from(mContext).inflate(R.layout.accumulation_location,null);
        ((TextView)view.findViewById(R.id.middle_text)).setText("定位查询");
        mLocationLayout = (LinearLayout)view.findViewById(R.id.location_layout);
        mLocationListView = (ListView)view.findViewById(R.id.didian_list);
        mSearchLayout = (LinearLayout)view.findViewById(R.id.search_layout);
        mSearchET = (ClearableEditText)view.findViewById(R.id.search_et);
        mSearchListView = (ListView)view.findViewById(R.id.search_list1);
        mCancelBtn = (TextView)view.findViewById(R.id.search_cancel);
        mGPSCityTV = (TextView)view.findViewById(R.id.accumulation_gps);
        mSearchTV = (TextView)view.findViewById(R.id.search_tv);
        mNoMatchTV = (TextView)view.findViewById(R.id.no_match);
        // All four click targets share this object's onClick, which dispatches on the view id.
        mCancelBtn.setOnClickListener(this);
        view.findViewById(R.id.left_x).setOnClickListener(this);
        view.findViewById(R.id.accumulation_gps_layout).setOnClickListener(this);
        mSearchTV.setOnClickListener(this);

        return view;
    }

    private void initData(){
        // The location list shows the full source list; the search list starts empty and is filled
        // by the text watcher.
        mLocationAdapter = new SearchAdapter(mDataRes,mContext);
        mSearchAdapter = new SearchAdapter(new ArrayList<FundCitiesBean>(),mContext);

        mLocationListView.setAdapter(mLocationAdapter);
        mSearchListView.setAdapter(mSearchAdapter);
        mSearchListView.setOnItemClickListener(new MyOnItemClickListener());
        mLocationListView.setOnItemClickListener(new MyOnItemClickListener());
        mSearchET.addTextChangedListener(new MyEditChangeListener());
    }

    /**
     * Shows the no-match label exactly when the filtered list is empty, checking the current
     * visibility first so it changes only on a switch, then hands the list to the search adapter.
     */
    private void notifySearchDataChanged(List<FundCitiesBean> list){
        if(list.isEmpty()){
            if(mNoMatchTV.getVisibility() == View.GONE) {
                mNoMatchTV.setVisibility(View.VISIBLE);
            }
        }else{
            if(mNoMatchTV.getVisibility() == View.VISIBLE) {
                mNoMatchTV.setVisibility(View.GONE);
            }
        }

        mSearchAdapter.notifyDataSetChanged(list);
    }

    /**
     * Stores the state and the city name and updates the label whatever the state is; the stored
     * name is what a later tap on the GPS row reports.
     */
    public void notifyGPSstateChanged(String str,int state){
        GPS_STARE = state;
        mGpsCity = str;
        mGPSCityTV.setText(str);
    }

    private void toggleSearchState(boolean isSearchShow){
        if(isSearchShow){
            mSearchLayout.setVisibility(View.VISIBLE);
            mLocationLayout.setVisibility(View.GONE);
            // Clearing the text fires the watcher with an empty string, which empties the search
            // list and shows the no-match label.
            mSearchET.requestFocus();
            mSearchET.setText("");
            WindowUtils.showSoftInputMethod(mContext, mSearchET);
        }else{
            // Switching back to the list view hides the keyboard; close relies on this before
            // dismissing.
            mSearchLayout.setVisibility(View.GONE);
            mLocationLayout.setVisibility(View.VISIBLE);
            WindowUtils.hideInputMethod(mContext, mSearchET);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_x:
                close();
                break;
            case R.id.search_tv:
                toggleSearchState(true);
                break;
            case R.id.accumulation_gps_layout:
                // In any state other than success the tap is ignored and the window stays open.
                if(GPS_STARE == STATE_SUCEESS){
                    mListener.onCityChanged(mGpsCity);
                    close();
                }
                break;
            case R.id.search_cancel:
                toggleSearchState(false);
                break;
        }
    }

    public interface OnChangeListener{
        void onCityChanged(String city);
    }

    private class MyEditChangeListener implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Runs on every edit; blank text yields an empty result instead of the full list.
            String str = charSequence.toString();
            if(TextUtils.isEmpty(str)){
                notifySearchDataChanged(new ArrayList<FundCitiesBean>());
            }else{
                notifySearchDataChanged(search(str));
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    private class MyOnItemClickListener implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            // shared by both lists, so take the item from the list that was clicked
            FundCitiesBean bean = (FundCitiesBean)adapterView.getItemAtPosition(position);
            // Reports the bean's name, returns to the list view, then dismisses.
            mListener.onCityChanged(bean.name);
            toggleSearchState(false);
            close();
        }
    }


    /**
     * Linear scan over the full source list that keeps its order. Each bean is added at most once,
     * even when both its name and its pinyin match, and a new list is returned each call, empty
     * when nothing matches.
     */
    protected List<FundCitiesBean> search(String sKey) {
        List<FundCitiesBean> newData = new ArrayList<FundCitiesBean>();
        for (int i = 0; i < mDataRes.size(); i++) {
            FundCitiesBean pBean = mDataRes.get(i);
            if (Utils.isContain(pBean.name, sKey)
                    || Utils.isContain(pBean.pinyin, sKey)) {
                newData.add(pBean);
            }
        }

        return newData;
    }

    public void close(){
        if(mToggleWindow.isShowing()){
            // Resets to the list view and hides the keyboard before dismissing, so the next show
            // starts on the list; when the window is not showing, nothing happens.
            toggleSearchState(false);
            mToggleWindow.dismiss();
        }
    }

    public void setAnimation(int animId){
        mToggleWindow.setAnimationStyle(animId);
    }

    /**
     * Ignored while already showing. The anchor supplies the window token, and the popup is placed
     * at bottom centre with zero offsets, filling the screen because of its match-parent size.
     */
    public void show(){
        if(!mToggleWindow.isShowing()){
            mToggleWindow.showAtLocation(mAnchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);
        }
    }
}
