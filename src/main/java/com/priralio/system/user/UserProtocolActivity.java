package com.priralio.system.user;

import android.os.Bundle;

import com.priralio.system.base.WebViewActivity;

/**
 * 用户协议: the agreement bundled as an asset, shown in the app's web page screen.
 */
public class UserProtocolActivity extends WebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("intent_url", "file:///android_asset/agreement.html");
        getIntent().putExtra("intent_webview_title", "用户协议");
        super.onCreate(savedInstanceState);
    }
}
