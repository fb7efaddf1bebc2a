/*
 * Base screen that hosts a WebViewHelper in the ad_webview layout and loads the link a subclass
 * returns from getLink, finishing at once when that link is empty. onCreate builds the message
 * handler before the views, because the helper's constructor asks this class for a
 * JavaScriptInterface that carries the handler, and messages sent from the page then arrive in
 * handleChildMessage. Intent extras choose the title and whether a loading dialog is used. Umeng
 * SSO results and destruction are passed on to the share helper and the WebViewHelper.
 */
package com.priralio.system.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.priralio.system.R;
import com.priralio.system.control.listener.JSUmengInterface;
import com.priralio.system.model.JavaScriptInterface;
import com.priralio.system.view.utils.ProgressWebView;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.soexample.shareutils.UmengShareHelper;

public abstract class BaseWebViewActivity extends BaseActivity implements WebViewHelper.OnInteractionInterface, JSUmengInterface {

    public static final String TAG = "BXDD/BaseWebViewActivity";
    protected WebViewHelper mWebViewHelper;
    protected ProgressWebView mWebView;
    private UmengShareHelper mShareHelper;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initViewsAndData: the WebViewHelper constructor calls getJSInterface,
        // which puts this handler into the JavaScriptInterface.
        initHandler();
        initViewsAndData();
        enableSystemBarTint();
    }

    protected void initViewsAndData() {
        setContentView(R.layout.ad_webview);
        RelativeLayout rootView = (RelativeLayout) findViewById(R.id.webview_container);
        mShareHelper = new UmengShareHelper(this);
        mWebViewHelper = new WebViewHelper(this, this, rootView);
        mWebView = mWebViewHelper.getView();
        // Runs after the helper exists because it sets the helper's loading-dialog flag; that flag
        // is read only when a load starts, so setting it after construction still takes effect.
        initIntent();
        String link = getLink();

        if (!TextUtils.isEmpty(link)) {
            mWebViewHelper.loadUrl(link);
        } else {
            finish();
        }
    }

    public UmengShareHelper getShareHelper() {
        return mShareHelper;
    }

    @SuppressLint("HandlerLeak")
    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Every message goes to the overridable hook, which ignores it by default.
                handleChildMessage(msg);
            }
        };
    }

    public void handleChildMessage(Message msg) {

    }

    private void initIntent() {
        Intent intent = getIntent();
        title = intent.getStringExtra("intent_webview_title");
        onBack = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        };
        if (!TextUtils.isEmpty(title)) {
            setLeft(true, true, title);
        }
        // Defaults to true, so a loading dialog is used unless the caller passes false.
        boolean tIsLoadDialog = intent.getBooleanExtra("intent_is_load_dialog", true);
        mWebViewHelper.enableLoadingDialog(tIsLoadDialog);
    }

    @Override
    public JavaScriptInterface getJSInterface(WebView mWebView) {
        return new JavaScriptInterface(this, mWebView, handler);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void shouldOverrideUrlLoading(WebView view, String url) {

    }

    @Override
    public View getLoadingView() {
        // Null keeps the default loading and error layouts from layout_webview.
        return null;
    }

    @Override
    public View getErrorView() {
        return null;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the result to the Umeng SSO handler registered for this request code, if there is
        // one, so a share login can complete.
        UMSsoHandler ssoHandler = mShareHelper.getUMSocialService().getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroys the WebView and then the JavaScriptInterface.
        mWebViewHelper.destroy();
    }

}
