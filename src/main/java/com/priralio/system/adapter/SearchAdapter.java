/*
 * Adapts a list of FundCitiesBean to list rows. Each row is inflated from widgets_search_city_item
 * and shows the bean's name in search_city_name. The whole list can be replaced through
 * notifyDataSetChanged(List).
 */
package com.priralio.system.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priralio.system.R;
import com.priralio.system.bean.FundCitiesBean;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per city, showing its name. Used for the city list and for city search results.
 */
public class SearchAdapter extends BaseAdapter {
	private List<FundCitiesBean> mList;
	private Context mContext;

	public SearchAdapter(List<FundCitiesBean> list, Context context) {
		// A null list becomes an empty one, so getCount returns 0 instead of throwing.
		mList = list != null ? list : new ArrayList<FundCitiesBean>();
		mContext = context;
	}

	/** Shows the given cities instead. */
	public void notifyDataSetChanged(List<FundCitiesBean> list) {
		// Keeps the caller's list reference rather than a copy, then refreshes the views. A null
		// list shows as empty here too.
		mList = list != null ? list : new ArrayList<FundCitiesBean>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public FundCitiesBean getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an id names a different city after the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row keeps its inflated layout, and only its text is set again.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.widgets_search_city_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.search_city_name)).setText(getItem(position).name);
		return convertView;
	}
}
