/*
 * The listener is set with setLayoutListener and called once the children have been positioned, so
 * it can read their final bounds; with no listener this lays out like a plain RelativeLayout.
 */
package com.priralio.system.insurance;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.priralio.system.view.ScrollViewLinearLayout;

/**
 * A RelativeLayout that tells its listener after each layout pass whether its bounds changed.
 */
public class NotifyRelativeLayout extends RelativeLayout {
	private ScrollViewLinearLayout.OnLayoutChaneListener mListener;

	public NotifyRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLayoutListener(ScrollViewLinearLayout.OnLayoutChaneListener listener) {
		mListener = listener;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mListener != null) {
			mListener.onChanged(changed);
		}
	}
}
