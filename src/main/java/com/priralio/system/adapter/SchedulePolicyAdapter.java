/*
 * Builds an expandable list of policy-processing records in two groups, in progress and finished,
 * with one group per map key. notifyDateChanged replaces or merges the key-to-records map,
 * rebuilds the group key list and refreshes; the overridden notifyDataSetChanged then expands
 * every group. Each record's state picks its row layout through getChildType, and createView fills
 * it by record type and state. Finished rows with state 2 get an ItemClickListener that opens
 * either the insurance detail screen or the main screen.
 */
package com.priralio.system.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.priralio.system.R;
import com.priralio.system.bean.SchedulePolicyBean;
import com.priralio.system.insurance.FamilyProtectionFragment;
import com.priralio.system.insurance.NewInsuranceDetailActivity;
import com.priralio.system.main.MainActivity;
import com.priralio.system.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  加载状态的列表Adapter
 */
public class SchedulePolicyAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Records by group key; every key shown as a group must be in mParents, and getChild and
     * getChildrenCount look up mData through mParents.
     */
    private Map<Integer, List<SchedulePolicyBean>> mData = new HashMap<>();
    /**
     * Group keys in display order; a group position indexes this list and the key found there
     * indexes mData.
     */
    private List<Integer> mParents = new ArrayList<>();
    /**
     * Held only so notifyDataSetChanged can expand groups after each refresh.
     */
    private ExpandableListView mListView;

    public SchedulePolicyAdapter(Context context, ExpandableListView listView) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mListView = listView;
    }

    /**
     * With isAppend false the old data is dropped first. With isAppend true, new records for an
     * existing key are added after the old ones, e.g. key 0 holding 2 records plus 3 incoming
     * gives 5. Null or empty input still triggers a refresh, so a non-append call with no data
     * empties the list.
     */
    public void notifyDateChanged(Map<Integer, List<SchedulePolicyBean>> data, boolean isAppend) {
        if (!isAppend) {
            mData.clear();
            mParents.clear();
        }

        if (data != null && data.size() > 0) {
            Map<Integer, List<SchedulePolicyBean>> tempData = new HashMap<>();
            for (Map.Entry<Integer, List<SchedulePolicyBean>> entry : data.entrySet()) {
                Integer key = entry.getKey();
                List<SchedulePolicyBean> value = entry.getValue();
                // Keys with a null or empty list are skipped, so they never create or change a
                // group.
                if (value != null && value.size() > 0) {
                    List<SchedulePolicyBean> oldValue = mData.get(key);
                    if (oldValue == null) {
                        oldValue = new ArrayList<>();
                    }
                    // When appending, this adds to the list already stored in mData, so that list
                    // grows in place.
                    oldValue.addAll(value);
                    tempData.put(key, oldValue);
                }
            }

            mData.putAll(tempData);

            if (mData != null) {
                mParents.clear();
                // With two or more keys the groups are fixed to keys 0 and 1 in that order, so
                // records under any other key stay in mData but are not shown. With one key that
                // key is the only group, and with none there are no groups.
                if (mData.size() >= 2) {
                    mParents.add(0);
                    mParents.add(1);
                } else {
                    mParents.addAll(mData.keySet());
                }
            }

            notifyDataSetChanged();
        } else {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // The record's state is used directly as the view type, so it must lie within 0..3 to fit
        // getChildTypeCount.
        Integer key = mParents.get(groupPosition);
        List<SchedulePolicyBean> childs = mData.get(key);
        if (childs != null && childs.get(childPosition) != null) {
            return childs.get(childPosition).state;
        }

        return 0;
    }

    @Override
    public int getChildTypeCount() {
        // Covers view types 0 through 3 as returned from record states by getChildType.
        return 4;
    }

    /**
     * Type 1 uses the in-progress layout and types 2 and 3 share the finished layout. Any other
     * type returns convertView unchanged.
     */
    private View createView(int groupPosition, int childPosition, View convertView) {
        View view = convertView;
        String title = "";
        String title2 = "";
        int resId = R.drawable.icon_schedule_finish;
        final SchedulePolicyBean parsePolicy = (SchedulePolicyBean) getChild(groupPosition, childPosition);
        int type = getChildType(groupPosition, childPosition);
        switch (type) {
            case 1:
                ViewHolder1 viewHolder = null;
                // A recycled view is reused only if its tag is the matching holder class, because
                // both layouts pass through the same child view pool.
                if (view == null || !(view.getTag() instanceof ViewHolder1)) {
                    view = mInflater.inflate(R.layout.item_schedule_parsing, null);
                    viewHolder = new ViewHolder1();
                    viewHolder.textView = (TextView) view.findViewById(R.id.title_tv);
                    viewHolder.startTV = (TextView) view.findViewById(R.id.item_start_time);
                    view.setTag(view);
                } else {
                    viewHolder = (ViewHolder1) view.getTag();
                }

                // Record type 0 is a photo upload and shows its start time. Other types name the
                // company and hide the start-time line.
                if (parsePolicy.type == 0) {
                    title = "正在解析保单照片，请稍候";
                    viewHolder.startTV.setVisibility(View.VISIBLE);
                    // The upload time string is read as a long and multiplied by 1000 before
                    // formatting, e.g. 1500000000 becomes 1500000000000.
                    viewHolder.startTV.setText(String.format("开始时间：%s", Utils.parseDate(Utils.String2Long(parsePolicy.uploadTime) * 1000, "yyyy.MM.dd HH:mm")));
                } else {
                    title = String.format("正在从%s公司获取保单数据，请稍候", parsePolicy.companyName);
                    viewHolder.startTV.setVisibility(View.GONE);
                }
                viewHolder.textView.setText(title);
                break;
            case 2:
            case 3:
                ViewHolder2 viewHolder2 = null;
                if (view == null || !(view.getTag() instanceof ViewHolder2)) {
                    view = mInflater.inflate(R.layout.item_schedule_success, null);
                    viewHolder2 = new ViewHolder2();
                    viewHolder2.companyNameTV = (TextView) view.findViewById(R.id.item_tv1);
                    viewHolder2.policyNumTV = (TextView) view.findViewById(R.id.item_tv2);
                    viewHolder2.overTimeTV = (TextView) view.findViewById(R.id.item_tv3);
                    viewHolder2.imageView = (ImageView) view.findViewById(R.id.parse_state_img);
                    viewHolder2.startTimeTV = (TextView) view.findViewById(R.id.item_tv4);
                    view.setTag(viewHolder2);
                } else {
                    viewHolder2 = (ViewHolder2) view.getTag();
                }

                boolean isOpen = false;
                // State 2 is the only success state. Any other state in this branch, in practice
                // 3, shows the failure text and the reminder icon.
                if (parsePolicy.type == 0) {
                    if (parsePolicy.state == 2) {
                        isOpen = true;
                        title = "保单照片解析成功";
                        title2 = String.format("保单编号：%s", parsePolicy.policyID);
                        resId = R.drawable.icon_schedule_finish;
                    } else {
                        title = "保单照片解析失败";
                        title2 = "图片无法解析，请尝试重新上传";
                        resId = R.drawable.icon_schedule_remind;
                    }
                    viewHolder2.startTimeTV.setVisibility(View.VISIBLE);
                    viewHolder2.startTimeTV.setText(String.format("开始时间：%s", Utils.parseDate(Utils.String2Long(parsePolicy.uploadTime) * 1000, "yyyy.MM.dd HH:mm")));
                } else {
                    if (parsePolicy.state == 2) {
                        isOpen = true;
                        title = String.format("成功获取%s公司数据", parsePolicy.companyName);
                        title2 = String.format("保单数量:%s", parsePolicy.policyNum);
                        resId = R.drawable.icon_schedule_finish;
                    } else {
                        title = String.format("获取%s公司的数据失败", parsePolicy.companyName);
                        title2 = "无法获取账号保单数据";
                        resId = R.drawable.icon_schedule_remind;
                    }
                    viewHolder2.startTimeTV.setVisibility(View.GONE);
                }

                // Only successful rows are given a click action, with the record captured for
                // navigation.
                if (isOpen) {
                    view.setOnClickListener(new ItemClickListener(parsePolicy));
                }
                viewHolder2.imageView.setImageResource(resId);
                viewHolder2.companyNameTV.setText(title);
                viewHolder2.policyNumTV.setText(title2);
                // The finish time is converted like the start time, by multiplying its parsed
                // value by 1000 before formatting.
                viewHolder2.overTimeTV.setText(String.format("完成时间：%s", Utils.parseDate(Utils.String2Long(parsePolicy.overTime) * 1000, "yyyy.MM.dd HH:mm")));
                break;
            default:
                break;
        }

        return view;
    }

    @Override
    public int getGroupCount() {
        return mParents.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Group position is mapped through mParents, so positions must be below getGroupCount.
        Integer key = mParents.get(groupPosition);
        List<SchedulePolicyBean> value = mData.get(key);
        int size = 0;
        if (value != null) {
            size = value.size();
        }

        return size;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mParents.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        Integer key = mParents.get(groupPosition);
        List<SchedulePolicyBean> childs = mData.get(key);

        // A key with no list yields null rather than throwing. A child position past the list end
        // still throws from List.get.
        return childs != null ? childs.get(childPosition) : null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_schedule_titile, null);
        }

        TextView tipTV = (TextView) convertView.findViewById(R.id.schedule_title);
        // Compares the group key by reference with the boxed 0. Key 0 gets the in-progress header
        // and any other key gets the finished header.
        String tip = getGroup(groupPosition) == Integer.valueOf(0) ? "正在解析" : "解析完成";
        tipTV.setText(tip);

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return createView(groupPosition, childPosition, convertView);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        for (int i = 0; i < mParents.size(); i++) {
            mListView.expandGroup(i);
        }
    }

    /**
     * Holder for the in-progress row: the title and its optional start-time line.
     */
    private class ViewHolder1 {
        TextView textView;
        TextView startTV;   // 开始时间
    }

    /**
     * Holder for the finished row: result title, detail line, finish time, optional start time and
     * status icon.
     */
    private class ViewHolder2 {
        TextView companyNameTV;
        TextView policyNumTV;
        TextView overTimeTV;
        TextView startTimeTV;
        ImageView imageView;
    }

    private class ItemClickListener implements View.OnClickListener {

        private SchedulePolicyBean mParsePolicy;

        public ItemClickListener(SchedulePolicyBean parsePolicy) {
            mParsePolicy = parsePolicy;
        }

        @Override
        public void onClick(View v) {
            // A record with an insurance id opens its detail screen. Otherwise the main screen is
            // opened with the fragment class name and, if present, bName under selectedIdcard.
            if (!TextUtils.isEmpty(mParsePolicy.insuranceID)) {
                // 跳转到保单详情
                Intent intent = new Intent(mContext, NewInsuranceDetailActivity.class);
                intent.putExtra("InsuranceId", mParsePolicy.insuranceID);
                mContext.startActivity(intent);
            } else {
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
