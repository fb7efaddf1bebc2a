/*
 * Binds one account's payment records to rows on the detail screen. Each row shows the date, a
 * remark, the company, the amount and the remaining total, and hides the remark or company field
 * when its value is exactly the empty string. setData swaps the list and redraws; getCount treats
 * a missing list as empty.
 */
package com.priralio.system.fundation;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priralio.system.R;
import com.priralio.system.bean.FundBean.ChargeBean;
import com.priralio.system.utils.Utils;

import java.util.List;

class FundationMonthPayAdapter extends BaseAdapter {

	private List<ChargeBean> mList;
	private Context mContext;

	class ViewHolder {
		TextView date;
		TextView use;
		TextView company;
		TextView amount;
		TextView rest;
	}

	public FundationMonthPayAdapter(Context context) {
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.fundation_detail_month_pay_item, null);
			viewHolder = new ViewHolder();
			viewHolder.date = (TextView) convertView.findViewById(R.id.fundation_detail_month_pay_date);
			viewHolder.use = (TextView) convertView.findViewById(R.id.fundation_detail_month_pay_use);
			viewHolder.company = (TextView) convertView.findViewById(R.id.fundation_detail_month_pay_company);
			viewHolder.amount = (TextView) convertView.findViewById(R.id.fundation_detail_month_pay_amount);
			viewHolder.rest = (TextView) convertView.findViewById(R.id.fundation_detail_month_pay_rest);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ChargeBean bean = (ChargeBean) getItem(position);
		// Only a non-null date is formatted, with style 2; a null one leaves the field untouched.
		if (bean.date != null) {
			viewHolder.date.setText(Utils.dateFormat(bean.date, 2));
		}
		// "".equals is null-safe, so a null remark counts as present and the field stays visible.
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
		}
		// A null or empty total is shown as "0.00" rather than left blank.
		if (!TextUtils.isEmpty(bean.total)) {
			viewHolder.rest.setText(Utils.moneyFormat(bean.total));
		} else {
			viewHolder.rest.setText("0.00");
		}

		return convertView;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		// Reads the list directly and relies on setData having been called; getCount returns 0
		// before then, so the ListView does not ask earlier.
		return mList.get(position);
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	public void setData(List<ChargeBean> data) {
		mList = data;
		notifyDataSetChanged();
	}
}
