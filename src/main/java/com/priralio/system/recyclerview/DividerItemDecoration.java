package com.priralio.system.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.priralio.system.R;

/**
 * Draws a plain line after every item of a linear list: below each row for
 * LinearLayoutManager.VERTICAL (1), right of each column for HORIZONTAL (0).
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
	private final int mOrientation;
	private final int mSize;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/** A 1 px line in the default divider colour. */
	public DividerItemDecoration(Context context, int orientation) {
		this(context, orientation, 1, context.getResources().getColor(R.color.widgets_divider));
	}

	/** A line size px thick in the given colour. */
	public DividerItemDecoration(Context context, int orientation, int size, int color) {
		mOrientation = orientation;
		mSize = size;
		mPaint.setColor(color);
		mPaint.setStyle(Paint.Style.FILL);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		if (mOrientation == LinearLayoutManager.VERTICAL) {
			outRect.set(0, 0, 0, mSize);
		} else {
			outRect.set(0, 0, mSize, 0);
		}
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			if (mOrientation == LinearLayoutManager.VERTICAL) {
				int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
				c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + mSize, mPaint);
			} else {
				int left = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
				c.drawRect(left, parent.getPaddingTop(), left + mSize, parent.getHeight() - parent.getPaddingBottom(), mPaint);
			}
		}
	}
}
