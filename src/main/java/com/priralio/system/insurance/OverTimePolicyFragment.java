/*
 * Lists one contact's policies in a RecyclerView, taking the contact's name from the
 * "selectedName" argument. loadData groups the rows returned by Policy().getList(0) by contact
 * through UserDataManager and hands that contact's list to PolicyRecyclerAdapter with the value 5.
 * When nothing is left to show, it pops back. Tapping an item opens NewInsuranceDetailActivity for
 * a result, and RESULT_OK triggers loadData again so a deleted policy disappears.
 */
package com.priralio.system.insurance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.priralio.system.R;
import com.priralio.system.base.BaseFragment;
import com.priralio.system.bean.InsuranceBean;
import com.priralio.system.data.Policy;
import com.priralio.system.model.UserDataManager;
import com.priralio.system.recyclerview.DividerItemDecoration;

import java.util.List;
import java.util.Map;

/**
 * 过期保单界面
 */
public class OverTimePolicyFragment extends BaseFragment {

    private RecyclerView mRecyclerView;

    private PolicyRecyclerAdapter mAdapter;

    //联系人名字
    private String mCurrentName;

    @Override
    public void onInitViews() {
        setTitle("过期保单");

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        DividerItemDecoration divider = new DividerItemDecoration(mActivity, 1,
                10, getResources().getColor(R.color.gray_message_bac));
        mRecyclerView.addItemDecoration(divider);

        mAdapter = new PolicyRecyclerAdapter(mActivity);

        mRecyclerView.setAdapter(mAdapter);

    }

    @Override
    public void onInitData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments no data loads and the list stays empty.
            mCurrentName = bundle.getString("selectedName");
            loadData();
        }
    }

    private void loadData() {
        if (!TextUtils.isEmpty(mCurrentName)) {
            // Re-reads the local table on every call, so changes made by the detail screen show
            // up.
            Map<String, List<InsuranceBean>> insuranceMap = UserDataManager.getAllContactByInsuranceList(new Policy().getList(0));

            if (insuranceMap != null) {
                // The list is taken from local data only; no network request is made here.
                mAdapter.notifyDataChanged(insuranceMap.get(mCurrentName), 5);//直接加载本地数据
            }

            // Leaves the page when there is no data. For example, after the contact's last policy
            // is deleted, the reload returns an empty list and the fragment pops.
            if (insuranceMap == null || mAdapter.getList().isEmpty())
                popToBack();
        }
    }

    @Override
    public void onInitListener() {
        mAdapter.setOnItemClickListener(new PolicyRecyclerAdapter.OnItemClickListener() {
            @Override
            public void OnItemClickListener(InsuranceBean insuranceBean, int position) {//跳转到保险订单详情页面
                Intent intent = new Intent(getActivity(), NewInsuranceDetailActivity.class);
                intent.putExtra("InsuranceId", insuranceBean.id);
                // Request code 1; the detail screen returns RESULT_OK only after a successful
                // delete.
                startActivityForResult(intent,1);
            }
        });
    }

    @Override
    public View setContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_overtime_policy, null);
    }

    /**
     * 数据更新
     */
    @Override
    public void onResultHandle(int requestCode, int resultCode, Intent data) {
        super.onResultHandle(requestCode, resultCode, data);
        // Reloads only on RESULT_OK; a plain back press changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            loadData();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Same reload for results delivered straight to the fragment rather than through
        // onResultHandle.
        if (resultCode == Activity.RESULT_OK) {
            loadData();
        }
    }
}
