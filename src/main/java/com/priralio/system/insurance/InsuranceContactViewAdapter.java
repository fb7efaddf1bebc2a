package com.priralio.system.insurance;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priralio.system.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The insured people of the policy list (the keys of the name to policies map) for
 * {@link com.priralio.system.view.FamilyInsuranceHeaderView}, in name order with "其他" last, and
 * which of them is selected. getItem returns the name.
 */
public class InsuranceContactViewAdapter extends BaseAdapter {
	private static final String OTHERS = "其他";
	private final List<String> mNames = new ArrayList<String>();
	private int mSelectedIndex;

	/** New data, keeping the selected position. */
	public void setInsuranceData(Map<String, ?> data) {
		setInsuranceData(data, mSelectedIndex);
	}

	/** New data, selecting the given position (clamped to the new list). */
	public void setInsuranceData(Map<String, ?> data, int selectedIndex) {
		mNames.clear();
		mNames.addAll(sortedNames(data));
		setSelectedIndex(selectedIndex);
		notifyDataSetChanged();
	}

	/** New data, selecting the given name, or keeping the selected position if it is not there. */
	public void setInsuranceData(Map<String, ?> data, String name) {
		int index = mSelectedIndex;
		if (data != null && name != null && data.containsKey(name)) {
			index = sortedNames(data).indexOf(name);
		}
		setInsuranceData(data, index);
	}

	/** The keys of data in name order with "其他" last. */
	private static List<String> sortedNames(Map<String, ?> data) {
		List<String> names = new ArrayList<String>();
		if (data != null) {
			names.addAll(data.keySet());
		}
		Collections.sort(names);
		if (names.remove(OTHERS)) {
			names.add(OTHERS);
		}
		return names;
	}

	public int getSelectedIndex() {
		return mSelectedIndex;
	}

	public void setSelectedIndex(int index) {
		mSelectedIndex = Math.max(0, Math.min(index, mNames.size() - 1));
	}

	public int indexOf(String name) {
		return mNames.indexOf(name);
	}

	@Override
	public int getCount() {
		return mNames.size();
	}

	@Override
	public Object getItem(int position) {
		return mNames.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** A tab with the name, in the theme colour when selected. */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tab = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine(true);
		tab.setText(mNames.get(position));
		tab.setSelected(position == mSelectedIndex);
		tab.setTextColor(parent.getResources().getColor(position == mSelectedIndex ? R.color.theme_color : R.color.text_default));
		return tab;
	}
}
