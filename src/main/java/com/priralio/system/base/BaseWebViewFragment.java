/*
 * Fragment form of the web container: it builds a WebViewHelper inside fragment_webview and loads
 * either a URL or a raw HTML string taken from its arguments. When the arguments give no content
 * it falls back to getLink, which returns null here. The handler is created in setContentView and
 * must exist before initViewsAndData builds the helper, because the helper asks for a
 * JavaScriptInterface holding it during construction. Arguments also set the title bar and the
 * back behaviour, and the loading indicator is the inline layout, not a dialog.
 */
package com.priralio.system.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.priralio.system.R;
import com.priralio.system.control.listener.JSUmengInterface;
import com.priralio.system.model.JavaScriptInterface;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.soexample.shareutils.UmengShareHelper;

public class BaseWebViewFragment extends BaseFragment implements WebViewHelper.OnInteractionInterface, JSUmengInterface {

    public static final String TAG = "BXDD/BaseWebViewFragment";
    protected boolean isShowActionBar = true;
    protected WebViewHelper mWebViewHelper;
    protected Handler mHandler;
    private UmengShareHelper mShareHelper;
    private boolean isHtml;
    private String mWebLinkOrHtml;
    /**
     * True makes back close the fragment at once instead of stepping back through web history.
     */
    private boolean mOnceClickBack = true;

    @Override
    public void onInitViews() {
        initViewsAndData();
    }

    @Override
    public void onInitData() {

    }

    @Override
    public void onInitListener() {

    }

    @Override
    public View setContentView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_webview, null);
        initHandler();
        return view;
    }

    protected void initViewsAndData() {
        RelativeLayout rootView = (RelativeLayout) findViewById(R.id.webview_container);
        mShareHelper = new UmengShareHelper(getActivity());
        mWebViewHelper = new WebViewHelper(getActivity(), this, rootView);
        initIntent();
        // Arguments win, and getLink is used only when intent_url was absent or empty. With
        // neither, a URL load of null shows the error layout, while an HTML load does nothing.
        if (TextUtils.isEmpty(mWebLinkOrHtml)) {
            mWebLinkOrHtml = getLink();
        }
        if (isHtml) {
            mWebViewHelper.loadHtml(mWebLinkOrHtml);
        } else {
            mWebViewHelper.loadUrl(mWebLinkOrHtml);
        }
    }

    @SuppressLint("HandlerLeak")
    private void initHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                handleChildMessage(msg);
            }
        };
    }

    public void handleChildMessage(Message msg) {

    }

    private void initIntent() {
        // Without arguments none of this runs: isHtml stays false, the title is left alone and the
        // helper keeps its dialog flag true with loading display off.
        if (getArguments() != null) {
            Bundle data = getArguments();
            mWebLinkOrHtml = data.getString("intent_url");
            String title = data.getString("intent_webview_title");
            boolean showTitle = data.getBoolean("intent_show_title", true);
            isHtml = data.getBoolean("intent_is_html", false);
            mOnceClickBack = data.getBoolean("intent_isbackonce", true);
            if (!showTitle) {
                hideTitleBar();
            } else {
                if (TextUtils.isEmpty(title)) {
                    // A visible title bar always gets text, and this default fills in when none
                    // was passed.
                    title = "HTML页面";
                }
                setTitle(title, this);
            }
            // Chooses the inline loading layout over a dialog and turns the indicator on; a later
            // file: or content: URL turns it off again.
            mWebViewHelper.enableLoadingDialog(false);
            mWebViewHelper.enableShowLoading(true);
        }
    }

    @Override
    public String getLink() {
        return null;
    }

    @Override
    public JavaScriptInterface getJSInterface(WebView mWebView) {
        return new JavaScriptInterface(getActivity(), mWebView, mHandler);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the header back button is handled here; other clicks reach only the base class.
        if (v.getId() == R.id.header_back_ib) {
            onBackPressed();
        }
    }

    @Override
    public void shouldOverrideUrlLoading(WebView view, String url) {

    }


    @Override
    public boolean onBackPressed() {
        // Example: with intent_isbackonce false and a history entry, back goes one page back and
        // returns true; in every other case the fragment is popped and false is returned.
        if (mWebViewHelper.getView().canGoBack() && !mOnceClickBack) {
            mWebViewHelper.getView().goBack();
            return true;
        } else {
            popToBack();
            return false;
        }
    }

    @Override
    public View getErrorView() {
        return null;
    }

    @Override
    public View getLoadingView() {
        return null;
    }


    @Override
    public UmengShareHelper getShareHelper() {
        return this.mShareHelper;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Same SSO forwarding as the activity: the Umeng handler for this request code completes
        // the share login.
        UMSsoHandler ssoHandler = mShareHelper.getUMSocialService().getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the WebView and the JavaScriptInterface after the base teardown.
        mWebViewHelper.destroy();
    }

}
