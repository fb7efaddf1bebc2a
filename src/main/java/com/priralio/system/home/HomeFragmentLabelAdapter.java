/*
 * Supplies one label cell per category name from a string array, and styles each cell as active
 * when the current insurance data holds at least one entry of that category. notifyDataChanged and
 * updateAdapter recompute the per-label flags through UserDataManager. Taps on a cell, and calls
 * to check, are forwarded to OnCheckListener with the label's flag, position and name.
 */
package com.priralio.system.home;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priralio.system.R;
import com.priralio.system.bean.InsuranceBean;
import com.priralio.system.model.UserDataManager;

import java.util.ArrayList;
import java.util.List;

public class HomeFragmentLabelAdapter extends BaseAdapter {
    private static final String TAG = "BXDD/HomeFragmentLabelAdapter";
    private Context mContext;
    private OnCheckListener mListener;

    private ViewHolder mHolder;

    /**
     * Parallel to mLabelNames: index i is true when category i has matching insurance; it is
     * recreated whenever the names change.
     */
    private boolean[] mFlags;

    private String[] mLabelNames;

    private List<InsuranceBean> mData;


    public HomeFragmentLabelAdapter(Context context, OnCheckListener listener) {
        this.mContext = context;
        mLabelNames = context.getResources().getStringArray(R.array.category_type);
        this.mListener = listener;
        mFlags = new boolean[mLabelNames.length];
    }

    /**
     * With clear set, flags are reset and the data is left as is; otherwise flags are recomputed
     * against the current data, which starts empty if none was given. Returns the adapter's own
     * list, which is still null after a clear if no data has arrived yet.
     */
    public List<InsuranceBean> updateAdapter(boolean clear) {
        if (clear) {
            clear();
        } else {

            if (mData == null) {
                mData = new ArrayList<>();
            }
            for (int i = 0; i < mLabelNames.length; i++) {
                String categoryType = mLabelNames[i];
                List<InsuranceBean> list = UserDataManager.getInsuranceByTypeAndStatus(mContext, mData, categoryType, true);
                if (list != null && list.size() > 0) {
                    mFlags[i] = true;
                } else {
                    mFlags[i] = false;
                }

            }

        }
        notifyDataSetChanged();
        return mData;
    }

    /**
     * Copies the given list, with null meaning empty, then recomputes each flag; e.g. names {A, B}
     * with matches only for A gives flags {true, false}.
     */
    public void notifyDataChanged(List<InsuranceBean> data) {
        if (mData == null) {
            mData = new ArrayList<>();
        }
        if (!mData.isEmpty()) {
            mData.clear();
        }
        if (data != null) {
            mData.addAll(data);
        }


        for (int i = 0; i < mLabelNames.length; i++) {
            String categoryType = mLabelNames[i];
            List<InsuranceBean> list = UserDataManager.getInsuranceByTypeAndStatus(mContext, mData, categoryType, true);
            if (list != null && list.size() > 0) {
                mFlags[i] = true;
            } else {
                mFlags[i] = false;
            }
        }

        notifyDataSetChanged();
    }

    public void setLabelNames(String[] labelNames, boolean clear) {
        this.mLabelNames = labelNames;
        // Flags are reallocated to the new length before updateAdapter, so getCount and getView
        // stay in step with the names.
        this.mFlags = new boolean[mLabelNames.length];
        updateAdapter(clear);
    }

    @Override
    public int getCount() {
        return mFlags.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the label's Boolean flag, not an insurance item.
        return mFlags[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final View view;
        if (convertView == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.home_fragment_label_item, null);
            mHolder = new ViewHolder();
            mHolder.checkBox = (TextView) view.findViewById(R.id.home_fragment_label_cb);
            view.setTag(mHolder);
        } else {
            view = convertView;
            mHolder = (ViewHolder) convertView.getTag();
        }
        // Both branches set the text color and background, since a recycled view may carry the
        // other style.
        if (mFlags[position]) {
            mHolder.checkBox.setBackgroundResource(R.drawable.label_box);
            mHolder.checkBox.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            mHolder.checkBox.setTextColor(Color.parseColor("#d7ebfe"));
            mHolder.checkBox.setBackgroundResource(R.drawable.label_box_default);
        }
        final String name = mLabelNames[position];
        mHolder.checkBox.setText(name);
        // The flag is read at click time, so the listener sees the latest state even if the cell
        // was drawn earlier.
        mHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCheck(view, mFlags[position], position, mLabelNames[position]);
                }
            }
        });
        return view;
    }

    /**
     * Lets callers fire the listener for a position without a tap; positions at or beyond getCount
     * are ignored.
     */
    public void check(int position, View itemView) {
        if (mListener != null && position < getCount()) {
            mListener.onCheck(itemView, mFlags[position], position, mLabelNames[position]);
        }
    }

    /**
     * Marks every label inactive without touching the stored data.
     */
    public void clear() {
        this.mFlags = new boolean[mLabelNames.length];
        notifyDataSetChanged();
    }

    private class ViewHolder {
        TextView checkBox;
    }

    public interface OnCheckListener {
        void onCheck(View view, boolean active, int position, String labelName);
    }

}
