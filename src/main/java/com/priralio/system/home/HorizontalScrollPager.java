/*
 * Lays out one child view per adapter item in a single horizontal row, each a set fraction of the
 * screen width with a gap before it, and moves between pages by scrolling its own content with a
 * Scroller. setAdapter builds all pages at once through setSelection, then onMeasure and onLayout
 * size and place them, and the first layout jumps straight to the selected page. Touches pass
 * through onInterceptTouchEvent and onTouchEvent, which drag the content while the finger moves.
 * On release they pick a page by fling velocity or drag distance through next, prevent or
 * snapToDestination. computeScroll drives each animation and posts the return to the idle state
 * for the listener.
 */
package com.priralio.system.home;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import com.priralio.system.application.BXDDApplication;
import com.priralio.system.utils.LogUtils;

import java.util.LinkedList;

/**
 * A horizontally paging {@link AdapterView}. Pages may be narrower than the
 * screen and are separated by a configurable gap; the pages are created by a
 * {@link HomeMiddlePagerAdapter}.
 * 
 * @see Adapter
 */
public class HorizontalScrollPager extends AdapterView<Adapter> implements Pager {
    /**
     * Called from setScrollState only when the state differs from the last one reported, so a
     * listener never sees the same state twice in a row.
     */
    interface OnPagerScrollStateChangedListener {

        /**
         * this method will be invoke when onPageScrollStateChanged this occured
         * with parameter must be one of the
         * 
         * @param scrollState
         *            {@link HorizontalScrollPager#SCROLL_STATE_IDLE}{@link HorizontalScrollPager#SCROLL_STATE_DRAGGING}
         *            {@link HorizontalScrollPager#SCROLL_STATE_SETTLING}
         */
        public void onScrollStateChanged(int scrollState);
    }

    /***
     * Indicates that the pager is in an idle, settled state. The current page
     * is fully in view and no animation is in progress.
     */
    public static final int SCROLL_STATE_IDLE = 0;

    /**
     * Indicates that the pager is currently being dragged by the user.
     */
    public static final int SCROLL_STATE_DRAGGING = 1;
    /**
     * Indicates that the pager is in the process of settling to a final
     * position.
     */
    public static final int SCROLL_STATE_SETTLING = 2;
    private static final String TAG = "BXDD/HorizontalScrollPager";
    private Adapter mAdapter;
    private AdapterDataSetObserver mDataSetObserver;
    /**
     * Index of the page the pager shows or is animating to; next and prevent update it before
     * their animation starts.
     */
    private int mCurrentScreen;
    /**
     * Fraction of the screen width given to each page; the default 1 gives full-width pages and,
     * through calculateOffset, an offset of 0.
     */
    private float mPagerWidth = 1;
    /**
     * Pixels placed before each page in onLayout and added once per earlier page when a scroll
     * target is computed.
     */
    private int mGapWidth;
    /**
     * Pages in adapter order, filled once per adapter by setSelection and read by getSelectedView.
     */
    private LinkedList<View> mViews;
    private Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    /**
     * True from setAdapter until the first onLayout; while set, setVisibleView jumps with a
     * zero-length animation.
     */
    private boolean mFirstLayout = true;
    private boolean isViewLoaded = false;
    private float mLastMotionX;
    private float mLastDownX;
    /**
     * Set to TOUCH_STATE_SCROLLING once a move passes the touch slop; only then does a move scroll
     * the content and a release choose a page by velocity.
     */
    private int mTouchState;
    private static final int TOUCH_STATE_REST = 0;
    private static final int TOUCH_STATE_SCROLLING = 1;
    /**
     * Compared with a velocity computed per 1000 ms, so this is pixels per second.
     */
    private static final int SNAP_VELOCITY = 1000;
    private int mTouchSlop;
    private int mMaximumVelocity;
    private int mScreenWidth;
    /**
     * Page width in pixels, truncated: a 1080-pixel screen with fraction 0.8 gives 864.
     */
    private int mChildWidth;
    /**
     * How far a scroll target sits left of a page's own start. When not clamped, this puts the
     * page's left edge at screen × (1 − fraction) / 2 on screen, centering it with its neighbours
     * in view.
     */
    private int mOffSet;
    private int mScrollState = SCROLL_STATE_IDLE;
    private OnPagerScrollStateChangedListener mListener;

    /**
     * @return current index
     */
    @Override
    public int getCurrent() {
        return mCurrentScreen;
    }

    public HorizontalScrollPager(Context context) {
        super(context);
        init();
    }

    public HorizontalScrollPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HorizontalScrollPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * initial
     */
    private void init() {
        mScroller = new Scroller(getContext());
        mViews = new LinkedList<View>();
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        mTouchSlop = configuration.getScaledTouchSlop();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
        // The width comes from the application's stored window width, not from the measure spec,
        // so it is fixed when the view is created.
        mScreenWidth = BXDDApplication.getApplication().windowWidth;
        mChildWidth = (int)(mScreenWidth * mPagerWidth);
        // Here mPagerWidth is 1 and mGapWidth is 0, so the offset starts at 0; the setters
        // recompute it later.
        calculateOffset();
    }

    /**
     * calculate the offset according to gap width and pager width
     */
    private void calculateOffset() {
        // Example: 1080 × (1 − 0.8) / 2 = 108, minus a 20-pixel gap gives 88. A gap wider than the
        // side margin would give a negative value, which is clamped to 0.
        mOffSet = (int)(mScreenWidth * (1 - mPagerWidth) / 2) - mGapWidth;
        if (mOffSet <= 0) {
            mOffSet = 0;
        }
    }

    /**
     * set the proportion of pager width to screen width
     * 
     * @param width
     */
    public void setPagerWidth(float width) {
        // No layout is requested here; the new width reaches the pages the next time onMeasure
        // runs.
        mPagerWidth = width;
        mChildWidth = (int)(mScreenWidth * mPagerWidth);
        calculateOffset();
    }

    public void setGapWidth(int width) {
        mGapWidth = width;
        calculateOffset();
    }

    /**
     * Returns the adapter currently assosiated with this widget.
     * 
     * @return The adapter used to fill this pager.
     * @see #setAdapter(android.widget.Adapter)
     */
    @Override
    public Adapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        setAdapter(adapter, 0);
    }

    /**
     * Sets the adapter that provides the pages that this pager can show.
     * 
     * @param adapter
     *            The adapter providing pages to show.
     */
    public void setAdapter(Adapter adapter, int initialPosition) {
        if (mAdapter != null) {
            // The old adapter stops notifying this pager before it is replaced.
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }

        mAdapter = adapter;
        // A new adapter drops the old pages, so setSelection builds them again and the first
        // layout jumps to the initial position.
        removeAllViewsInLayout();
        isViewLoaded = false;
        mFirstLayout = true;

        if (mAdapter != null) {
            mDataSetObserver = new AdapterDataSetObserver();
            mAdapter.registerDataSetObserver(mDataSetObserver);
        }

        // An empty or null adapter leaves the pager with no children, and both touch handlers then
        // return false at once.
        if (mAdapter == null || mAdapter.getCount() == 0) return;
        ((HomeMiddlePagerAdapter)mAdapter).setViewPager(this);
        setSelection(initialPosition);
    }

    private View makeView(int position) {
        View view = null;
        // When setSelection calls this, it has just cleared mViews, so position equals the list
        // size and a new page is taken from the adapter.
        if (position < mViews.size()) {
            view = mViews.get(position);
        } else {
            view = mAdapter.getView(position, null, this);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params == null) {
                // Default parameters are used only when the page has none; onMeasure sets the real
                // width either way.
                params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        AbsListView.LayoutParams.MATCH_PARENT, 0);
            }
            // addViewInLayout adds the child without requesting a layout for each page;
            // setSelection requests a single layout after all pages are added.
            addViewInLayout(view, -1, params, true);
        }
        return view;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The pager's own size comes from the superclass; only the children get widths from this
        // class.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int pWidthSpec = MeasureSpec.getSize(widthMeasureSpec);
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int hWidthSpec = MeasureSpec.getSize(heightMeasureSpec);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            int childWidthSpec;
            // the first and the last page also take the side offset
            if (i == 0 || i == count - 1) {
                childWidthSpec = MeasureSpec.makeMeasureSpec(mChildWidth + mOffSet, widthMode);
            } else {
                childWidthSpec = MeasureSpec.makeMeasureSpec(mChildWidth, widthMode);
            }
            // Every page is forced to exactly the height given to the pager.
            getChildAt(i).measure(childWidthSpec, MeasureSpec.makeMeasureSpec(hWidthSpec, MeasureSpec.EXACTLY));
        }

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Each page starts one gap after the previous page ends. With a gap of 20 and widths 952
        // and 864, the pages span 20–972 and 992–1856.
        int childLeft = mGapWidth;
        int childTop = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();
                int frontTwoChildWidth = 0;
                child.layout(childLeft, childTop, childLeft + childWidth + frontTwoChildWidth, childTop + childHeight);
                childLeft += childWidth;
                childLeft += mGapWidth;
            }
        }
        // Only after measuring do the pages have widths, so the first layout repeats the scroll
        // that setSelection computed with zero widths.
        if (mFirstLayout) {
            setVisibleView();
            mFirstLayout = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getChildCount() == 0) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        final int action = event.getAction();
        final float x = event.getX();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops a running page animation where it stands, so the finger
                // catches the moving content.
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                mLastMotionX = x;
                mLastDownX = x;
                if (mScroller.isFinished()) {
                    mTouchState = TOUCH_STATE_REST;
                } else {
                    mTouchState = TOUCH_STATE_SCROLLING;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The slop is measured from the last recorded x, not from the down point.
                int xDiff = (int)Math.abs(x - mLastMotionX);
                boolean xDiffMove = xDiff > mTouchSlop;
                if (xDiffMove) {
                    mTouchState = TOUCH_STATE_SCROLLING;
                }
                if (mTouchState == TOUCH_STATE_SCROLLING) {
                    // Scroll to follow the motion event
                    requestParentDisallowInterceptTouchEvent(true);
                    // A positive delta means the finger moved left, so content scrolls right.
                    final int delX = (int)(mLastMotionX - x);
                    mLastMotionX = x;
                    final int scrollX = getScrollX();
                    if (delX < 0) {
                        if (scrollX > 0) {
                            // Scrolling left stops at 0: with scrollX 30 and delX −50, it scrolls
                            // by −30.
                            scrollBy(Math.max(-scrollX, delX), 0);
                        }
                    } else if (delX > 0) {
                        final View lastChild = getChildAt(getChildCount() - 1);
                        // Right scrolling stops when the last page's right edge meets the pager's
                        // right edge. For example, a right edge of 2900, scrollX 1700 and width
                        // 1080 leave 120 pixels.
                        final int availableToScroll = (lastChild == null ? 0 : lastChild.getRight() - scrollX - getWidth());
                        if (availableToScroll > 0) {
                            scrollBy(Math.min(availableToScroll, delX), 0);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mTouchState == TOUCH_STATE_SCROLLING) {
                    final VelocityTracker velocityTracker = mVelocityTracker;
                    // The velocity is in pixels per second and capped at the system fling maximum.
                    // A positive value means a fling to the right, which goes back a page.
                    velocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                    int velocityX = (int)velocityTracker.getXVelocity();
                    if (velocityX > SNAP_VELOCITY && mCurrentScreen > 0) {
                        prevent();
                    } else if (velocityX < -SNAP_VELOCITY && mCurrentScreen < getChildCount() - 1) {
                        next();
                    } else {
                        // Without a fling, the total drag since the down event decides the
                        // direction; positive means the finger moved right.
                        snapToDestination((int)(x - mLastDownX));
                    }

                    if (mVelocityTracker != null) {
                        mVelocityTracker.recycle();
                        mVelocityTracker = null;
                    }
                } else {
                    // A release that never passed the slop still realigns the content to a page
                    // boundary.
                    resetIndex();
                }
                mTouchState = TOUCH_STATE_REST;
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture settles on a page the same way a slow release does.
                snapToDestination((int)(x - mLastDownX));
                mTouchState = TOUCH_STATE_REST;
                break;
        }
        // Every event is consumed once there are children, so the move and up events that follow
        // keep arriving here.
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (getChildCount() == 0) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        // This runs the same drag logic as onTouchEvent for events that pass through to children.
        // It returns true once dragging starts, so the children get a cancel and onTouchEvent
        // handles the rest.
        mVelocityTracker.addMovement(ev);
        final int action = ev.getAction();
        final float x = ev.getX();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                mLastMotionX = x;
                mLastDownX = x;
                mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
                if (mScrollState == SCROLL_STATE_DRAGGING && Math.abs(mScroller.getFinalX() - mScroller.getCurrX()) > 4) {
                    requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int xDiff = (int)Math.abs(x - mLastMotionX);
                boolean xDiffMove = (xDiff > mTouchSlop);
                if (xDiffMove) {
                    mTouchState = TOUCH_STATE_SCROLLING;
                }
                if (mTouchState == TOUCH_STATE_SCROLLING) {
                    // Scroll to follow the motion event
                    requestParentDisallowInterceptTouchEvent(true);
                    final int delX = (int)(mLastMotionX - x);
                    mLastMotionX = x;
                    final int scrollX = getScrollX();
                    if (delX < 0) {
                        if (scrollX > 0) {
                            scrollBy(Math.max(-scrollX, delX), 0);
                        }
                    } else if (delX > 0) {
                        final View lastChild = getChildAt(getChildCount() - 1);
                        final int availableToScroll = (lastChild == null ? 0 : lastChild.getRight() - scrollX - getWidth());
                        if (availableToScroll > 0) {
                            scrollBy(Math.min(availableToScroll, delX), 0);
                        }
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mTouchState == TOUCH_STATE_SCROLLING) {
                    // Settling is reported here; computeScroll posts the idle report once the
                    // scroll has ended.
                    setScrollState(SCROLL_STATE_SETTLING);
                    final VelocityTracker velocityTracker = mVelocityTracker;
                    velocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                    int velocityX = (int)velocityTracker.getXVelocity();
                    if (velocityX > SNAP_VELOCITY && mCurrentScreen > 0) {
                        prevent();
                    } else if (velocityX < -SNAP_VELOCITY && mCurrentScreen < getChildCount() - 1) {
                        next();
                    } else {
                        snapToDestination((int)(x - mLastDownX));
                    }

                    if (mVelocityTracker != null) {
                        mVelocityTracker.recycle();
                        mVelocityTracker = null;
                    }
                } else {
                    resetIndex();
                }
                mTouchState = TOUCH_STATE_REST;
                break;
            case MotionEvent.ACTION_CANCEL:
                mTouchState = TOUCH_STATE_REST;
                break;
        }
        return false;
    }

    /**
     * This asks the parent, not this view, to stop intercepting, so an enclosing scroller does not
     * take over a horizontal drag.
     */
    private void requestParentDisallowInterceptTouchEvent(boolean disallowIntercept) {
        final ViewParent parent = getParent();
        if (parent != null) parent.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    public void next() {
        // Ignored while an animation runs, so a fling during a slide does not skip pages.
        if (mScroller.isFinished()) {
            int delta = 0;
            // Clamped to the last page, so on the last page the call only realigns it.
            int nextScreen = Math.min(mCurrentScreen + 1, getChildCount() - 1);
            for (int i = 0; i < nextScreen; i++) {
                View childView = getChildAt(i);
                delta += childView.getMeasuredWidth();
                delta += mGapWidth;
            }
            mCurrentScreen = nextScreen;
            delta -= mOffSet;
            delta = delta < 0 ? 0 : delta;
            // Example: with page widths 952 and 864, a gap of 20 and an offset of 88, going to
            // page 1 targets 972 − 88 = 884, and the scroller moves by 884 − scrollX.
            snapToScreen(delta - getScrollX());
        }
    }

    /**
     * Finds the page whose span (laid out with gaps as in onLayout) strictly contains the current
     * scroll position, then chooses next, prevent or a snap from how far that page's left edge
     * sits from it.
     */
    private void resetIndex() {
        final int childCount = getChildCount();
        int right = 0;
        int screenId = 0;
        int offSetX = 0;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            int left = right + mGapWidth;
            right = left + child.getMeasuredWidth();
            if (left < getScrollX() && right > getScrollX()) {
                screenId = i;
                offSetX = left - getScrollX();
            }
        }
        // If no span contains the scroll position, screenId stays 0 and offSetX 0; the clamps keep
        // the index inside the child range.
        screenId = Math.max(0, screenId);
        screenId = Math.min(childCount - 1, screenId);
        if (screenId > mCurrentScreen && offSetX > getChildAt(screenId).getMeasuredWidth() / 2) {
            next();
        } else if (screenId < mCurrentScreen && offSetX > getChildAt(screenId).getMeasuredWidth() / 2) {
            prevent();
        } else {
            snapToDestination(offSetX);
        }
    }

    public void prevent() {
        if (mScroller.isFinished()) {
            int delta = 0;
            // Clamped at 0, so on the first page the call only returns the content to 0.
            int nextScreen = Math.max(mCurrentScreen - 1, 0);
            mCurrentScreen = nextScreen;
            // The target for page 0 is always 0, without subtracting the offset.
            if (nextScreen > 0) {
                for (int i = 0; i < nextScreen; i++) {
                    View childView = getChildAt(i);
                    delta += childView.getMeasuredWidth();
                    delta += mGapWidth;
                }
                delta -= mOffSet;
            }
            snapToScreen(delta - getScrollX());

        }
    }

    /**
     * Takes a distance to scroll, not a page index, and animates it over 500 ms.
     */
    private void snapToScreen(int which) {
        // A zero distance starts no animation, but still redraws so computeScroll can report idle.
        if (which != 0) {
            mScroller.startScroll(getScrollX(), 0, which, 0, 500);
        }
        invalidate();

    }

    /**
     * The argument gives only the direction: positive means the drag went right, toward the
     * previous page.
     */
    private void snapToDestination(int offSetX) {
        int delta = 0;
        int nextScreen = mCurrentScreen;
        for (int i = 0; i < nextScreen; i++) {
            View childView = getChildAt(i);
            delta += childView.getMeasuredWidth();
            delta += mGapWidth;
        }
        delta -= mOffSet;
        // Example: on page 1 the target is 884. At scrollX 1200 the distance is −316, which is at
        // least 864 / 3 = 288, so a leftward drag calls next.
        delta = delta < 0 ? 0 : delta;
        int targetDelta = delta - getScrollX();
        int abs = Math.abs(targetDelta);
        // moved by a third of the page or more: turn the page in the drag direction
        if (abs >= getChildAt(nextScreen).getMeasuredWidth() / 3) {
            // If the page cannot turn because it is already the first or last page, or no
            // direction is given, the pager springs back instead.
            if (offSetX > 0 && nextScreen > 0) {
                prevent();
            } else if (offSetX < 0 && nextScreen < getChildCount() - 1) {
                next();
            } else {
                snapToScreen(targetDelta);
            }
        } else {
            // A short drag springs back to the current page's target.
            snapToScreen(delta - getScrollX());
        }
    }

    /**
     * Runs during drawing. While the scroller is moving it copies the position into the view and
     * requests another frame.
     */
    @Override
    public void computeScroll() {
        boolean computeScrollOffset = mScroller.computeScrollOffset();
        if (computeScrollOffset) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        } else if (mScrollState == SCROLL_STATE_SETTLING) {
            // The idle report is posted, not made here, so the listener is not called inside the
            // draw pass.
            post(mEndScrollRunnable);
        }
    }

    /**
     * return current selected view
     */
    @Override
    public View getSelectedView() {
        // The bounds check uses the adapter's current count, not the size of mViews.
        return mCurrentScreen >= 0 && mCurrentScreen < mAdapter.getCount() ? mViews.get(mCurrentScreen) : null;
    }

    /**
     * creates the pages on first use and scrolls to the given position
     */
    @Override
    public void setSelection(int position) {
        // Stopping the scroller leaves its current x where it is, and setVisibleView starts the
        // next scroll from there.
        mScroller.forceFinished(true);
        if (mAdapter == null) {
            return;
        }
        // The pages are built only once per adapter. Later calls only move to the position.
        if (!isViewLoaded) {
            // All pages are inflated at once, one child per adapter item.
            mViews.clear();
            final int count = mAdapter.getCount();
            for (int i = 0; i < count; i++) {
                final View view = makeView(i);
                mViews.addLast(view);
            }
            isViewLoaded = true;
        }
        // The index is clamped to the adapter here and again in setVisibleView once the children
        // are known.
        mCurrentScreen = Math.max(0, Math.min(position, mAdapter.getCount() - 1));
        setVisibleView(mCurrentScreen);
        // This measures and lays out the newly added pages; the first layout then repeats the
        // scroll with real widths.
        requestLayout();
    }

    private void setScrollState(int newState) {
        if (mScrollState == newState) { return; }
        mScrollState = newState;
        if (mListener != null) mListener.onScrollStateChanged(mScrollState);

    }

    private void setVisibleView() {
        setVisibleView(mCurrentScreen);
    }

    private void setVisibleView(int position) {
        // A position outside the adapter is ignored and leaves the scroll unchanged.
        if (mAdapter == null || position < 0 || position >= mAdapter.getCount()) { return; }
        mCurrentScreen = Math.max(0, Math.min(position, getChildCount() - 1));
        int delta = 0;
        // Before the first measure the pages have zero width, so this sum is 0. This is why
        // onLayout calls the method again.
        for (int i = 0; i < mCurrentScreen; i++) {
            View childView = getChildAt(i);
            delta += childView.getMeasuredWidth();
            delta += mGapWidth;
        }
        delta -= mOffSet;
        delta = delta < 0 ? 0 : delta;
        // On the first layout the move takes no time, so the page appears already in place. Later
        // selections slide there in 250 ms.
        final int duration = mFirstLayout ? 0 : 250;
        LogUtils.d("HorizontalScrollPager", "setVisibleView -- endX = " + delta + ",current = " + mCurrentScreen + ",ScrollerX = " + mScroller.getCurrX());
        // The scroll starts from the scroller's last x rather than from getScrollX, and the next
        // computeScroll applies it.
        mScroller.startScroll(mScroller.getCurrX(), mScroller.getCurrY(), delta - mScroller.getCurrX(), 0, duration);
        postInvalidate();
    }
    public void setPageStateChangeListener(OnPagerScrollStateChangedListener l){
        mListener = l;
    }

    /**
     * This is posted by computeScroll once a settling scroll has finished, and reports idle
     * through setScrollState.
     */
    private final Runnable mEndScrollRunnable = new Runnable() {
                                                  @Override
                                                  public void run() {
                                                      setScrollState(SCROLL_STATE_IDLE);
                                                  }
                                              };
    /**
     * Registered on each adapter by setAdapter. Its onChanged adds nothing to the base class, so
     * the pages built by setSelection stay as they are when the adapter's data changes.
     */
    class AdapterDataSetObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            super.onChanged();
        }
    }

}
