/*
 * Shows a fund's supplementary contributions from the fundInfo argument one year at a time, using
 * local data only. onInitData shows the current year. The footer button asks for the year before
 * the last one loaded, and loadMore skips empty years by recursion. Loading stops when the adapter
 * holds getSupplementListLength records or the year reaches 1970.
 */
package com.priralio.system.fundation;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.priralio.system.R;
import com.priralio.system.base.BaseFragment;
import com.priralio.system.bean.FundBean;
import com.priralio.system.utils.ClickStatisticsUtils;
import com.priralio.system.utils.Constants;
import com.priralio.system.utils.Utils;

import java.util.List;

public class FundationSupplementFragment extends BaseFragment {

	private TextView load;
	/**
	 * The last year handed to loadMore. It is lowered only through loadMore.
	 */
	private int mLastLoadYear;
	private FundBean mFundBean;
	private List<FundBean.SupplementChargeBean> mList;
	private FundationSupplementAdapter mAdapter;
	private ListView mListView;

	@Override
	public View setContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fundation_supplement_fragment, null);
	}

	@Override
	public void onInitViews() {
		View bottom = LayoutInflater.from(getActivity()).inflate(
				R.layout.bottom_loadnext, null);
		load = (TextView) bottom.findViewById(R.id.load);
		load.setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.fundation_detail_supplement_list);
		mListView.addFooterView(bottom);
		// 去掉listview最下面的底分割线
		mListView.setFooterDividersEnabled(false);
	}

	@Override
	public void onInitListener() {
	}

	@Override
	public void onInitData() {
		mAdapter = new FundationSupplementAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		mFundBean = (FundBean) getArguments().getParcelable("fundInfo");
		mLastLoadYear = Utils.String2Int(Constants.currentYear);
		// If this list is non-empty it becomes the adapter's list, so later addData calls append
		// into it.
		mList = mFundBean.parseSupplementChargeList(Constants.currentYear);
		if (mList.isEmpty()) {
			loadMore(mLastLoadYear);
		} else {
			mAdapter.setData(mList);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only records a click statistic. No listener for this id is attached in this fragment.
		case R.id.right_img:
			ClickStatisticsUtils.click(getActivity(), "E08");
			break;
		case R.id.load:
			loadMore(mLastLoadYear - 1);
			break;
		}
	}

	/**
	 * Example: if year Y is empty, the call recurses to Y-1, and so on, until a year has records
	 * or 1970 is reached.
	 */
	private void loadMore(int year) {
		ClickStatisticsUtils.click(getActivity(), "E09");
		mLastLoadYear = year;
		// At or below 1970 nothing happens and the footer text is left unchanged.
		if (mLastLoadYear > 1970) {
			if (mAdapter.getCount() < mFundBean.getSupplementListLength()) {
				List<FundBean.SupplementChargeBean> list = mFundBean
						.parseSupplementChargeList(mLastLoadYear + "");
				if (list.size() > 0) {
					mAdapter.addData(list);
					// The footer shows the end message as soon as the count reaches the stored
					// total.
					if (mAdapter.getCount() == mFundBean
							.getSupplementListLength()) {
						load.setText("没有更多记录了");
					}
				} else {
					loadMore(mLastLoadYear - 1);
				}
			} else {
				load.setText("没有更多记录了");
			}
		}
	}
}
