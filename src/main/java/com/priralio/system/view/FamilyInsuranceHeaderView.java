package com.priralio.system.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priralio.system.R;
import com.priralio.system.insurance.InsuranceContactViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The insured-people bar above the policy list: up to MAX_TABS names as tabs, then "全部" (all).
 * The selected name always has a tab: a name picked elsewhere is inserted as the first tab. Every
 * selection, and every data change, is reported to OnItemClickedListener (showAll false, with the
 * selected position) so the list shows that person's policies, then to OnSelectedChangedListener.
 * A tap on "全部" is reported with showAll true.
 */
public class FamilyInsuranceHeaderView extends LinearLayout {
	private static final int MAX_TABS = 3;

	public interface OnItemClickedListener {
		void onItemClicked(InsuranceContactViewAdapter adapter, View view, int position, boolean showAll);
	}

	public interface OnSelectedChangedListener {
		/** isDataChanged is true when new data caused the report, false for a new selection. */
		void onChanged(boolean isDataChanged, String name);
	}

	private InsuranceContactViewAdapter mAdapter;
	private OnItemClickedListener mItemClickedListener;
	private OnSelectedChangedListener mSelectedListener;
	private final LinearLayout mTabsLayout;
	/** Adapter positions that have a tab, in tab order. */
	private final List<Integer> mShown = new ArrayList<Integer>();

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			refresh(true);
		}
	};

	public FamilyInsuranceHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		int height = getResources().getDimensionPixelSize(R.dimen.widgets_header_tab_height);
		mTabsLayout = new LinearLayout(context);
		addView(mTabsLayout, new LayoutParams(0, height, 1));
		TextView all = new TextView(context);
		all.setText("全部");
		all.setGravity(Gravity.CENTER);
		all.setTextColor(getResources().getColor(R.color.theme_color));
		all.setPadding(height / 2, 0, height / 2, 0);
		all.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mItemClickedListener != null && mAdapter != null) {
					mItemClickedListener.onItemClicked(mAdapter, v, getSelectedIndex(), true);
				}
			}
		});
		addView(all, new LayoutParams(LayoutParams.WRAP_CONTENT, height));
	}

	public void setOnItemClickedListener(OnItemClickedListener listener) {
		mItemClickedListener = listener;
	}

	public void setListener(OnSelectedChangedListener listener) {
		mSelectedListener = listener;
	}

	/** Shows the adapter's names, selecting key when the adapter has it. */
	public void setAdapter(InsuranceContactViewAdapter adapter, String key) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		mShown.clear();
		adapter.registerDataSetObserver(mObserver);
		if (!TextUtils.isEmpty(key) && adapter.indexOf(key) >= 0) {
			adapter.setSelectedIndex(adapter.indexOf(key));
		}
		refresh(true);
	}

	/** Selects the given name, giving it a tab if it has none. Unknown names are ignored. */
	public void insertKey(String key) {
		if (mAdapter != null && mAdapter.indexOf(key) >= 0) {
			select(mAdapter.indexOf(key));
		}
	}

	public int getSelectedIndex() {
		return mAdapter != null ? mAdapter.getSelectedIndex() : 0;
	}

	/** The selected name, "" when there is none. */
	public String getCurrentName() {
		if (mAdapter == null || mAdapter.getCount() == 0) {
			return "";
		}
		return (String) mAdapter.getItem(mAdapter.getSelectedIndex());
	}

	private void select(int position) {
		mAdapter.setSelectedIndex(position);
		refresh(false);
	}

	private void refresh(boolean isDataChanged) {
		int count = mAdapter.getCount();
		int selected = mAdapter.getSelectedIndex();
		for (int i = mShown.size() - 1; i >= 0; i--) {
			if (mShown.get(i) >= count) {
				mShown.remove(i);
			}
		}
		for (int i = 0; i < count && mShown.size() < MAX_TABS; i++) {
			if (!mShown.contains(i)) {
				mShown.add(i);
			}
		}
		if (count > 0 && !mShown.contains(selected)) {
			mShown.add(0, selected);
			mShown.remove(mShown.size() - 1);
		}
		mTabsLayout.removeAllViews();
		View selectedTab = null;
		for (final Integer position : mShown) {
			View tab = mAdapter.getView(position, null, mTabsLayout);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					select(position);
				}
			});
			mTabsLayout.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
			if (position == selected) {
				selectedTab = tab;
			}
		}
		if (count == 0) {
			return;
		}
		if (mItemClickedListener != null) {
			mItemClickedListener.onItemClicked(mAdapter, selectedTab, selected, false);
		}
		if (mSelectedListener != null) {
			mSelectedListener.onChanged(isDataChanged, getCurrentName());
		}
	}
}
