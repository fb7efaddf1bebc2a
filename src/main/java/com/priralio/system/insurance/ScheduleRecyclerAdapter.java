/*
 * Shows policy-parsing records in a RecyclerView, one row per SchedulePolicyBean, kept sorted in
 * mData. getItemViewType returns each bean's state, and onCreateViewHolder maps state 1 to a
 * parsing row and every other value to a completed row. dealCompleteAnalysis fills a completed row
 * as a success for state 2 and as a failure otherwise. Each bound row gets an ItemClickListener
 * that routes a tap to the policy detail page, to the registered image listener, or to the main
 * screen.
 */
package com.priralio.system.insurance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.priralio.system.R;
import com.priralio.system.bean.SchedulePolicyBean;
import com.priralio.system.main.MainActivity;
import com.priralio.system.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ScheduleRecyclerAdapter extends RecyclerView.Adapter {

    /**
     * Created lazily by setData. Until then getItemCount reports 0, so no bind or view-type lookup
     * reaches it.
     */
    private List<SchedulePolicyBean> mData;

    private Context mContext;

    private LayoutInflater mInflater;

    public ScheduleRecyclerAdapter(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // 状态 1 表示仍在解析中
        if (viewType == 1) {
            // Inflated with a null root, so layout_ attributes on the row's root view are not
            // applied.
            holder = new ParsingViewHolder(mInflater.inflate(R.layout.schedule_list_item_parsing, null));
        } else {
            holder = new CompleteViewHolder(mInflater.inflate(R.layout.schedule_list_item_complete, null));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The view type came from this same bean's state, so the holder class always matches it:
        // ParsingViewHolder only for state 1.
        SchedulePolicyBean policyBean = getItem(position);
        if (holder instanceof ParsingViewHolder) {
            ParsingViewHolder h = (ParsingViewHolder) holder;
            // uploadTime is a numeric string that is parsed to a long and multiplied by 1000
            // before formatting; for example, "100" becomes 100000.
            h.startTime.setText(String.format("开始时间：%s", Utils.parseDate(Utils.String2Long(policyBean.uploadTime) * 1000, "yyyy.MM.dd HH:mm")));
        } else {
            CompleteViewHolder h = (CompleteViewHolder) holder;
            dealCompleteAnalysis(h, policyBean);
        }
        // A new listener is set on every bind, so a recycled row always carries the bean that is
        // currently bound to it.
        holder.itemView.setOnClickListener(new ItemClickListener(policyBean));
    }

    /**
     * Success or failure is decided by state alone: 2 is success, and any other value that reaches
     * here is shown as failure. For type 1 rows the tag names the company. Other types show the
     * policy number, a deleted note when policyID is empty, or a generic failure string.
     */
    private void dealCompleteAnalysis(CompleteViewHolder viewHolder, SchedulePolicyBean policyBean) {
        String tag = "";
        if (policyBean.state == 2) {
            viewHolder.title.setText(mContext.getResources().getString(R.string.parse_success));
            viewHolder.iv.setImageResource(R.drawable.icon_policy_analyze_succeed);
            if (policyBean.type == 1) {
                tag = String.format("成功获取%s公司数据", policyBean.companyName);
            } else {
                if (TextUtils.isEmpty(policyBean.policyID)) {
                    tag = "已删除";
                } else {
                    tag = String.format("保险单号：%s", policyBean.policyID);
                }
            }
        } else {
            viewHolder.iv.setImageResource(R.drawable.icon_policy_analyze_failure);
            viewHolder.title.setText(mContext.getResources().getText(R.string.parse_failed));
            if (policyBean.type == 1) {
                tag = String.format("获取%s公司的数据失败", policyBean.companyName);
            } else {
                tag = mContext.getResources().getString(R.string.photo_policy_parsing_failed);
            }
        }
        viewHolder.startTime.setText(String.format("开始时间：%s", Utils.parseDate(Utils.String2Long(policyBean.uploadTime) * 1000, "yyyy.MM.dd HH:mm")));
        // Only completed rows show overTime, and it is converted the same way as uploadTime.
        viewHolder.endTime.setText(String.format("完成时间：%s", Utils.parseDate(Utils.String2Long(policyBean.overTime) * 1000, "yyyy.MM.dd HH:mm")));
        viewHolder.tag.setText(tag);
    }

    /**
     * Holds the bean from bind time. The first non-empty field of insuranceID, then bigUrl,
     * decides where a tap goes.
     */
    private class ItemClickListener implements View.OnClickListener {

        private SchedulePolicyBean mParsePolicy;

        public ItemClickListener(SchedulePolicyBean item) {
            this.mParsePolicy = item;
        }

        @Override
        public void onClick(View v) {
            if (!TextUtils.isEmpty(mParsePolicy.insuranceID)) {
                //跳转至保单详情
                Intent intent = new Intent(mContext, NewInsuranceDetailActivity.class);
                intent.putExtra("InsuranceId", mParsePolicy.insuranceID);
                mContext.startActivity(intent);
            } else {
                if (!TextUtils.isEmpty(mParsePolicy.bigUrl)) {
                    // If no listener is registered, a tap on an image-only row does nothing.
                    if (mShowListener != null) {
                        mShowListener.showImage(mParsePolicy.bigUrl);
                    }
                } else {
                    // Used when there is neither an insurance id nor an image url. MainActivity is
                    // opened and told through the bundle which fragment to show, with bName added
                    // as the selected id card when present.
                    Bundle bundle = new Bundle(1);
                    bundle.putString("bundle_params_framgment_name", FamilyProtectionFragment.class.getName());
                    if (!TextUtils.isEmpty(mParsePolicy.bName)) {
                        bundle.putString("selectedIdcard", mParsePolicy.bName);
                    }
                    Intent intent = new Intent(mContext, MainActivity.class);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            }
        }
    }

    private class ParsingViewHolder extends RecyclerView.ViewHolder {

        private TextView startTime;

        public ParsingViewHolder(View itemView) {
            super(itemView);
            startTime = (TextView) itemView.findViewById(R.id.parsing_start_time_tv);
        }
    }

    private class CompleteViewHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private TextView tag;
        private TextView startTime;
        private TextView endTime;
        private ImageView iv;

        public CompleteViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.complete_title);
            tag = (TextView) itemView.findViewById(R.id.tag);
            startTime = (TextView) itemView.findViewById(R.id.policy_start_time_tv);
            endTime = (TextView) itemView.findViewById(R.id.policy_start_end_tv);
            iv = (ImageView) itemView.findViewById(R.id.result_iv);
        }
    }

    /**
     * Set through setItemClickListener. It is read only when a tapped row has no insuranceID but
     * does have bigUrl.
     */
    public ScheduleImageShowListener mShowListener;

    public interface ScheduleImageShowListener {

        void showImage(String url);
    }

    public void setItemClickListener(ScheduleImageShowListener listener) {
        this.mShowListener = listener;
    }

    public void setData(List<SchedulePolicyBean> data) {
        setData(data, true);
    }

    /**
     * With isForce false, the held rows are dropped before data is added; with isForce true, data
     * is appended to them. A null data list adds nothing. The result is sorted by the bean's
     * natural order, and the whole list is redrawn.
     */
    public void setData(List<SchedulePolicyBean> data, boolean isForce) {
        if (mData == null) {
            mData = new ArrayList<SchedulePolicyBean>();
        }
        if (!isForce && !mData.isEmpty()) {
            mData.clear();
        }
        if (data != null) {
            mData.addAll(data);
        }
        Collections.sort(mData);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        SchedulePolicyBean policyBean = getItem(position);
        // The raw state becomes the view type, so onCreateViewHolder sees every state value but
        // singles out only 1.
        return policyBean.state;
    }

    private SchedulePolicyBean getItem(int position) {
        return mData.get(position);
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }
}
