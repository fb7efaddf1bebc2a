/*
 * Supplies tag labels as TextViews, built from a string array. Each position keeps its own view in
 * mTagViews: the view is created on first request and reused afterwards, so getView ignores
 * convertView. setData swaps in a new array, and notifyDataSetChanged also calls the optional
 * OnDataChanged listener.
 */
package com.priralio.system.insurance;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priralio.system.R;

import java.util.ArrayList;
import java.util.List;

public class InsuranceTagAdapter extends BaseAdapter {

    private Context mContext;
    private String[] mInsuranceTags;
    /**
     * Grows by one view for each new position and never shrinks. After a smaller array is set, the
     * extra views stay cached for later use.
     */
    private List<TextView> mTagViews;
    private OnDataChanged mListener;

    public InsuranceTagAdapter(Context context) {
        mContext = context;
        mTagViews = new ArrayList<>();
    }

    public int getCount() {
        // Zero before setData is first called, or after it is given null.
        return mInsuranceTags == null ? 0 : mInsuranceTags.length;
    }

    public Object getItem(int i) {
        return mInsuranceTags != null ? mInsuranceTags[i] : null;
    }

    public long getItemId(int i) {
        return i;
    }

    /**
     * Shortcut for callers that have no parent and no view to recycle.
     */
    public View getView(int position) {
        return getView(position, null, null);
    }

    public View getView(int i, View convertView, ViewGroup viewGroup) {
        TextView tagView;

        if (i < mTagViews.size()) {
            tagView = mTagViews.get(i);
        } else {
            tagView = createTagView();
            mTagViews.add(tagView);
        }

        String string = (String) getItem(i);
        tagView.setText(string);
        return tagView;
    }

    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (mListener != null) mListener.onDataChanged();
    }

    public void setData(String[] insuranceTags) {
        mInsuranceTags = insuranceTags;
        notifyDataSetChanged();
    }

    public TextView createTagView() {
        TextView textView = new TextView(mContext);
        textView.setBackgroundResource(R.drawable.corner_yellow_bg);
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setTextSize(12);
        textView.setGravity(Gravity.CENTER);
        // Padding is in pixels, while the text size of 12 above is in scaled pixels.
        textView.setPadding(5, 5, 5, 5);

        return textView;
    }

    public void setOnDataChangedListener(OnDataChanged listener) {
        mListener = listener;
    }

    public interface OnDataChanged {
        void onDataChanged();
    }

}
