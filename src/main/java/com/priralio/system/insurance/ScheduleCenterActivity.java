/*
 * Lists progress items for the user's policies. ScheduleCenterPresenter is created with this
 * activity as its view, is asked for family policies and data, and delivers results through
 * notifyDataChanged. That method flattens the grouped map into one list for the adapter. The
 * presenter can also ask for toasts, a progress dialog or finishing the activity.
 */
package com.priralio.system.insurance;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.priralio.system.R;
import com.priralio.system.base.BaseActivity;
import com.priralio.system.bean.SchedulePolicyBean;
import com.priralio.system.data.Policy;
import com.priralio.system.insurance.presenter.ScheduleCenterPresenter;
import com.priralio.system.insurance.view.ScheduleCenterView;
import com.priralio.system.model.UserDataManager;
import com.priralio.system.recyclerview.DividerItemDecoration;
import com.priralio.system.recyclerview.RecyclerView;
import com.priralio.system.utils.ToastUtils;
import com.priralio.system.utils.Utils;
import com.priralio.system.view.utils.ProgressDialogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ScheduleCenterActivity extends BaseActivity implements ScheduleCenterView {
	
	private RecyclerView mRecyclerView;
	private ScheduleRecyclerAdapter mAdapter;
	private ScheduleCenterPresenter mPresenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schedule);
		this.initView();
		this.initData();
	}

	private void initView() {
		setLeft(true, true, "进度中心");
		enableSystemBarTint();
		
		mRecyclerView = (RecyclerView) findViewById(R.id.schedule_recycler_list);
		// Registers the view shown when the list has no items.
		mRecyclerView.setEmptyView(findViewById(R.id.empty));
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		// The 10 dp divider is converted to pixels for this screen.
		mRecyclerView.addItemDecoration(new DividerItemDecoration(this,
				LinearLayoutManager.VERTICAL, Utils.dip2px(this, 10), getResources().getColor(R.color.gray_message_bac)));
		mAdapter = new ScheduleRecyclerAdapter(this);
		mRecyclerView.setAdapter(mAdapter);

		mAdapter.setItemClickListener(new ScheduleRecyclerAdapter.ScheduleImageShowListener() {

			@Override
			public void showImage(String path) {
				// Tapping an image in an item opens it full screen by its path.
				SingleImageShowFragment.start(ScheduleCenterActivity.this, path);
			}
		});
	}
	
	private void initData(){
		// Created after initView so that callbacks find mAdapter already set.
		mPresenter = new ScheduleCenterPresenter(this);
		mPresenter.requestFamilyPolicy();
		mPresenter.requestData();

		Policy p = new Policy();
		// Checks the stored policy data version for this user.
		p.checkVersion(UserDataManager.getUserDataVersion(this).getP_version());
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	public void notifyDataChanged(Map<Integer, List<SchedulePolicyBean>> map, boolean isRefresh) {
		// Entries from all map keys are concatenated in the map's iteration order. A null map or
		// null lists are skipped, so the adapter can receive an empty list.
		List<SchedulePolicyBean> beans = new ArrayList<>();
		if(map != null){
			for (Map.Entry<Integer, List<SchedulePolicyBean>> entry : map.entrySet()){
				List<SchedulePolicyBean> v = entry.getValue();
				if(v != null){
					beans.addAll(v);
				}
			}
		}

		// isRefresh is passed unchanged to the adapter.
		mAdapter.setData(beans, isRefresh);
	}

	@Override
	public void toast(String msg) {
		ToastUtils.show(context, msg);
	}

	@Override
	public void showLoading(String msg) {
		ProgressDialogUtil.show(context, msg);
	}

	@Override
	public void back() {
		finish();
	}
}
