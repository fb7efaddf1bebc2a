/*
 * Installs its own WebChromeClient in the constructor, which forwards each loading step to the bar
 * given with setProgressBar. Until a bar is set, progress is ignored. Because a WebView holds one
 * chrome client, setting another later replaces this one and stops the bar updates.
 */
package com.priralio.system.view.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * WebView that shows page loading progress on a ProgressBar given with setProgressBar; the bar
 * hides when the page has loaded.
 */
public class ProgressWebView extends WebView {

    private ProgressBar mProgressBar;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (mProgressBar == null) {
                    return;
                }
                // A page that reaches 100 hides the bar; any lower value shows it again, so the
                // next load brings it back.
                if (newProgress >= 100) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    mProgressBar.setVisibility(View.VISIBLE);
                    mProgressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    public void setProgressBar(ProgressBar progressBar) {
        mProgressBar = progressBar;
    }
}
