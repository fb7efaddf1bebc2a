package com.priralio.system.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * A vertical LinearLayoutManager whose list, when its height is wrap_content (e.g. inside a
 * ScrollView), measures to the full height of all its items. Auto-measure does that, so it is kept
 * on here.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

	public FullyLinearLayoutManager(Context context) {
		super(context);
	}

	@Override
	public boolean isAutoMeasureEnabled() {
		return true;
	}
}
