/*
 * Lists policies that were added by hand and reports their count to the parent screen. On data
 * init, getData fetches the list from Policy, sends its size to the parent under "manual_num",
 * fills mData and attaches the adapter. updateUI repeats these steps and also tells the adapter to
 * redraw. ManualInsuranceAdapter binds each InsuranceBean to a recycled row and writes labelled
 * detail lines whose values coloringString greys out.
 */
package com.priralio.system.insurance;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.priralio.system.R;
import com.priralio.system.base.BaseFragment;
import com.priralio.system.bean.InsuranceBean;
import com.priralio.system.data.Policy;
import com.priralio.system.view.FlowTagLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 保单管家 -> 手工添加
 *
 */
public class InsuranceManagerManualFragment extends BaseFragment {

    /**
     * The adapter reads this list directly. It is cleared and refilled in place, so the adapter
     * never needs a new reference.
     */
    private List<InsuranceBean> mData = new ArrayList<InsuranceBean>();
    private ManualInsuranceAdapter mAdapter;
    private ListView mListView;

    @Override
    public void onInitViews() {
        mListView = (ListView) findViewById(R.id.insurance_list);
        mListView.setEmptyView(findViewById(R.id.empty));
        // Created here but attached only in getData, so the list has no adapter until data has
        // loaded; until then the empty view set above is shown.
        mAdapter = new ManualInsuranceAdapter();
    }

    @Override
    public void onInitData() {
        getData(false);
    }

    private void getData(boolean isNotify) {
        // Cleared first so that repeated loads do not append duplicate rows.
        mData.clear();
        Policy p = new Policy();
        // The argument 2 is passed straight to Policy. The returned list must not be null, because
        // size() is called on it.
        List<InsuranceBean> ins = p.getList(2);
        Bundle data = new Bundle();
        data.putString("manual_num", ins.size() + "");
        // The count is sent before the rows are added. When there is no parent, only the list is
        // updated.
        if (mParent != null) {
            mParent.notify(data);
        }
        mData.addAll(ins);
        // Setting the same adapter on every call makes the ListView read the rows again. The extra
        // notify is requested only on updates.
        mListView.setAdapter(mAdapter);
        if (isNotify)
            mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onInitListener() {
    }

    @Override
    public void updateUI(Bundle data) {
        // Any update, whatever its bundle holds, reloads the whole list and the count.
        getData(true);
    }

    @Override
    public View setContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_insurance_manager_manual, null);
    }

    private class ManualInsuranceAdapter extends BaseAdapter {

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
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            ViewHolder mHolder;
            // A new row is inflated and its views are looked up once, then the holder is stored as
            // the row's tag. Recycled rows read the holder back from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.insurance_list_item, null);
                mHolder = new ViewHolder();
                mHolder.diver = convertView.findViewById(R.id.insurance_item_diver);
                mHolder.showDetail = (LinearLayout) convertView.findViewById(R.id.ll_show_detail);
                mHolder.numberTv = (TextView) convertView.findViewById(R.id.insurance_item_number_tv);
                mHolder.companyTv = (TextView) convertView.findViewById(R.id.insurance_item_company_tv);
                mHolder.nameTv = (TextView) convertView.findViewById(R.id.insurance_item_name_tv);
                mHolder.detail01Tv = (TextView) convertView.findViewById(R.id.insurance_item_detail_01_tv);
                mHolder.detail02Tv = (TextView) convertView.findViewById(R.id.insurance_item_detail_02_tv);
                mHolder.detail03Tv = (TextView) convertView.findViewById(R.id.insurance_item_detail_03_tv);
                mHolder.detail04Tv = (TextView) convertView.findViewById(R.id.insurance_item_detail_04_tv);
                mHolder.detail05Tv = (TextView) convertView.findViewById(R.id.insurance_item_detail_05_tv);
                mHolder.detail06Tv = (TextView) convertView.findViewById(R.id.insurance_item_detail_06_tv);
                mHolder.flowTagLayout = (FlowTagLayout) convertView.findViewById(R.id.insurance_item_label_container_layout);
                mHolder.status = (ImageView) convertView.findViewById(R.id.insurance_item_status);
                convertView.setTag(mHolder);
            } else
                mHolder = (ViewHolder) convertView.getTag();
            InsuranceBean insuranceBean = (InsuranceBean) getItem(position);
            // Rows are recycled, so the optional parts are hidden on every bind and not only when
            // a row is created.
            mHolder.detail05Tv.setVisibility(View.GONE);
            mHolder.detail06Tv.setVisibility(View.GONE);
            mHolder.flowTagLayout.setVisibility(View.GONE);
            mHolder.diver.setVisibility(View.GONE);
            mHolder.numberTv.setText(insuranceBean.id);
            mHolder.companyTv.setText(insuranceBean.Company);
            mHolder.nameTv.setText(insuranceBean.Name);
            // Each label is four characters ending in a full-width colon, and offset 3 points at
            // that colon. For "总保额：100", the colon and "100" turn grey while the first three
            // characters keep the default colour. The insured-person and validity lines show fixed
            // placeholder text.
            coloringString(mHolder.detail01Tv, String.format("总保额：%s", insuranceBean.SecurityMoney), 3);
            coloringString(mHolder.detail02Tv, String.format("被保人：%s", "解析中"), 3);
            coloringString(mHolder.detail03Tv, String.format("身份证：%s", insuranceBean.BIDCard), 3);
            coloringString(mHolder.detail04Tv, String.format("有效期：%s", "解析中"), 3);
            return convertView;
        }


        /**
         * Colours srcStr from start to its end. start must lie within the string, or setSpan
         * throws.
         */
        public void coloringString(TextView tv, String srcStr, int start) {
            SpannableString style = new SpannableString(srcStr);
            style.setSpan(new ForegroundColorSpan(Color.parseColor("#666666"))
                    , start, srcStr.length()
                    , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv.setText(style);
        }

        /**
         * Caches the row's child views so that binding does not search the layout again.
         */
        class ViewHolder {
            // 分割线
            View diver;
            // 查看更多详细
            LinearLayout showDetail;
            // 保单编号
            TextView numberTv;
            // 保险公司
            TextView companyTv;
            // 保险名称
            TextView nameTv;
            // 总保额
            TextView detail01Tv;
            // 被保人
            TextView detail02Tv;
            //  身份证号
            TextView detail03Tv;
            //  有效期
            TextView detail04Tv;
            TextView detail05Tv;
            TextView detail06Tv;
            // 标签容器
            FlowTagLayout flowTagLayout;
            ImageView status;
        }

    }
}
