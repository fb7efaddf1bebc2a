/*
 * Fragment that shows a list of five identical rows built from the item_insurance layout. The
 * position passed in the arguments is read and logged before the list is set up, and is not
 * otherwise used.
 */
package com.priralio.system.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.priralio.system.R;
import com.priralio.system.utils.LogUtils;

public class BaseInsuranceFragment extends Fragment{

	private int currentPos;
	public static final String CURRENT_POSITION = "currentPosition";
	private static final String TAG = "BXDD/BaseInsuranceFragment";
	private ListView mListView;
	
	/**
	 * Binds no data: every row is the same inflated layout, getItem returns null and every id is
	 * 0.
	 */
	private BaseAdapter myAdapter = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row only when the list has no recycled view to pass in, so the five
			// rows reuse views while scrolling.
			convertView = (convertView == null ? LayoutInflater.from(getActivity()).inflate(R.layout.item_insurance, null) : convertView);
			return convertView;
		}
		
		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public Object getItem(int position) {
			return null;
		}
		
		@Override
		public int getCount() {
			return 5;
		}
		
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_insurance_type, null);
		initBundle();
		initView(view);
		return view;
	}
	
	private void initBundle() {
		Bundle b = getArguments();
		if (b != null) {
			// Without arguments currentPos keeps its default of 0; with arguments but no such key,
			// getInt also gives 0.
			currentPos = b.getInt(CURRENT_POSITION);
			LogUtils.i(TAG, "currentPos ------->" + currentPos);
		}
	}
	
	private void initView(View v) {
		mListView = (ListView) v.findViewById(R.id.fragment_insurance_listview);
		mListView.setAdapter(myAdapter);
	}
}
