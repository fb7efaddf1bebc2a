/*
 * Builds and drives a WebView inside a caller's RelativeLayout, with a loading indicator and an
 * error layout that retries when tapped. The constructor inflates layout_webview, lets the host
 * swap in its own loading and error views, sets up JavaScript, caching and the user agent, and
 * registers the host's JavaScriptInterface. The inner WebViewClient handles every navigation
 * itself: http, file and content URLs load in the WebView, and other schemes go to an Intent.
 * onReceivedError sets isError and onPageFinished reads it to choose between the WebView and the
 * error layout, while mLinkUrl keeps the last started URL for a retry.
 */
package com.priralio.system.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.priralio.system.R;
import com.priralio.system.cache.CacheManager;
import com.priralio.system.model.JavaScriptInterface;
import com.priralio.system.utils.AndroidUtils;
import com.priralio.system.utils.LogUtils;
import com.priralio.system.utils.NetWorkUtils;
import com.priralio.system.view.utils.DialogUtils;
import com.priralio.system.view.utils.ProgressWebView;

public class WebViewHelper implements Initialization {

    public static final String TAG = "WebViewHelper.class";
    private RelativeLayout mRootView;
    private ProgressWebView mWebView;
    private LinearLayout mErrorLayout;
    private Activity mActivity;
    private OnInteractionInterface mInteractionInterface;
    private LinearLayout mLoadingLayout;
    /**
     * Set on each onPageStarted, and the error layout's retry reloads this URL.
     */
    private String mLinkUrl;
    private JavaScriptInterface jsInterface;
    private Dialog mLoadingDialog;
    /**
     * True shows loading with a dialog, false with the inline loading layout.
     */
    private boolean mIsLoadDialog = true;
    /**
     * Raised by onReceivedError and cleared when a page starts or a retry begins; onPageFinished
     * reads it.
     */
    private boolean isError = false;
    /**
     * Off by default, so no indicator appears until enableShowLoading(true); loadUrl clears it
     * again for file: and content: URLs.
     */
    private boolean isShowLoading = false;

    public void enableShowLoading(boolean isShow) {
        isShowLoading = isShow;
    }

    /**
     * Callbacks the host supplies; getJSInterface is called during construction, so anything it
     * needs must already be set.
     */
    public static interface OnInteractionInterface {
        public void shouldOverrideUrlLoading(WebView view, String url);

        public View getLoadingView();

        public View getErrorView();

        public String getLink();

        public JavaScriptInterface getJSInterface(WebView mWebView);
    }

    public WebViewHelper(Activity context, OnInteractionInterface interactionInterface,
                         RelativeLayout rootContainer) {
        this.mActivity = context;
        this.mInteractionInterface = interactionInterface;
        this.mRootView = rootContainer;
        // Order matters: the views must exist before the listener is attached and before
        // onInitData configures the WebView.
        onInitViews();
        onInitListener();
        onInitData();
    }

    @Override
    public void onInitViews() {
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.layout_webview, null);
        mRootView.addView(contentView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        mWebView = (ProgressWebView) contentView.findViewById(R.id.webview);
        mWebView.setProgressBar((ProgressBar) contentView.findViewById(R.id.web_progress));
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        mErrorLayout = (LinearLayout) contentView.findViewById(R.id.load_error);
        mLoadingLayout = (LinearLayout) contentView.findViewById(R.id.loading_layout);
        View errorObject = mInteractionInterface.getErrorView();
        View loadingObject = mInteractionInterface.getLoadingView();
        // A host view replaces the default content of the error or loading container, and null
        // keeps the layout's own.
        if (errorObject != null) {
            mErrorLayout.removeAllViews();
            mErrorLayout.addView(errorObject, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT));
        }
        if (loadingObject != null) {
            mLoadingLayout.removeAllViews();
            mLoadingLayout.addView(loadingObject, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void onInitListener() {
        mErrorLayout.setOnClickListener(this);
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    @Override
    public void onInitData() {

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        String ua = mWebView.getSettings().getUserAgentString();
        // Example: a base agent string S becomes "S bxdd/" followed by the app version from
        // AndroidUtils.
        ua = ua + " bxdd/" + AndroidUtils.getVersion(mActivity);
        settings.setUserAgentString(ua);

        String type = NetWorkUtils.getNetWorkType(mActivity);
        // Offline, cached pages are used even when stale, and online the normal cache rules apply;
        // this is decided once, at construction.
        if ("NONE".equals(type)) {
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        } else {
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        }
        settings.setAppCacheEnabled(true);
        settings.setAppCachePath(CacheManager.getCachePath(mActivity));
        // 5 * 1024 * 1024 = 5,242,880 bytes for the application cache.
        settings.setAppCacheMaxSize(1024 * 1024 * 5);
        settings.setDatabaseEnabled(true);
        settings.setDatabasePath(CacheManager.getCacheDatebasePath(mActivity));
        settings.setGeolocationDatabasePath(CacheManager.getCacheDatebasePath(mActivity));
        settings.setGeolocationEnabled(true);

        jsInterface = mInteractionInterface.getJSInterface(mWebView);
        // Page scripts reach the host's interface object under the name bxdd_android.
        mWebView.addJavascriptInterface(jsInterface, "bxdd_android");
        mWebView.setWebViewClient(new MyWebView());
    }

    @Override
    public void onClick(View v) {
        // Retry path: mLinkUrl is the last URL passed to onPageStarted, so the page that failed is
        // reloaded, not necessarily the first link.
        switch (v.getId()) {
            case R.id.load_error: {
                mWebView.setVisibility(View.VISIBLE);
                mErrorLayout.setVisibility(View.GONE);
                onShowLoadingObject();
                isError = false;
                mWebView.loadUrl(mLinkUrl);
            }
            break;

            default:
                break;
        }
    }

    public ProgressWebView getView() {
        return mWebView;
    }

    public void loadUrl(String url) {
        // An empty link goes straight to the error layout without loading anything.
        if (TextUtils.isEmpty(url)) {
            mWebView.setVisibility(View.GONE);
            mErrorLayout.setVisibility(View.VISIBLE);
        } else {
            // A match anywhere in the string, not only in the scheme, turns the indicator off for
            // this load and every later one.
            if (url.contains("file:") || url.contains("content:")) {
                isShowLoading = false;
            }
            mWebView.loadUrl(url);
        }
    }

    public void loadHtml(String html) {
        if (!TextUtils.isEmpty(html)) {
            // Null base and history URLs; an empty string is ignored and the view stays as it was.
            mWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        }
    }

    private class MyWebView extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            onShowLoadingObject();
            isError = false;
            mLinkUrl = url;
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The host is told first but cannot cancel, since its method returns nothing and this
            // one always returns true, taking over every navigation.
            mInteractionInterface.shouldOverrideUrlLoading(view, url);
            if (!TextUtils.isEmpty(url) && (!url.startsWith("http") && !url.startsWith("file") && !url.startsWith("content"))) {
                Uri uri = Uri.parse(url);
                Intent intent;
                if (url.startsWith("tel:")) {
                    intent = new Intent(Intent.ACTION_DIAL, uri);
                } else {
                    intent = new Intent();
                    intent.setData(uri);
                }
                try {
                    mActivity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // With no app for the scheme, the link is logged and dropped, and the page
                    // stays where it is.
                    LogUtils.e(TAG, "no activity for url = " + url);
                }
            } else {
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            onHideLoadingObject();
            super.onPageFinished(view, url);
            LogUtils.i(TAG, "loadFinish():url------>" + url);
            // isError carries over from onReceivedError in the same load, so a failed load ends on
            // the error layout and a good one on the WebView.
            if (isError) {
                mWebView.setVisibility(View.GONE);
                mErrorLayout.setVisibility(View.VISIBLE);
            } else {
                mWebView.setVisibility(View.VISIBLE);
                mErrorLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            // Hidden rather than gone until onPageFinished decides the final visibility.
            mWebView.setVisibility(View.INVISIBLE);
            onHideLoadingObject();
            super.onReceivedError(view, errorCode, description, failingUrl);
            LogUtils.e(TAG, "loadErrorUrl = " + failingUrl);
            isError = true;
        }

    }

    public void onShowLoadingObject() {
        if (isShowLoading) {
            // The work is posted to the UI thread because it touches views and the dialog.
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (mIsLoadDialog) {
                        // The dialog is created on first use and shown again on later loads.
                        if (mLoadingDialog == null) {
                            mLoadingDialog = DialogUtils.showLoadingDialog(mActivity,
                                    "加载中...");
                        } else {
                            mLoadingDialog.show();
                        }
                    } else {
                        mLoadingLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    public void onHideLoadingObject() {

        if (isShowLoading) {
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (mIsLoadDialog) {
                        // Nothing is dismissed if no dialog was ever created.
                        if (mLoadingDialog != null)
                            mLoadingDialog.dismiss();
                    } else {
                        mLoadingLayout.setVisibility(View.GONE);
                    }
                }
            });
        }

    }

    public void enableLoadingDialog(boolean isShow) {
        this.mIsLoadDialog = isShow;
    }

   

    public void destroy() {
        if (mWebView != null) {
            // Child views are removed before the WebView is destroyed, and the JavaScriptInterface
            // is then told to release its own resources.
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        if (jsInterface != null) {
            jsInterface.onDestroy();
        }
    }
    
}
