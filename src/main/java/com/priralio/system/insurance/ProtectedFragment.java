/*
 * Shows the user's insured policies: a summary header, a tab header and a policy list in one
 * RecyclerView. onInitViews builds the adapter with both headers. onInitData fills the list from
 * Policy.getList(0) and computes the summary counts and the premium share of each category from
 * per-user preferences and UserDataManager. onInitListener wires two tab groups, a pinned one in
 * the fragment layout and one inside the list. Their buttons are kept checked in step and switch
 * the adapter's type. onInitData runs again on updateUI and when the detail activity returns
 * RESULT_OK.
 */
package com.priralio.system.insurance;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.priralio.system.R;
import com.priralio.system.base.BaseFragment;
import com.priralio.system.bean.InsuranceBean;
import com.priralio.system.corepage.core.CoreSwitchBean;
import com.priralio.system.data.Policy;
import com.priralio.system.data.StartUpDataManager;
import com.priralio.system.model.DataManager;
import com.priralio.system.model.UserDataManager;
import com.priralio.system.recyclerview.DividerItemDecoration;
import com.priralio.system.utils.SharePreferenceUtils;
import com.priralio.system.utils.Utils;

import java.util.List;
import java.util.Map;

public class ProtectedFragment extends BaseFragment {
	private RecyclerView mRecyclerView;
	private LinearLayoutManager mLayoutManager;
	private PolicyRecyclerAdapter mPolicyAdapter;
	private TextView mBaozhangrenshuTV;
	private TextView mNianjiaobaofeiTV;
	private TextView mYouxiaobaodanTV;
	private TextView mGuoqibaodanTV;
	private LinearLayout mGroupLayout;

	private RadioGroup mRadioGroup;//列表头部中的RadioGroup
	private RadioGroup mMainRadioGroup;//页面顶部的RadioGroup
	private TextView mAnalysisTV;//保单分析
	private View mHeaderTabView;//RecyclerView中的RadioGroup主布局
	private TextView mZhongJiRatioTv;
	private TextView mYiLiaoRatioTv;
	private TextView mLiCaiRatioTv;
	private TextView mYiWaiRatioTv;

	@Override
	public void onInitViews() {
		mRecyclerView = (RecyclerView) findViewById(R.id.protected_policy_recycler);
		
		// Inflated without a parent and handed to the adapter as a header, so it scrolls with the
		// list.
		View header = LayoutInflater.from(mActivity).inflate(R.layout.header_protected, null);
		mHeaderTabView = LayoutInflater.from(mActivity).inflate(R.layout.header_tab, null);//切换按钮header
		mBaozhangrenshuTV = (TextView) header.findViewById(R.id.tv_baozhangrenshu);
		mNianjiaobaofeiTV = (TextView) header.findViewById(R.id.tv_nianjiaobaofei);
		mYouxiaobaodanTV = (TextView) header.findViewById(R.id.tv_youxiaobaodan);
		mGuoqibaodanTV = (TextView) header.findViewById(R.id.tv_guoqibaodan);
		
		mRadioGroup = (RadioGroup) mHeaderTabView.findViewById(R.id.protected_group);
		mGroupLayout = (LinearLayout) findViewById(R.id.protected_group_layout);
		mMainRadioGroup = (RadioGroup) findViewById(R.id.protected_group_main);
		mAnalysisTV = (TextView) header.findViewById(R.id.tv_analysis);

		mZhongJiRatioTv = (TextView) header.findViewById(R.id.zhongji_ratio_tv);
		mYiLiaoRatioTv = (TextView) header.findViewById(R.id.yiliao_ratio_tv);
		mLiCaiRatioTv = (TextView) header.findViewById(R.id.licai_ratio_tv);
		mYiWaiRatioTv = (TextView) header.findViewById(R.id.yiwai_ratio_tv);

		// The layout manager is kept so that the scroll listener can ask for the first visible
		// position.
		mRecyclerView.setLayoutManager(mLayoutManager = new LinearLayoutManager(mActivity));
		mRecyclerView.addItemDecoration(new DividerItemDecoration(mActivity,
				LinearLayoutManager.VERTICAL, 2, getResources().getColor(R.color.gray_message_bac)));
		mPolicyAdapter = new PolicyRecyclerAdapter(mActivity);
		// Order matters: the summary header sits at position 0 and the tab header at position 1.
		// The scroll listener's firstPos >= 1 test depends on this.
		mPolicyAdapter.addHeaders(header);
		mPolicyAdapter.addHeaders(mHeaderTabView);
		mRecyclerView.setAdapter(mPolicyAdapter);
	}

	@Override
	public void onInitData() {
		Policy p = new Policy();
		// The same list feeds the adapter and the category grouping further down.
		List<InsuranceBean> list = p.getList(0);
		mPolicyAdapter.notifyDataChanged(list);

		int uid = UserDataManager.getUserID(mActivity);
		String tempStr;
		// Keys carry the user id, so counts are kept per user. For uid 12 the key is
		// "insurancer_num12", and a missing key reads as 0.
		tempStr = SharePreferenceUtils.readInt(mActivity, "insurancer_num"+uid, 0)
				+"人";
		setText(mBaozhangrenshuTV, tempStr);
		tempStr = SharePreferenceUtils.readInt(mActivity, "insurance_num"+uid, 0) + "张";
		setText(mYouxiaobaodanTV, tempStr);
		// The total annual premium is shown here and is also the denominator for every ratio
		// below.
		String totalPay = UserDataManager.getYearPolicyPayed();
		tempStr = Utils.moneyFormat(totalPay) + "元";
		setText(mNianjiaobaofeiTV, tempStr);
		// 过期保单数量
		List<InsuranceBean> outList = UserDataManager.getPolicyList(5, false);
		// A null list counts as 0.
		tempStr = (outList == null ? 0 : outList.size()) + "张";
		setText(mGuoqibaodanTV, tempStr);

		Map<String, List<InsuranceBean>> map = UserDataManager.getFamilyState(mActivity, list);
		double standard = Utils.string2Double(totalPay);
		double left = 0;

		// The three category premiums are summed into left, and each is formatted as a share of
		// the total.
		double d1 = Utils.string2Double(UserDataManager.getYearPolicyPayed(map.get("重疾")));
		left += d1;
		String str1 = Utils.ratioFormat(d1, standard) + "%";
		double d2 = Utils.string2Double(UserDataManager.getYearPolicyPayed(map.get("医疗")));
		left += d2;
		String str2 = Utils.ratioFormat(d2, standard) + "%";
		double d3 = Utils.string2Double(UserDataManager.getYearPolicyPayed(map.get("意外")));
		left += d3;
		String str3 = Utils.ratioFormat(d3, standard) + "%";
		// The fourth share is the remainder. With a total of 10000 and 4000, 3000 and 1000 for the
		// three categories, left is 8000 and this call receives ratioFormat(2000, 10000).
		String str4 = Utils.ratioFormat(standard - left, standard) + "%";

		mZhongJiRatioTv.setText(str1);
		mYiLiaoRatioTv.setText(str2);
		mYiWaiRatioTv.setText(str3);
		// The remainder share goes to the licai field.
		mLiCaiRatioTv.setText(str4);
	}

	private void setText(TextView tv, String str){
		// Passes 0 and str.length() - 1 as the styling range. For "12张" the bounds are 0 and 2,
		// and index 2 is the unit character.
		tv.setText(Utils.convertString(str, Color.parseColor("#FF6633"), 20, 0, str.length() - 1));
	}

	@Override
	public void onInitListener() {
		//顶部主布局切换按钮监听
		mMainRadioGroup.findViewById(R.id.rb_use_policy).setOnClickListener(new TabClickListener());
		mMainRadioGroup.findViewById(R.id.rb_timeout).setOnClickListener(new TabClickListener());
		mMainRadioGroup.findViewById(R.id.rb_all).setOnClickListener(new TabClickListener());
		//列表头部切换按钮监听
		mRadioGroup.findViewById(R.id.rb_use_policy).setOnClickListener(new TabClickListener());
		mRadioGroup.findViewById(R.id.rb_timeout).setOnClickListener(new TabClickListener());
		mRadioGroup.findViewById(R.id.rb_all).setOnClickListener(new TabClickListener());
		// This fragment's own onClick serves only the analysis link.
		mAnalysisTV.setOnClickListener(this);//分析结果
		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView,newState);
			}
			
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// 第一个可见view的位置，即可滑动的列表中的位置
				int firstPos = mLayoutManager.findFirstVisibleItemPosition();
				// Position 1 or more means the summary header has scrolled away, so the pinned tab
				// group is shown in place of the in-list one. The visibility checks avoid repeated
				// setVisibility calls.
				if (firstPos >= 1) {
					if (mGroupLayout.getVisibility() == View.GONE) {
						mGroupLayout.setVisibility(View.VISIBLE);
					}
				} else {
					if (mGroupLayout.getVisibility() == View.VISIBLE) {
						mGroupLayout.setVisibility(View.GONE);
					}
				}

			}
		});
		mPolicyAdapter.setOnItemClickListener(new PolicyRecyclerAdapter.OnItemClickListener() {
			@Override
			public void OnItemClickListener(InsuranceBean insuranceBean, int viewType) {
				Intent intent = new Intent(getActivity(), NewInsuranceDetailActivity.class);
				intent.putExtra("InsuranceId", insuranceBean.id);
				// Started from the parent fragment with request code 1. onResultHandle reloads
				// data for that code.
				getParentFragment().startActivityForResult(intent, 1);
			}
		});
	}

	/**
	 * Checks the matching button in both groups so the pinned and in-list tabs always agree, then
	 * changes the adapter's type.
	 */
	private class TabClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {

			// Guards against taps that arrive before the adapter exists.
			if(mPolicyAdapter==null){
				return;
			}
			switch (v.getId()){
				case R.id.rb_use_policy:
					((RadioButton) mMainRadioGroup.findViewById(R.id.rb_use_policy)).setChecked(true);
					((RadioButton) mRadioGroup.findViewById(R.id.rb_use_policy)).setChecked(true);
					mPolicyAdapter.changType(4);
					break;
				case R.id.rb_timeout:
					((RadioButton) mMainRadioGroup.findViewById(R.id.rb_timeout)).setChecked(true);
					((RadioButton) mRadioGroup.findViewById(R.id.rb_timeout)).setChecked(true);
					mPolicyAdapter.changType(5);
					break;
				case R.id.rb_all:
					((RadioButton) mMainRadioGroup.findViewById(R.id.rb_all)).setChecked(true);
					((RadioButton) mRadioGroup.findViewById(R.id.rb_all)).setChecked(true);
					mPolicyAdapter.changType(-100);
					break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The analysis page URL comes from startup data under this key and opens as a web page
		// through the switcher.
		String url = StartUpDataManager.getInstance().getHtmlUrl("bxddPolicyAnalysis");
		CoreSwitchBean switchBena = DataManager.createWebCoreSwitchBean("policyAnalysis", url, "分析结果");
		getSwitcher().startActivity(switchBena);
	}

	@Override
	public void updateUI(Bundle bundle) {
		super.updateUI(bundle);
		this.onInitData();
	}

	@Override
	public View setContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_protected, null);
	}

	@Override
	public void onResultHandle(int requestCode, int resultCode, Intent data) {
		super.onResultHandle(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			this.onInitData();
		}
	}
}
