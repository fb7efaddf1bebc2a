package com.priralio.system.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

import java.util.LinkedList;

/**
 * The home banner: pages come from a list Adapter (getView), can be swiped, and move on by
 * themselves every time span while the auto-flow timer runs. A touch holds the timer until it ends.
 * The side buffer is the number of real banner items: the indicator shows that many dots and
 * adapter position p is item p % sideBuffer, so an adapter with a very large count loops.
 */
public class ViewFlow extends ViewPager {
	/** Pages to the left of the start, so the banner can be swiped back from its first item. */
	private static final int LOOPS_BEFORE_START = 1000;

	private Adapter mAdapter;
	private FlowIndicatorLayout mIndicator;
	private int mSideBuffer = 1;
	private long mTimeSpan = 3000;
	private long mDataVersion;
	private boolean isAutoFlow;
	private boolean isTouching;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final LinkedList<View> mRecycledViews = new LinkedList<View>();

	private final Runnable mFlowRunnable = new Runnable() {
		@Override
		public void run() {
			if (isAutoFlow && !isTouching && getAdapter() != null && getAdapter().getCount() > 1) {
				setCurrentItem(getCurrentItem() + 1, true);
			}
			scheduleFlow();
		}
	};

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		addOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (mIndicator != null) {
					mIndicator.setCurrent(position % mSideBuffer);
				}
			}
		});
	}

	public void setAdapter(Adapter adapter) {
		mAdapter = adapter;
		mRecycledViews.clear();
		if (adapter == null) {
			super.setAdapter(null);
			return;
		}
		super.setAdapter(new FlowPagerAdapter());
		int count = adapter.getCount();
		// Start on item 0 with room to swipe back when the adapter loops.
		int start = count > mSideBuffer * (LOOPS_BEFORE_START + 1) ? mSideBuffer * LOOPS_BEFORE_START : 0;
		setCurrentItem(start, false);
	}

	public void setFlowIndicator(FlowIndicatorLayout indicator) {
		mIndicator = indicator;
		indicator.setCount(mSideBuffer);
		indicator.setCurrent(getCurrentItem() % mSideBuffer);
	}

	public void setmSideBuffer(int sideBuffer) {
		mSideBuffer = Math.max(1, sideBuffer);
	}

	/** Number of page views held now; 0 before the banner has been filled and laid out. */
	public int getBufferSize() {
		return getChildCount();
	}

	public long getDataVersion() {
		return mDataVersion;
	}

	public void setDataVersion(long dataVersion) {
		mDataVersion = dataVersion;
	}

	public void setTimeSpan(long timeSpan) {
		mTimeSpan = timeSpan;
	}

	public void startAutoFlowTimer() {
		isAutoFlow = true;
		scheduleFlow();
	}

	public void stopAutoFlowTimer() {
		isAutoFlow = false;
		mHandler.removeCallbacks(mFlowRunnable);
	}

	private void scheduleFlow() {
		mHandler.removeCallbacks(mFlowRunnable);
		if (isAutoFlow) {
			mHandler.postDelayed(mFlowRunnable, mTimeSpan);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			isTouching = true;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isTouching = false;
			// The next page comes a full time span after the finger leaves.
			scheduleFlow();
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeCallbacks(mFlowRunnable);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		scheduleFlow();
	}

	/** Shows the list adapter's views as pages, reusing the views of pages that left. */
	private class FlowPagerAdapter extends PagerAdapter {

		FlowPagerAdapter() {
			mAdapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}
			});
		}

		@Override
		public int getCount() {
			return mAdapter.getCount();
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View convertView = mRecycledViews.isEmpty() ? null : mRecycledViews.removeFirst();
			View view = mAdapter.getView(position, convertView, container);
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
			mRecycledViews.add((View) object);
		}
	}
}
