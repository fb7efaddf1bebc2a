package com.priralio.system.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The main scrolling layout of the home bottom panel. It holds the layout-change callback that
 * {@link com.priralio.system.insurance.NotifyRelativeLayout} reports through.
 */
public class ScrollViewLinearLayout extends LinearLayout {

	/** Called after every layout pass; change is true when the bounds changed. */
	public interface OnLayoutChaneListener {
		void onChanged(boolean change);
	}

	public ScrollViewLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
