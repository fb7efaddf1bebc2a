/*
 * Shows one row per hot service from a private list that setData replaces wholesale. getView
 * reuses the recycled row, sets the name, and asks Universal Image Loader to load service.img into
 * the icon with a single options object shared by all rows.
 */
package com.priralio.system.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.priralio.system.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 公司详情的热门服务: one row per service, its icon and name. A tap is handled by the screen,
 * which opens the service's url.
 */
public class CompanyDetailHotServiceAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * Owned copy; setData clears it and refills it from the caller's list.
     */
    private final List<CompanyDetailActivity.HotServiceBean.HotService> mList =
            new ArrayList<CompanyDetailActivity.HotServiceBean.HotService>();
    /**
     * Built once and shared by every row. Images are cached in memory and on disc, and the company
     * default logo is shown for an empty URI or a failed load.
     */
    private final DisplayImageOptions mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
            .cacheOnDisc(true).showImageForEmptyUri(R.drawable.company_logo_defoult)
            .showImageOnFail(R.drawable.company_logo_defoult).build();

    public CompanyDetailHotServiceAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<CompanyDetailActivity.HotServiceBean.HotService> list) {
        mList.clear();
        // list must be non-null; ArrayList.addAll throws NullPointerException on null.
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // No view holder is kept, so both child views are looked up again on every bind.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.company_detail_hot_service_item, parent, false);
        }
        CompanyDetailActivity.HotServiceBean.HotService service = mList.get(position);
        ((TextView) convertView.findViewById(R.id.company_hot_service_name_tv)).setText(service.name);
        ImageView icon = (ImageView) convertView.findViewById(R.id.company_hot_service_icon_iv);
        // Runs on every bind, recycled rows included, so each row requests its own service's
        // image.
        ImageLoader.getInstance().displayImage(service.img, icon, mOptions);
        return convertView;
    }
}
