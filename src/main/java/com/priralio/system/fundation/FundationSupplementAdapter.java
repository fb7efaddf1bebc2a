/*
 * Binds supplementary-contribution records to list rows. It uses a cached ViewHolder per row and
 * fills the date, purpose, company and amount from each bean. The list is either replaced by
 * setData, which keeps the given reference, or extended by addData.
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

import java.util.ArrayList;
import java.util.List;

class FundationSupplementAdapter extends BaseAdapter {
	private Context mContext;
	private List<FundBean.SupplementChargeBean> mList;

	public FundationSupplementAdapter(Context context) {
		this.mContext = context;
	}

	/**
	 * Holds a row's four TextViews so a recycled row skips findViewById.
	 */
	class ViewHolder {
		TextView date;
		TextView use;
		TextView company;
		TextView amount;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.fundation_detail_supplement_item, null);
			viewHolder = new ViewHolder();
			viewHolder.date = (TextView) convertView
					.findViewById(R.id.fundation_detail_supplement_date);
			viewHolder.use = (TextView) convertView
					.findViewById(R.id.fundation_detail_supplement_use);
			viewHolder.company = (TextView) convertView
					.findViewById(R.id.fundation_detail_supplement_company);
			viewHolder.amount = (TextView) convertView
					.findViewById(R.id.fundation_detail_supplement_amount);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		FundBean.SupplementChargeBean bean = (FundBean.SupplementChargeBean) getItem(position);
		// A null date or money shows as empty text instead of being formatted.
		if (bean.date != null) {
			viewHolder.date.setText(Utils.dateFormat(bean.date, 2));
		} else {
			viewHolder.date.setText("");
		}
		// Only an exact empty string hides the remark row. Any other value, null included, leaves
		// it visible.
		if ("".equals(bean.remark)) {
			viewHolder.use.setVisibility(View.GONE);
		} else {
			viewHolder.use.setVisibility(View.VISIBLE);
			viewHolder.use.setText(bean.remark);
		}
		if ("".equals(bean.company)) {
			viewHolder.company.setVisibility(View.GONE);
		} else {
			viewHolder.company.setVisibility(View.VISIBLE);
			viewHolder.company.setText(bean.company);
		}
		if (bean.money != null) {
			viewHolder.amount.setText(Utils.moneyFormat(bean.money));
		} else {
			viewHolder.amount.setText("");
		}

		return convertView;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		// Requires setData or addData to have been called first. getCount reports 0 until then, so
		// the ListView asks for no items.
		return mList.get(position);
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	public void setData(List<FundBean.SupplementChargeBean> list) {
		this.mList = list;
		notifyDataSetChanged();
	}

	/**
	 * Creates a list on first use. Otherwise it appends into the list given to setData, so the
	 * caller's list grows too.
	 */
	public void addData(List<FundBean.SupplementChargeBean> list) {
		if (this.mList == null) {
			this.mList = new ArrayList<FundBean.SupplementChargeBean>();
		}
		this.mList.addAll(list);
		notifyDataSetChanged();
	}
}
