/*
 * Lets ShowOrHideHeaderScrollLayout decide when dragging should move its header instead of
 * scrolling the list. The layout reports whether the header is shown through onLayout and asks
 * canScroll whether the header may move. While canScroll is true, onTouchEvent consumes moves in
 * the header's direction: upward while the header is shown, downward while it is hidden.
 * isCanScroll becomes true on the first scroll and goes back to false whenever the data changes,
 * so a fresh list cannot collapse the header until it has been scrolled.
 */
package com.priralio.system.insurance;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.priralio.system.recyclerview.RecyclerView;
import com.priralio.system.utils.LogUtils;
import com.priralio.system.view.ShowOrHideHeaderScrollLayout;

/**
 * 带有标题的RecyclerView
 */
public class PinnedRecyclerView extends RecyclerView implements ShowOrHideHeaderScrollLayout.ScrollListener {

    private static final String TAG = "BXDD/PinnedRecyclerView";
    //是否显示
    private boolean isShow = true;
    //可以滚动
    private boolean isCanScroll = false;
    //按下时的Y坐标
    private int mStartY;
    //上一次触摸的Y坐标
    private int mDownY;
    //头部高度
    private int mHeaderHeight;
    //头部
    private LinearLayout mHeaderLayout;


    public PinnedRecyclerView(Context context) {
        super(context);
        // Every constructor installs the same listeners, so the flags work however the view is
        // created.
        initListener();
    }

    public PinnedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListener();
    }

    public PinnedRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initListener();
    }

    // 设置list的监听器
    private void initListener() {
        addOnScrollListener(new android.support.v7.widget.RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(android.support.v7.widget.RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(android.support.v7.widget.RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //可以滚动
                android.support.v7.widget.RecyclerView.LayoutManager manager = getLayoutManager();
                if (manager != null && manager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) manager;
                    // The position is discarded; reaching this line only serves to set the flag
                    // below.
                    linearLayoutManager.findFirstVisibleItemPosition();
                    isCanScroll = true;
                }

                LogUtils.d(TAG, "isCanScroll = " + isCanScroll + " ,dy = " + dy);

            }
        });

        //数据改变监听器
        setDataChangedListener(new OnDataChangedListener() {
            @Override
            public void onChanged() {
                //不提供滚动
                LogUtils.d(TAG, "onChanged() ===== ");
                // New data blocks header movement until the list is scrolled again.
                isCanScroll = false;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {

        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Both values start at the touch-down point, so the first move is measured from
                // there.
                mStartY = (int) e.getY();
                mDownY = mStartY;
                break;
            case MotionEvent.ACTION_MOVE:
                // The gap is positive when the finger moves up. For example, mDownY 500 and a new
                // Y of 480 give a gap of 20.
                int gap = (int) (mDownY - e.getY());
                mDownY = (int) e.getY();
                if (canScroll()) {
                    // With the header shown and the finger moving up, or with it hidden and moving
                    // down, the event is consumed, so the list does not scroll while the header is
                    // expected to move.
                    if ((isShow && gap >= 0) || (!isShow && gap <= 0)) {
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
        }

        return super.onTouchEvent(e);
    }


    /**
     * 设置头部标题
     *
     * @param view
     */
    public void setHeaderLayout(LinearLayout view) {
        mHeaderLayout = view;
        // The height can be read only after layout. The listener removes itself so it runs once,
        // using the method name that matches the API level.
        mHeaderLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mHeaderHeight = mHeaderLayout.getHeight();
                if (Build.VERSION.SDK_INT >= 16) {
                    mHeaderLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    mHeaderLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                // Fixes the header's height at its first measured value.
                mHeaderLayout.getLayoutParams().height = mHeaderHeight;
            }
        });
    }

    @Override
    public boolean canScroll() {
        boolean canScroll = true;
        boolean isEmpty = isEmpty();
        // When shown: false if the list has not scrolled since its last data change or is empty.
        // When hidden: true if empty, otherwise true only when the first child's top is at or
        // below 0, meaning the list is at its top. A missing child counts as 0, and an adapter
        // with no items gives false. For example, hidden with a first child top of -30 gives
        // false, so the list scrolls back first.
        if ((isShow && (!isCanScroll || isEmpty)) || (!isShow && !(isEmpty ? true : (getAdapter() != null
                && getAdapter().getItemCount() > 0
                ? (getChildAt(0) != null ? getChildAt(0).getTop() : 0) >= 0 : false)))) {
            canScroll = false;
        }
        return canScroll;
    }

    @Override
    public void onLayout(int top, int bottom, boolean show) {
        // Records the header state the layout reports, which onTouchEvent and canScroll read.
        if (isShow != show) {
            isShow = show;
        }
    }

    @Override
    public void setHeaderView(View view) {

    }

    @Override
    public boolean isShow() {
        return isShow;
    }
}
