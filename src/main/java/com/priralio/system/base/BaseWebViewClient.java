package com.priralio.system.base;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient of the app's web pages: web, file and content links load in the same WebView;
 * tel: links open the dialer and other schemes the app that handles them, as WebViewHelper does.
 */
public class BaseWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (TextUtils.isEmpty(url) || url.startsWith("http") || url.startsWith("file")
                || url.startsWith("content")) {
            view.loadUrl(url);
            return true;
        }
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(url.startsWith("tel:") ? Intent.ACTION_DIAL : Intent.ACTION_VIEW, uri);
        Context context = view.getContext();
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no app for this scheme: the page stays as it is
        }
        return true;
    }
}
