/*
 * Feeds a ListView with the insurance records of one type. changeType stores the type, gets that
 * type's liability ids from DataManager, swaps in UserDataManager's filter of the source list and
 * refreshes the view. getView reuses rows through a holder kept in the view tag, then fills in the
 * company, the name, a date range and up to two liability lines picked with those ids. The list
 * starts empty until changeType runs.
 */
package com.priralio.system.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.priralio.system.R;
import com.priralio.system.bean.InsuranceBean;
import com.priralio.system.bean.LiabilityBean;
import com.priralio.system.model.DataManager;
import com.priralio.system.model.UserDataManager;
import com.priralio.system.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class HomeInsuranceAdapter extends BaseAdapter {
	private static final String TAG = "BXDD/HomeInsuranceAdapter";

	private Context mContext;

	private List<InsuranceBean> mData;

	private ListView mListView;

	private List<String> mLabilityIds;
	
	private String mType;

	public HomeInsuranceAdapter(Context context, ListView list) {
		mContext = context;
		mListView = list;
		mData = new ArrayList<InsuranceBean>();
		mLabilityIds = new ArrayList<String>();
	}

	/**
	 * mData is cleared and refilled in place, so getCount and getItem keep reading the same list
	 * object; notifyDataSetChanged then makes the ListView call getView again.
	 */
	public void changeType(String type, List<InsuranceBean> source) {
		mType = type;
		mLabilityIds = DataManager.parseCategory(mContext, mType);

		List<InsuranceBean> list = UserDataManager.getInsuranceByTypeAndStatus(mContext, source, mType, true);

		mData.clear();
		mData.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the row position, so ids change whenever changeType reloads the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		InsuranceHolder holder;
		// A new row is inflated and its four TextViews are looked up only once; keeping the holder
		// in the tag lets reused rows skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_home_bottom_item, null);
			holder = new InsuranceHolder();
			holder.insuranceCompany = (TextView) convertView.findViewById(R.id.tv_icompany);
			holder.insuranceName = (TextView) convertView.findViewById(R.id.tv_insurancename);
			holder.insuranceTerm = (TextView) convertView.findViewById(R.id.tv_iterm);
			holder.insuranceDuty = (TextView) convertView.findViewById(R.id.tv_iduty);
			convertView.setTag(holder);
		} else {
			holder = (InsuranceHolder) convertView.getTag();
		}

		InsuranceBean b = (InsuranceBean) getItem(position);

		holder.insuranceCompany.setText(DataManager.getShortName(mContext, Utils.getString(b.Company)));
		holder.insuranceName.setText(Utils.getString(b.Name));
		// The stored start and end strings are turned into longs and formatted as yyyy-MM-dd, then
		// joined with 至.
		String term = Utils.parseCalendarToString(Utils.String2Long(b.StartDate), "yyyy-MM-dd") + "至"
				+ Utils.parseCalendarToString(Utils.String2Long(b.EndDate), "yyyy-MM-dd");
		holder.insuranceTerm.setText(term);

		List<LiabilityBean> labilityInfo = b.getTagInfo(mLabilityIds);
		String duty = "暂无责任信息";
		// Each line reads index, short name, amount, e.g. "1、name 100". An amount that parses as a
		// float goes through Utils.moneyFormat; any other amount is shown as is.
		final String strFormat = "%s、%s %s";
		if (labilityInfo.isEmpty()) {
			holder.insuranceDuty.setText(duty);
		} else if (labilityInfo.size() == 1) {
			duty = String.format(strFormat, "1", labilityInfo.get(0).shortName,
					isMoneyFormat(labilityInfo.get(0).SecurityMoney) ? 
							Utils.moneyFormat(labilityInfo.get(0).SecurityMoney) : labilityInfo.get(0).SecurityMoney);
		} else {
			duty = String.format(strFormat, "1", labilityInfo.get(0).shortName,
					isMoneyFormat(labilityInfo.get(0).SecurityMoney) ? 
							Utils.moneyFormat(labilityInfo.get(0).SecurityMoney) : labilityInfo.get(0).SecurityMoney);
			duty += "\n" + String.format(strFormat, "2", labilityInfo.get(1).shortName,
					isMoneyFormat(labilityInfo.get(1).SecurityMoney) ?
							Utils.moneyFormat(labilityInfo.get(1).SecurityMoney) : labilityInfo.get(1).SecurityMoney);
			// Only the first two liabilities are written out; a third or later one adds the single
			// line 更多.
			if (labilityInfo.size() > 2) {
				duty += "\n" + "更多";
			}
		}

		holder.insuranceDuty.setText(duty);

		return convertView;
	}

	/**
	 * Any text Float.parseFloat accepts gives true; null or non-numeric text throws and gives
	 * false.
	 */
	private boolean isMoneyFormat(String money) {
		try {
			Float.parseFloat(money);
			return true;
		}catch (Exception e) {
			return false;
		}
	}

	class InsuranceHolder {
		TextView insuranceCompany;
		TextView insuranceName;
		TextView insuranceTerm;
		TextView insuranceDuty;

	}
}
