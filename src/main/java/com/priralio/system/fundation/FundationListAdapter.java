/*
 * Binds the list of fund accounts to rows. Every row shows the account fields, adds a loan section
 * only when the loan balance is positive and a supplementary-fund line only when that balance is
 * positive. Data older than a week is flagged with red text and a marked refresh icon. Taps on the
 * refresh icon report the row position through OnRefreshListener, and setData swaps the list and
 * redraws.
 */
package com.priralio.system.fundation;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priralio.system.R;
import com.priralio.system.bean.FundBean;
import com.priralio.system.utils.Utils;

import java.util.List;

public class FundationListAdapter extends BaseAdapter {
	public static final int TYPE_LOAN = 0; // 有贷款
	public static final int TYPE_COMMON = 1; // 无贷款

	private List<FundBean> mData;
	private Context mContext;
	/**
	 * Optional; refresh taps do nothing while it is null.
	 */
	private OnRefreshListener mListener;

	public interface OnRefreshListener {
		void onRefresh(int position);
	}

	class ViewHolder {
		TextView id;
		TextView city;
		TextView monthPay;
		TextView lastTimeRefresh;
		TextView name;
		TextView totalAmount;
		TextView status;
		ImageView refresh;
		LinearLayout clickArea;
		View diver;
		LinearLayout daikuanLayout;
		TextView supplement;
		TextView loanAmount;
		TextView loanRest;
		TextView lastTimeRepay;
		TextView repayAmount;

	}

	public FundationListAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView can ask before setData has been called.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Linear search that turns each bean's Gid into a string and returns the first index that
	 * matches, e.g. "12" matches a bean whose Gid is 12; an empty Gid or no match gives -1.
	 */
	public int getPosition(String Gid) {
		if (!TextUtils.isEmpty(Gid)) {
			int size = mData.size();
			for (int n = 0; n < size; n++) {
				if (Gid.equals("" + mData.get(n).Gid)) {
					return n;
				}
			}
		}
		return -1;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.fundation_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.id = (TextView) convertView.findViewById(R.id.fundation_list_loan_id);
			viewHolder.city = (TextView) convertView.findViewById(R.id.fundation_list_loan_city);
			viewHolder.monthPay = (TextView) convertView.findViewById(R.id.fundation_list_loan_month_pay);
			viewHolder.lastTimeRefresh = (TextView) convertView
					.findViewById(R.id.fundation_list_loan_last_time_refresh);
			viewHolder.name = (TextView) convertView.findViewById(R.id.fundation_list_loan_name);
			viewHolder.totalAmount = (TextView) convertView.findViewById(R.id.fundation_list_loan_total_amount);
			viewHolder.status = (TextView) convertView.findViewById(R.id.fundation_list_loan_status);
			viewHolder.refresh = (ImageView) convertView.findViewById(R.id.fundation_list_loan_refresh);
			viewHolder.clickArea = (LinearLayout) convertView.findViewById(R.id.fundation_list_loan_click_area);

			viewHolder.diver = convertView.findViewById(R.id.fundation_list_loan_diver);
			viewHolder.daikuanLayout = (LinearLayout) convertView
					.findViewById(R.id.fundation_list_loan_dai_kuan_layout);
			viewHolder.supplement = (TextView) convertView.findViewById(R.id.fundation_list_loan_supplement);
			viewHolder.loanAmount = (TextView) convertView.findViewById(R.id.fundation_list_loan_dai_kuan_zong_e);
			viewHolder.loanRest = (TextView) convertView.findViewById(R.id.fundation_list_loan_dai_kuan_yu_e);
			viewHolder.lastTimeRepay = (TextView) convertView.findViewById(R.id.fundation_list_loan_last_time_repay);
			viewHolder.repayAmount = (TextView) convertView.findViewById(R.id.fundation_list_loan_repay_amount);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Set again on every bind because a recycled row must report its current position, not the
		// one it was created for.
		viewHolder.refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onRefresh(position);
				}
			}
		});

		FundBean bean = (FundBean) getItem(position);

		/*
		 * 公积金账号、所在地、月缴额、最后更新、姓名、余额、账户状态
		 */
		loadCommonData(viewHolder, bean);

		/*
		 * 贷款总额、贷款余额、上次还款、还款金额
		 */
		boolean disable = isDisable(bean.balance);
		loadLoanData(viewHolder, bean, disable);

		/*
		 * 补充公积金
		 */
		boolean supplementDisable = isDisable(bean.supplementBalance);
		// Visibility follows supplementBalance, but the shown amount is supplementMonthlyPayment.
		if (supplementDisable) {
			viewHolder.supplement.setVisibility(View.GONE);
		} else {
			String temp = "补充公积金：%s元";
			String tipsStr = String.format(temp, Utils.moneyFormat(bean.supplementMonthlyPayment));

			// Index 6 skips the six-character label, so only the amount and the unit are coloured,
			// e.g. in "补充公积金：100.00元" only "100.00元".
			SpannableString ss = coloringString(tipsStr, Color.parseColor("#f4891e"), 6);
			viewHolder.supplement.setVisibility(View.VISIBLE);
			viewHolder.supplement.setText(ss);
		}

		return convertView;
	}

	/**
	 * True for a null or empty string or any value that parses to zero or less, e.g. "0.00" or
	 * "-5".
	 */
	private boolean isDisable(String data) {
		return TextUtils.isEmpty(data) || Utils.string2Float(data) <= 0.0f;
	}

	private void loadLoanData(ViewHolder viewHolder, FundBean fund, boolean disable) {
		if (disable) {
			// The divider and the loan layout are always toggled together, so the divider's
			// visibility stands for both and skips redundant calls.
			if (viewHolder.diver.getVisibility() != View.GONE) {
				viewHolder.diver.setVisibility(View.GONE);
				viewHolder.daikuanLayout.setVisibility(View.GONE);
			}
		} else {
			if (viewHolder.diver.getVisibility() != View.VISIBLE) {
				viewHolder.diver.setVisibility(View.VISIBLE);
				viewHolder.daikuanLayout.setVisibility(View.VISIBLE);
			}
			// 贷款总额
			viewHolder.loanAmount.setText(String.format("贷款总额：%s元", Utils.moneyFormat(fund.total)));

			// 贷款余额
			viewHolder.loanRest.setText(String.format("贷款余额：%s元", Utils.moneyFormat(fund.balance)));

			// 上次还款
			viewHolder.lastTimeRepay.setText(String.format("上次还款：%s", Utils.dateFormat(fund.lastBackTime, 1)));

			// 还款金额
			String repayAmount = Utils.moneyFormat(fund.lastMonthRepayment);
			// Falls back to "0.00" when moneyFormat returns an empty string.
			if (TextUtils.isEmpty(repayAmount)) {
				repayAmount = "0.00";
			}
			viewHolder.repayAmount.setText(String.format("还款金额：%s元", repayAmount));
		}

	}

	private void loadCommonData(ViewHolder viewHolder, final FundBean fund) {
		/*
		 * 公积金账号
		 */
		String accountId = String.format("公积金账户：%s", fund.FundID);
		viewHolder.id.setText(accountId);

		/*
		 * 所在地
		 */
		viewHolder.city.setText(String.format("所在地：%s", fund.City));

		String mYueJiao = fund.monthlyPayment;
		// An empty monthly payment is replaced by "0.00" before it is formatted.
		if (TextUtils.isEmpty(mYueJiao)) {
			mYueJiao = "0.00";
		}
		/*
		 * 月缴额
		 */
		String tempt = "月缴额：%s元";
		String menopausePayment = String.format(tempt, Utils.moneyFormat(mYueJiao));

		// Index 4 is the label length, so the colour covers the amount and unit only.
		SpannableString ss = coloringString(menopausePayment, Color.parseColor("#f4891e"), 4);
		viewHolder.monthPay.setText(ss);

		/*
		 * 最后更新时间，超过一周标红
		 */
		String updateTime = Utils.getRefreshDate(fund.UpdateTime);
		// 604800 seconds is 7 days, matching the one-week rule above; the same check sets the
		// refresh icon further down.
		if (Utils.isLonger(Utils.getString(fund.UpdateTime), 604800)) {
			String temp = "最后更新：%s";
			String lastText = String.format(temp, updateTime);
			// Index 5 is the label length, so only the time is coloured red.
			ss = coloringString(lastText, Color.RED, 5);
			viewHolder.lastTimeRefresh.setText(ss);
		} else {
			viewHolder.lastTimeRefresh.setText(String.format("最后更新：%s", updateTime));
		}

		viewHolder.name.setText(fund.Name);

		viewHolder.totalAmount.setText(String.format("%s元", Utils.moneyFormat(fund.RemainSum)));

		viewHolder.status.setText(fund.accountStatus);

		viewHolder.clickArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the detail screen with a plain startActivity from the adapter context,
				// without a request code.
				Intent intent = new Intent(mContext, FundationDetailActivity.class);
				intent.putExtra("fundInfo", fund);
				mContext.startActivity(intent);
			}
		});

		if (Utils.isLonger(Utils.getString(fund.UpdateTime), 604800)) {
			viewHolder.refresh.setImageResource(R.drawable.shuaxin_hongdian);
		} else {
			viewHolder.refresh.setImageResource(R.drawable.shuaxin);
		}
	}

	private SpannableString coloringString(String string, int color, int startIndex) {
		SpannableString ss = new SpannableString(string);
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
		// The span runs from startIndex to the end, so startIndex must not exceed the string
		// length or setSpan throws.
		ss.setSpan(colorSpan, startIndex, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	public void setData(List<FundBean> list) {
		// The given list itself is kept, so later changes to it show only after another
		// notifyDataSetChanged.
		mData = list;
		notifyDataSetChanged();
	}
}
