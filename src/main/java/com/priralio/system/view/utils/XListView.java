/*
 * Adds a header TextView whose height follows a downward drag at the top and a Footer row that
 * starts load more. onTouchEvent turns the drag into header height and calls onRefresh on release
 * past mRefreshHeight. onScroll and a footer tap both go through startLoadMore, which mPullLoading
 * blocks until setPullLoadEnable resets it. The list registers itself as its own scroll listener.
 */
package com.priralio.system.view.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * ListView with pull to refresh (drag down at the top, release past the header's height) and load
 * more (scroll to the end, or tap the footer). Each is on only while enabled.
 * <p>
 * A load-more runs once until setPullLoadEnable is called again, which callers do when the page
 * has come back.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Given with setXListViewListener; each call is null-checked, so the list works with no
     * listener.
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private IXListViewListener mListener;
    private final TextView mHeader;
    private final Footer mFooter;
    /**
     * 60 dp in pixels: how far the header must be pulled for a release to refresh, and where its
     * text switches.
     */
    private final int mRefreshHeight;
    private boolean mEnablePullRefresh = true;
    private boolean mEnablePullLoad;
    private boolean mPullLoading;
    /**
     * -1 marks no gesture yet, so a MOVE without a prior DOWN gets a zero delta.
     */
    private float mLastY = -1;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRefreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
        mHeader = new TextView(context);
        mHeader.setGravity(Gravity.CENTER);
        mHeader.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        // Starts at height 0 and not selectable, so it takes no space until pulled; it still
        // counts in totalItemCount.
        addHeaderView(mHeader, null, false);
        mFooter = new Footer(context);
        mFooter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // Not selectable as a list item; taps reach the footer's own listener, which calls
        // startLoadMore.
        addFooterView(mFooter, null, false);
        super.setOnScrollListener(this);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        // Disabling also collapses a header that is currently pulled open.
        if (!enable) {
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        // Clearing mPullLoading is what allows the next load-more; without this call, onLoadMore
        // runs only once.
        mPullLoading = false;
        mFooter.setLoading(false);
    }

    public Footer getFooterView() {
        return mFooter;
    }

    private void startLoadMore() {
        // Needs load-more enabled, no load already running, and a visible footer, so Footer.hide()
        // also turns load-more off.
        if (!mEnablePullLoad || mPullLoading || mFooter.getVisibility() != VISIBLE) {
            return;
        }
        mPullLoading = true;
        mFooter.setLoading(true);
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    private void setHeaderHeight(int height) {
        // Negative heights clamp to 0; the text uses the unclamped value, e.g. 90 px with
        // mRefreshHeight 90 reads 松开刷新.
        mHeader.getLayoutParams().height = Math.max(0, height);
        mHeader.setText(height >= mRefreshHeight ? "松开刷新" : "下拉刷新");
        mHeader.requestLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mEnablePullRefresh) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mLastY = ev.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Raw screen Y is used so that the header resizing, which moves the list
                    // content, does not distort the delta.
                    float deltaY = mLastY < 0 ? 0 : ev.getRawY() - mLastY;
                    mLastY = ev.getRawY();
                    int height = mHeader.getLayoutParams().height;
                    // Only at the top, and only when the header is already open (so dragging up
                    // shrinks it) or the finger moves down.
                    if (getFirstVisiblePosition() == 0 && (height > 0 || deltaY > 0)) {
                        // Half the finger distance: a 40 px drag from height 0 makes the header 20
                        // px.
                        setHeaderHeight((int) (height + deltaY / 2));
                        setSelection(0);
                        // Consuming the move keeps the ListView from also scrolling while the
                        // header is resized.
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mLastY = -1;
                    int pulled = mHeader.getLayoutParams().height;
                    // The header collapses on both UP and CANCEL, but only UP past mRefreshHeight
                    // triggers onRefresh.
                    if (pulled > 0) {
                        setHeaderHeight(0);
                        if (pulled >= mRefreshHeight && mListener != null
                                && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                            mListener.onRefresh();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // more than the header and footer, and the footer in sight
        if (totalItemCount > 2 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            // E.g. header, 5 rows and footer give totalItemCount 7; first 2 plus 5 visible reaches
            // 7, so load more starts; repeated scrolls are stopped by mPullLoading.
            startLoadMore();
        }
    }

    /** The "load more" row at the end of the list. */
    public static class Footer extends LinearLayout {

        private final TextView mText;
        private final ProgressBar mProgress;
        /**
         * 12 dp: used as the row padding and as half the spinner size, which is 24 dp.
         */
        private final int mPadding;
        /**
         * Kept so show() can restore the spinner after hide() has forced it gone.
         */
        private boolean mLoading;

        Footer(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            mPadding = (int) (12 * getResources().getDisplayMetrics().density);
            mProgress = new ProgressBar(context);
            addView(mProgress, new LayoutParams(mPadding * 2, mPadding * 2));
            mText = new TextView(context);
            addView(mText);
            show();
        }

        void setLoading(boolean loading) {
            mLoading = loading;
            mText.setText(loading ? "正在加载..." : "查看更多");
            // While hidden, only the text and flag change; show() later applies the spinner state.
            if (getVisibility() == VISIBLE) {
                mProgress.setVisibility(loading ? VISIBLE : GONE);
            }
        }

        public void show() {
            setVisibility(VISIBLE);
            setPadding(mPadding, mPadding, mPadding, mPadding);
            mText.setVisibility(VISIBLE);
            setLoading(mLoading);
        }

        /** Collapses the row to no height (a list lays out GONE rows all the same). */
        public void hide() {
            setVisibility(GONE);
            setPadding(0, 0, 0, 0);
            mText.setVisibility(GONE);
            mProgress.setVisibility(GONE);
        }
    }
}
