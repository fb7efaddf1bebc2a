/*
 * Shows a fixed portal page in a WebView, with a home button that returns to MainActivity and an
 * error layout that replaces the page after a failed load. onCreate builds the handler first and
 * then gives it to a JavaScriptInterface exposed to the page as "bxdd_android". Message 1000 on
 * that handler opens WebViewActivity for the FindResponse it carries. The webViewClient drives the
 * LoadingDialog and the isError flag, and onPageFinished reads that flag to choose between the
 * page and the error layout.
 */
package com.priralio.system.find.imageloader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priralio.system.MainActivity;
import com.priralio.system.R;
import com.priralio.system.base.BaseActivity;
import com.priralio.system.base.WebViewActivity;
import com.priralio.system.model.FindResponse;
import com.priralio.system.model.JavaScriptInterface;
import com.priralio.system.utils.LogUtils;
import com.priralio.system.utils.NetWorkUtils;
import com.priralio.system.view.LoadingDialog;

public class FindActivity extends BaseActivity {
	private final static String TAG = "BXDD/FindActivity";
	private WebView webView;
	private ImageView img;
	private LoadingDialog mLoadingDialog;
	/**
	 * Set by onReceivedError and cleared only by a tap on the error layout, so after one failed
	 * load every later onPageFinished keeps the error layout shown until that tap.
	 */
	private boolean isError = false;
	private String link = "http://portal.example/index.php/find/index";
	private LinearLayout linearLayout;

	@SuppressLint("JavascriptInterface")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_webview);
		img =(ImageView)findViewById(R.id.left_arrow);
		img.setVisibility(View.VISIBLE);
		img.setImageResource(R.drawable.home);
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(FindActivity.this,MainActivity.class);
				FindActivity.this.startActivity(intent);
				// Finishing here takes this screen off the back stack, so Back from MainActivity
				// does not return to it.
				FindActivity.this.finish();
			}
		});
		((TextView)findViewById(R.id.middle_text)).setText("发现");
		// Must run before addJavascriptInterface below, which receives the handler field when it
		// is built; if this ran later, the interface would get the earlier value of that field.
		initHandler();
		mLoadingDialog = new LoadingDialog(this);
		webView = (WebView) findViewById(R.id.ad_webview_wv);
		linearLayout = (LinearLayout) findViewById(R.id.load_error);
		linearLayout.setOnClickListener(this);
		webView.getSettings().setJavaScriptEnabled(true); // 设置使用够执行JS脚本
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); // 设置允许JS弹窗
		// The network check below overwrites this, and the mode it sets is the one that applies.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.addJavascriptInterface(new JavaScriptInterface(FindActivity.this, webView, handler), "bxdd_android");
		webView.setWebViewClient(new webViewClient());
		webView.setWebChromeClient(new webChromeClient());
		webView.getSettings().setAllowFileAccess(true); // 设置允许访问文件数据
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// With no network, LOAD_CACHE_ELSE_NETWORK still shows pages cached on earlier visits;
		// otherwise LOAD_DEFAULT follows normal HTTP caching.
		if ("NONE".equals(NetWorkUtils.getNetWorkType(this))) {
			webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		} else {
			webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		}
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setAppCachePath(getCachePath(FindActivity.this));
		// 最多缓存5MB
		webView.getSettings().setAppCacheMaxSize(1024*1024*5);
		if (!TextUtils.isEmpty(link)) {
			webView.loadUrl(link);
		}
	}

	private static String getCachePath(Context context) {
		// getDir creates the private directory on first use, so the path exists before the WebView
		// writes its app cache there.
		return context.getDir("netCache", Context.MODE_PRIVATE).getAbsolutePath();
	}

	private void initHandler(){
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what){
					case 1000:
						// A message with a null obj is ignored; otherwise obj must be a
						// FindResponse or the cast throws, and its title and url are sent as
						// extras to WebViewActivity.
						if(null != msg.obj){
							FindResponse find = (FindResponse) msg.obj;
							Intent intent = new Intent(context,WebViewActivity.class);
							intent.putExtra("intent_isbackonce",true);
							intent.putExtra("intent_webview_title",find.title);
							intent.putExtra("intent_url",find.url);
							startActivity(intent);
						}
						break;
				}
			}
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.load_error:
			// The flag is cleared before the reload so that onPageFinished shows the WebView again
			// if this attempt succeeds.
			isError = false;
			webView.loadUrl(link);
			break;
		}
	}

	private class webViewClient extends WebViewClient {
		/**
		 * 重写此方法确保WebView不调用系统浏览器或其他浏览器
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link followed inside the page loads in this same WebView, and returning true
			// tells WebView that the load was handled.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			mLoadingDialog.show();
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			mLoadingDialog.dismiss(null);
			super.onReceivedError(view, errorCode, description, failingUrl);
			LogUtils.e(TAG, "loadErrorUrl = " + failingUrl);
			isError = true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			mLoadingDialog.dismiss(null);
			super.onPageFinished(view, url);
			LogUtils.i(TAG, "loadFinish():url------>" + url);
			if (isError) {
				webView.setVisibility(View.GONE);
				linearLayout.setVisibility(View.VISIBLE);
			} else {
				webView.setVisibility(View.VISIBLE);
				linearLayout.setVisibility(View.GONE);
			}
		}
	}

	private class webChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}
	}
}
