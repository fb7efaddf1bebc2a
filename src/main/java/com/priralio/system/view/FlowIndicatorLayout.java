package com.priralio.system.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.priralio.system.R;

/**
 * The row of dots under the banner: one dot per banner item, the current one selected.
 * {@link ViewFlow} drives it.
 */
public class FlowIndicatorLayout extends LinearLayout {

	public FlowIndicatorLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
	}

	/** Rebuilds the dots, none selected. */
	void setCount(int count) {
		removeAllViews();
		int size = getResources().getDimensionPixelSize(R.dimen.widgets_indicator_dot);
		for (int i = 0; i < count; i++) {
			View dot = new View(getContext());
			dot.setBackgroundResource(R.drawable.icon_dot_home_selector);
			LayoutParams params = new LayoutParams(size, size);
			params.setMargins(size / 2, 0, size / 2, 0);
			addView(dot, params);
		}
	}

	/** Selects the dot of the given banner item. */
	void setCurrent(int index) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == index);
		}
	}
}
