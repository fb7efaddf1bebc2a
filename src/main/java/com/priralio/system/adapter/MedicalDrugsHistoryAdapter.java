/*
 * Shows saved drug search keywords with a delete button on each row, backed by
 * MedicalDrugsHistoryDBHelper. The list starts empty; refreshData reloads all keywords from the
 * database, tells the refresh listener the row count and redraws. A delete tap removes that
 * keyword from the database, reloads through refreshData and passes the new count to
 * OnDeleteListener.
 */
package com.priralio.system.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priralio.system.R;
import com.priralio.system.database.MedicalDrugsHistoryDBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * @Desc 药品搜索历史
 */
public class MedicalDrugsHistoryAdapter extends BaseAdapter {
	private Context mContext;
	private ViewHolder mHolder;
	private List<String> mData;
	private MedicalDrugsHistoryDBHelper mHistoryDbHelper;
	private OnDeleteListener mListener;
	private OnRefreshCompletedListener mRefreshCompletedListener;

	public MedicalDrugsHistoryAdapter(Context context, OnDeleteListener listener) {
		this.mContext = context;
		mHistoryDbHelper = new MedicalDrugsHistoryDBHelper(context);
		this.mListener = listener;
		mData = new ArrayList<String>(1);
	}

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
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.medical_drugs_search_history_item, null);
			mHolder = new ViewHolder();
			mHolder.nameTv = (TextView) convertView.findViewById(R.id.medical_drugs_history_name_tv);
			mHolder.deleteIv = (ImageView) convertView.findViewById(R.id.medical_drugs_history_delete_iv);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		final String keyword = mData.get(position);
		mHolder.nameTv.setText(keyword);
		// keyword is captured per bind, so the button on a recycled row deletes the keyword that
		// row currently shows.
		mHolder.deleteIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mHistoryDbHelper.deletedRecord(keyword);
				int count = refreshData();
				if (null != mListener) {
					mListener.onDelete(count);
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView nameTv;
		ImageView deleteIv;
	}

	/**
	 * Rebuilds mData from a fresh query, reading the "keyword" column of each row, so deletions
	 * and new searches only appear after this runs; the returned count equals the number of
	 * keywords loaded.
	 */
	public int refreshData() {
		mData.clear();
		Cursor cursor = mHistoryDbHelper.queryRecord();
		while (cursor.moveToNext()) {
			int columnIndex = cursor.getColumnIndex("keyword");
			String keyword = cursor.getString(columnIndex);
			mData.add(keyword);
		}
		int count = cursor.getCount();
		cursor.close();
		
		// The refresh listener hears the count before the list redraws; on the delete path it
		// fires before onDelete.
		if (null != mRefreshCompletedListener) {
			mRefreshCompletedListener.onRefreshCompleted(count);
		}
		
		notifyDataSetChanged();
		return count;
	}

	public interface OnDeleteListener {
		public void onDelete(int count);
	}
	
	public interface OnRefreshCompletedListener {
		public void onRefreshCompleted(int count);
	}

	public void setOnRefreshCompletedListener(OnRefreshCompletedListener refreshCompletedListener) {
		mRefreshCompletedListener = refreshCompletedListener;
	}
}
