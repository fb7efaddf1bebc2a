/*
 * A vertical LinearLayout that slides its first child, the header, out of view when the user drags
 * upward and back in when the user drags downward. dispatchTouchEvent watches move events and,
 * once the drag passes the touch slop and the ScrollListener allows it, sends them to
 * onTouchEvent. onTouchEvent then calls hide() or show() depending on the direction. Those start a
 * Scroller animation. Each frame, computeScroll applies the offset, reports it to the
 * ScrollListener and re-lays this view out taller by the offset, so the content fills the space
 * the header leaves. setScrollor must be called after the children exist, because it takes child 0
 * as the header.
 */
package com.priralio.system.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.priralio.system.application.BXDDApplication;
import com.priralio.system.utils.LogUtils;

public class ShowOrHideHeaderScrollLayout extends LinearLayout {
	private static final String TAG = "BXDD/ShowOrHideHeaderScrollLayout";
	private static final int DURATION = 400;

	private static final int STATE_IDLE = 0;
	private static final int STATE_SCROLLING = 1;

	/**
	 * Static, so it is shared by all instances, and init overwrites it with the platform's scaled
	 * touch slop. SCROLL_SLOP keeps 30 and gates onTouchEvent.
	 */
	private static int TOUCH_SLOP = 10;
	private static int SCROLL_SLOP = 30;
	
	private Context mContext;
	private View mHeaderView;
	private Scroller mScroller;
	private ScrollListener mScrollor;
	private ShowOrHideListener mListener;
	/**
	 * True while the header is visible at scroll 0. show() and hide() flip it when the animation
	 * starts, not when it ends.
	 */
	private boolean isShow = true;
	private int mHeaderHeight;
	private int mStartY;
	private int mDownY;
	/**
	 * Set in onSizeChanged and used as the content child's bottom edge while the header is shown.
	 */
	private int mTotalHeight;
	/**
	 * computeScroll sets this to scrolling, and mEndScrollRunnable resets it DURATION ms after
	 * show() or hide().
	 */
	private int mScrollState = STATE_IDLE;
	private int mWindowWidth;
	private int mWindowHeight;

	private boolean isFirstLayout = true;
	private boolean isIntercept = false;
	
	private boolean isFirstMeasure = true;

	public interface ShowOrHideListener {
		public void showOrHide(boolean isShow);
	}

	public ShowOrHideHeaderScrollLayout(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public ShowOrHideHeaderScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public ShowOrHideHeaderScrollLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	private void init() {
		mScroller = new Scroller(mContext);
		ViewConfiguration viewConfiguration = ViewConfiguration.get(mContext);
		TOUCH_SLOP = viewConfiguration.getScaledTouchSlop();

		mWindowWidth = BXDDApplication.getApplication().windowWidth;
	}

	public void setScrollor(ScrollListener mScrollor) {
		this.mScrollor = mScrollor;
		// Takes child 0 as the header, so the children must already be inflated when this is
		// called.
		mHeaderView = getChildAt(0);
		this.mScrollor.setHeaderView(mHeaderView);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		// The heights are cached only while idle, because the layouts that computeScroll triggers
		// mid-animation resize this view and would otherwise overwrite them with animated values.
		if (changed && mScrollState == STATE_IDLE) {
			int measuredHeight = mHeaderView.getHeight();
			if (measuredHeight != mHeaderHeight) {
				mHeaderHeight = measuredHeight;
			}
			
			int currenHeight = getHeight();
			if(currenHeight != mWindowHeight){
				mWindowHeight = currenHeight;
			}
		}

		// The first pass only checks the child count and keeps LinearLayout's own placement.
		if (isFirstLayout) {
			int childCount = getChildCount();
			if (childCount < 2) {
				throw new IllegalStateException("child count must >= 2");
			}
			isFirstLayout = false;
		} else {
			// Only the first two children are placed by hand, and any further child keeps
			// LinearLayout's placement.
			int childCount = 2;
			for (int i = 0; i < childCount; i++) {
				View childView = getChildAt(i);
				if (childView.getVisibility() == GONE)
					continue;

				if (i == 0) {
					int headerTop = t;
					int headerLeft = l;
					int headerRight = r;

					childView.layout(headerLeft, headerTop, headerRight,headerTop + mHeaderHeight);
				} else {
					int contentTop = mHeaderHeight;
					int contentBottom = mTotalHeight;

					// Example: window 1000, header 100, hidden and idle gives a content bottom of
					// 1100, so the content spans 100..1100 and, scrolled by 100, fills the screen
					// at 0..1000.
					if (mScrollState == STATE_IDLE && !isShow) {
						contentBottom = mWindowHeight + mHeaderHeight;
					}

					int contentLeft = l;
					int contentRight = r;

					LayoutParams lp = (LayoutParams) childView.getLayoutParams();
					contentTop += lp.topMargin;

					childView.layout(contentLeft, contentTop, contentRight,contentBottom);
				}
			}
		}
		
		LogUtils.d(TAG, "onLayout====>mWindowHeight = " + mWindowHeight
					+ ",mTotalHeight = " + mTotalHeight + ",mHeaderHeight = "
					+ mHeaderHeight);
		LogUtils.d(TAG, "onLayout====>l = " + l + ",t = " + t + ",r = " + r+ ",b = " + b);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		if(isFirstMeasure){
			isFirstMeasure = false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mStartY = (int) event.getY();
			this.mDownY = mStartY;
			break;
		case MotionEvent.ACTION_MOVE:
			// deltaY is measured since the previous event and is positive for upward movement,
			// while downDeltaY is measured since the finger went down.
			int deltaY = (int) (mStartY - event.getY());
			int downDeltaY = (int) (mDownY - event.getY());

			// The drag must be at least SCROLL_SLOP from the down point and no animation may be
			// running. The ±2 px test ignores jitter, and isShow limits each direction to the
			// matching transition.
			if (canScroll() && !isScrolling()
					&& Math.abs(downDeltaY) >= SCROLL_SLOP) {
				if (deltaY > 2 && isShow)
					hide();
				else if (deltaY < -2 && !isShow)
					show();
			}
			mStartY = (int) event.getY();

			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			break;
		}
		return false;
	}

	private boolean canScroll() {
		return mScrollor != null && mScrollor.canScroll();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mStartY = (int) ev.getY();
			this.mDownY = mStartY;
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaY = (int) (mStartY - ev.getY());
			int downDeltaY = (int) (mDownY - ev.getY());

			// While the header is shown, any large move is taken. While it is hidden, only
			// downward moves are taken, so children keep upward scrolling. A taken move never
			// reaches the children.
			if (canScroll() && Math.abs(downDeltaY) >= TOUCH_SLOP) {
				if (isShow || deltaY < 0) {
					isIntercept = true;
					return onTouchEvent(ev);
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// After a taken move, the up or cancel event also goes to onTouchEvent, and the flag
			// is cleared.
			if(isIntercept){
				isIntercept = false;
				return onTouchEvent(ev);
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	public void show() {
		if (mListener != null) {
			mListener.showOrHide(true);
		}

		// The scroll runs from the current scrollY back by the header height, for example 100 to
		// 0, over DURATION ms.
		mScroller.startScroll(0, getScrollY(), 0, -mHeaderHeight, DURATION);
		isShow = true;
		postInvalidate();
		
		// This returns the state to idle once the animation time has passed, so onLayout caches
		// heights again.
		this.postDelayed(mEndScrollRunnable, DURATION);
	}

	public void hide() {
		if (mListener != null) {
			mListener.showOrHide(false);
		}

		mScroller.startScroll(0, getScrollY(), 0, mHeaderHeight, DURATION);
		isShow = false;
		postInvalidate();
		
		this.postDelayed(mEndScrollRunnable, DURATION);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		mTotalHeight = h;
		
		super.onSizeChanged(w, h, oldw, oldh);
		
		LogUtils.d(TAG, "onSizeChanged====>w = " + w + ",h = " + h+ ",oldW = " + oldw + ",oldH = " + oldh);
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			int offset = mScroller.getCurrY();
			scrollTo(mScroller.getCurrX(), offset);
			// The state is set before layout() below, so the onLayout it triggers keeps the cached
			// heights.
			this.mScrollState = STATE_SCROLLING;

			mScrollor.onLayout(0, offset, isShow);

			// Example: window 1000 with offset 100 lays this view out 1100 tall, so after
			// scrolling by 100 its bottom still meets the screen bottom.
			layout(0, 0, mWindowWidth,mWindowHeight + offset);
			// Keeps frames coming until the Scroller finishes.
			postInvalidate();
		}
	}
	
	private final Runnable mEndScrollRunnable = new Runnable() {
		@Override
		public void run() {
			per2Idle();
		}
	};
	
	private void per2Idle() {
		mScrollState = STATE_IDLE;
	}
	
	
	public boolean isScrolling() {
		return !mScroller.isFinished();
	}

	/**
	 * Receives the header view from setScrollor and the scroll offset on every animation frame.
	 * canScroll gates every gesture.
	 */
	public interface ScrollListener {
		public void onLayout(int x, int y, boolean isShow);

		public void setHeaderView(View headerView);

		public boolean isShow();

		public boolean canScroll();
	}
	
	public void setListener(ShowOrHideListener listener){
		mListener = listener;
	}
}
