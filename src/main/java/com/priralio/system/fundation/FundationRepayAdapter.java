/*
 * Lists repayment records, showing each row's date and either separate principal and interest or
 * one combined amount. setData stores the list and an optional listener. Each notifyDataSetChanged
 * then reports to that listener which of the two forms the first record uses.
 */
package com.priralio.system.fundation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priralio.system.R;
import com.priralio.system.bean.FundBean;
import com.priralio.system.utils.Utils;

import java.util.List;

class FundationRepayAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Null until setData is called; getCount returns 0 while it is null.
     */
    private List<FundBean.ConsumeBean> mList;
    private OnDataChangedListener mListener;

    public FundationRepayAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated only when there is no recycled view; otherwise the holder stored
        // in the tag is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.fundation_detail_repay_list_item, null);
            holder = new ViewHolder();
            holder.date = (TextView) convertView
                    .findViewById(R.id.fundation_detail_repay_item_date);
            holder.principal = (TextView) convertView
                    .findViewById(R.id.fundation_detail_repay_item_principal);
            holder.interest = (TextView) convertView
                    .findViewById(R.id.fundation_detail_repay_item_interest);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        FundBean.ConsumeBean consume = (FundBean.ConsumeBean) getItem(position);

        holder.date.setText(Utils.dateFormat(consume.date, 2));

        // Rows are recycled, so the interest view's visibility is set in both branches rather than
        // assumed.
        if (consume.repaymentCapitalInterest == null) {//本金和利息分开的
            if (holder.interest.getVisibility() != View.VISIBLE) {
                holder.interest.setVisibility(View.VISIBLE);
            }
            holder.principal.setText(consume.amountOfCapital);
            holder.interest.setText(consume.amountOfInterest);
        } else {//本金和利息为一起的
            if (holder.interest.getVisibility() != View.GONE) {
                holder.interest.setVisibility(View.GONE);
            }
            holder.principal.setText(consume.repaymentCapitalInterest);
        }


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
        return mList == null ? 0 : mList.size();
    }

    /**
     * Keeps the caller's list by reference, so the caller's later changes show up after
     * notifyDataSetChanged.
     */
    public void setData(List<FundBean.ConsumeBean> list, OnDataChangedListener listener) {
        this.mList = list;
        mListener = listener;
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Decides from item 0 only: a non-null combined amount calls repaymentCapitalInterest,
        // otherwise amountOfCapitalAndInterest. An empty or null list, or a null listener, calls
        // neither.
        if (mList != null && mList.size() > 0) {
            FundBean.ConsumeBean consume = (FundBean.ConsumeBean) getItem(0);
            if (consume.repaymentCapitalInterest != null) {//本金和利息为一起的
                if (mListener != null) {
                    mListener.repaymentCapitalInterest();
                }
            } else {//本金和利息为单独的
                if (mListener != null) {
                    mListener.amountOfCapitalAndInterest();
                }
            }
        }
    }

    class ViewHolder {
        TextView date, principal, interest;
    }

    public interface OnDataChangedListener {
        void repaymentCapitalInterest();

        void amountOfCapitalAndInterest();
    }

}
