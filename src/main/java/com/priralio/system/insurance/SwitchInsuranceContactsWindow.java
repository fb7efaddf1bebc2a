/*
 * Presents the insurance-contact list in a full-screen popup and reports the name the user picks.
 * The constructor builds the popup and its content through initCustomPopView, which creates the
 * adapter. setData and showPopwindow rely on that adapter. setData fills the adapter.
 * showPopwindow switches between the empty view and the list, optionally marks the current name,
 * and shows the window at the bottom. Tapping a row sends its name to the
 * OnContactSelectedListener and then closes the window. The back arrow only closes it.
 */
package com.priralio.system.insurance;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.priralio.system.R;
import com.priralio.system.bean.InsuranceBean;
import com.priralio.system.recyclerview.DividerItemDecoration;

import java.util.List;
import java.util.Map;

public class SwitchInsuranceContactsWindow implements View.OnClickListener{

    /**
     * Last name passed to showPopwindow; it stays in place when later calls pass null.
     */
    private String mCurrentSelected;

    public interface OnContactSelectedListener {
        void onContactSelected(String name);
    }

    private PopupWindow selectPopwindow;
    private View mView;
    private Activity mActivity;
    private RecyclerView mRecyclerView;
    private SwitchContactRecyclerAdapter mAdapter;
    private OnContactSelectedListener mListener;
    private View mEmptyView;

    public SwitchInsuranceContactsWindow(Activity activity) {
        this.mActivity = activity;
        // Always true here, since the field is only assigned in this constructor, so the popup and
        // its views are built exactly once per instance.
        if (selectPopwindow == null) {
            selectPopwindow = new PopupWindow(activity);
            mView = initCustomPopView();
            selectPopwindow.setContentView(mView);
            selectPopwindow.setWidth(LayoutParams.FILL_PARENT);
            selectPopwindow.setHeight(LayoutParams.FILL_PARENT);
            // 使其聚集
            selectPopwindow.setFocusable(true);
            selectPopwindow.setAnimationStyle(R.style.AnimBottom);
            ColorDrawable dw = new ColorDrawable(Color.WHITE);
            // 设置弹出窗体的背景
            selectPopwindow.setBackgroundDrawable(dw);
        }

    }

    public PopupWindow getWindow() {
        return selectPopwindow;
    }

    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            TextView middleText = (TextView) mView.findViewById(R.id.middle_text);
            middleText.setText(title);
        }
    }

    public void showPopwindow(View view) {
        showPopwindow(view, null);
    }

    /**
     * currentSelected must be a String or null, because it is cast directly. Data must be set
     * first, or the empty view is shown. A call while the window is already showing does nothing.
     */
    public void showPopwindow(View view, Object currentSelected) {
        if (!selectPopwindow.isShowing()) {
            if (mAdapter.isEmpty()) {
                mEmptyView.setVisibility(View.VISIBLE);
            } else {
                mEmptyView.setVisibility(View.GONE);
                // A null selection leaves the adapter's earlier highlight unchanged rather than
                // clearing it.
                if (currentSelected != null) {
                    mCurrentSelected = (String) currentSelected;
                    mAdapter.setSelectedName(mCurrentSelected);
                    mAdapter.notifyDataSetChanged();
                }
            }
            if(!selectPopwindow.isShowing()) {
                selectPopwindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        }
    }

    public void setData(Map<String, List<InsuranceBean>> insuranceContacts) {
        mAdapter.notifyDataChanged(insuranceContacts);
    }

    /**
     * Inflates the content and wires the title, the back arrow and the list. It must run before
     * setData or showPopwindow, since it creates mAdapter.
     */
    private View initCustomPopView() {

        View view = LayoutInflater.from(mActivity).inflate(
                R.layout.change_insurancer, null);

        TextView middleText = (TextView) view.findViewById(R.id.middle_text);
        middleText.setText("选择被保人");

        ImageView leftArrow = (ImageView) view.findViewById(R.id.left_arrow);
        leftArrow.setImageResource(R.drawable.left_arrow);
        leftArrow.setOnClickListener(this);

        mEmptyView = view.findViewById(R.id.no_beibaoren);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.insurance_recycler);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mAdapter = new SwitchContactRecyclerAdapter(mActivity);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mActivity, LinearLayoutManager.VERTICAL));
        mAdapter.setOnItemClickListener(new SwitchContactRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.Adapter adapter, View itemView, int position) {
                // A position beyond the current item count only closes the window, so getName is
                // never called with an out-of-range index.
                if(position >= adapter.getItemCount()) {
                    dismissPopwindow();
                } else {
                    // The listener is called while the popup is still showing; the window closes
                    // right after.
                    if (mListener != null) {
                        mListener.onContactSelected(((SwitchContactRecyclerAdapter) adapter) .getName(position));
                    }
                    dismissPopwindow();
                }
            }
        });

        return view;
    }

    public void setOnContactSelectedListener(OnContactSelectedListener listener) {
        mListener = listener;
    }

    public void dismissPopwindow() {
        if (selectPopwindow != null && selectPopwindow.isShowing()) {
            selectPopwindow.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_arrow:
                dismissPopwindow();
                break;
        }
    }
}
