package com.priralio.system.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * A GridView whose touches can be switched off, e.g. while it is being scrolled by code.
 */
public class ForbidSrollGridView extends GridView {
	private boolean isTouchEnable = true;

	public ForbidSrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** false swallows every touch (no scrolling, no taps) until it is set back to true. */
	public void setTouchEnable(boolean enable) {
		isTouchEnable = enable;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return !isTouchEnable || super.dispatchTouchEvent(ev);
	}
}
