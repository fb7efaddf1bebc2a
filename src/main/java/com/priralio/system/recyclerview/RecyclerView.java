package com.priralio.system.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A support RecyclerView with an empty view, shown while the adapter has no items, and a listener
 * told whenever the adapter's data changes.
 */
public class RecyclerView extends android.support.v7.widget.RecyclerView {

	public interface OnDataChangedListener {
		void onChanged();
	}

	private View mEmptyView;
	private OnDataChangedListener mDataChangedListener;

	private final AdapterDataObserver mObserver = new AdapterDataObserver() {
		@Override
		public void onChanged() {
			dataChanged();
		}

		@Override
		public void onItemRangeChanged(int positionStart, int itemCount) {
			dataChanged();
		}

		@Override
		public void onItemRangeInserted(int positionStart, int itemCount) {
			dataChanged();
		}

		@Override
		public void onItemRangeRemoved(int positionStart, int itemCount) {
			dataChanged();
		}

		@Override
		public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
			dataChanged();
		}
	};

	public RecyclerView(Context context) {
		super(context);
	}

	public RecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setAdapter(Adapter adapter) {
		Adapter old = getAdapter();
		if (old != null) {
			old.unregisterAdapterDataObserver(mObserver);
		}
		super.setAdapter(adapter);
		if (adapter != null) {
			adapter.registerAdapterDataObserver(mObserver);
		}
		dataChanged();
	}

	/** The view to show instead of the list while it is empty; the list itself stays as it is. */
	public void setEmptyView(View emptyView) {
		mEmptyView = emptyView;
		updateEmptyView();
	}

	public void setDataChangedListener(OnDataChangedListener listener) {
		mDataChangedListener = listener;
	}

	/** true without an adapter or while the adapter has no items. */
	public boolean isEmpty() {
		return getAdapter() == null || getAdapter().getItemCount() == 0;
	}

	private void dataChanged() {
		updateEmptyView();
		if (mDataChangedListener != null) {
			mDataChangedListener.onChanged();
		}
	}

	private void updateEmptyView() {
		if (mEmptyView != null) {
			mEmptyView.setVisibility(isEmpty() ? View.VISIBLE : View.GONE);
		}
	}
}
