/*
 * Puts the first child (menu) at x 0 and the second (content) right after it, then uses the view's
 * scroll offset to choose what shows. Closed scrolls by the menu width so the content fills the
 * row; open scrolls to 0. isOpen holds the wanted state: open and close jump to it, openAnimation
 * and closeAnimation slide to it with the Scroller, advanced frame by frame in computeScroll.
 */
package com.priralio.system.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * A list row with a hidden part on its left (first child, e.g. a delete button) and the row
 * content (second child, as wide as the row). Closed shows only the content; open slides the
 * content right so the hidden part shows.
 */
public class RecyclerSlideLayout extends ViewGroup {
	private static final int DURATION = 250;
	private final Scroller mScroller;
	private boolean isOpen;

	public RecyclerSlideLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
	}

	/**
	 * With fewer than two children there is no menu: width 0, so closed and open both scroll to 0.
	 */
	private int getMenuWidth() {
		return getChildCount() > 1 ? getChildAt(0).getMeasuredWidth() : 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Example: row 720 wide, menu measures 160; content gets exactly 720, is laid at 160
			// to 880, and closed scrollX 160 shows it at 0 to 720.
			int childWidthSpec = i == 0 && getChildCount() > 1
					? MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST)
					: MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
			child.measure(childWidthSpec, getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height));
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		int height = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Children shorter than the row are centred vertically.
			int top = (height - child.getMeasuredHeight()) / 2;
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			left += child.getMeasuredWidth();
		}
		// Relayout restores the open or closed offset, but not mid-slide, where it would make the
		// animation jump.
		if (mScroller.isFinished()) {
			scrollTo(isOpen ? 0 : getMenuWidth(), 0);
		}
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	public void open() {
		// Stopping a running slide keeps computeScroll from moving the view away from the jump.
		mScroller.forceFinished(true);
		isOpen = true;
		scrollTo(0, 0);
	}

	public void close() {
		mScroller.forceFinished(true);
		isOpen = false;
		scrollTo(getMenuWidth(), 0);
	}

	public void openAnimation() {
		slideTo(true);
	}

	public void closeAnimation() {
		slideTo(false);
	}

	private void slideTo(boolean open) {
		isOpen = open;
		int target = open ? 0 : getMenuWidth();
		mScroller.forceFinished(true);
		// Starts from the current offset, so reversing mid-slide goes on from where the content
		// is.
		mScroller.startScroll(getScrollX(), 0, target - getScrollX(), 0, DURATION);
		invalidate();
	}

	@Override
	public void computeScroll() {
		// Returns false once the slide has ended; until then each frame requests the next.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
			postInvalidate();
		}
	}
}
