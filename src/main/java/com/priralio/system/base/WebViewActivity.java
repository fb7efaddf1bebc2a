/*
 * Concrete web screen that takes its URL and page name from the intent extras intent_url and
 * intent_pageName.
 */
package com.priralio.system.base;

import android.content.Intent;
import android.os.Bundle;

public class WebViewActivity extends BaseWebViewActivity {

	private String mLink;
	private String mPageName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public String getLink() {
		// Called from the base initViewsAndData; it also stores mPageName, which H5Activity
		// returns, and an empty result makes the base screen finish.
		Intent intent = getIntent();
		if (intent != null) {
			mLink = intent.getStringExtra("intent_url");
			mPageName = intent.getStringExtra("intent_pageName");
			return mLink;
		}
		return "";
	}

	@Override
	protected String H5Activity() {
		return mPageName;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

}
