/*
 * Shows a policy's detail page in a WebView loaded from a URL looked up by the key policyDetail.
 * It exposes a JavaScript bridge through which the page pulls the local policy record and company
 * contact data and starts company actions. The insurance id comes from the host activity's intent
 * extra InsuranceId and is shared by onInitViews and the bridge's getPolicyData. Each bridge
 * method parses a JSON string, posts its work to the WebView's thread and answers by loading a
 * javascript: URL that calls a page-supplied callback with a single-quoted JSON argument.
 */
package com.priralio.system.insurance;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.priralio.system.R;
import com.priralio.system.base.BaseFragment;
import com.priralio.system.base.BaseWebViewClient;
import com.priralio.system.bean.InsuranceBean;
import com.priralio.system.corepage.core.CoreSwitchBean;
import com.priralio.system.data.Policy;
import com.priralio.system.data.StartUpDataManager;
import com.priralio.system.model.DataManager;
import com.priralio.system.model.JavaScriptInterface;
import com.priralio.system.tools.InsuranceNetworkQueryActivity;
import com.priralio.system.utils.AndroidUtils;
import com.priralio.system.utils.Utils;
import com.priralio.system.utils.WindowUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ElectriDetailFragment extends BaseFragment{
	private WebView mWebView;
	private LayoutInflater mInflater;
	private LinearLayout mMain;
	private String mInsuranceId;
	private String cName;
	private Context context;
	private InsuranceBean mInsuranceBean;
	
	@Override
	public View setContentView(LayoutInflater inflater) {
		// The context is cached here for the alert dialog, the layout listener and the intent that
		// are built later.
		context=getActivity();
		return inflater.inflate(R.layout.electric_detail_fragment, null);
	}

	@Override
	public void onInitViews() {
		mWebView = (WebView) findViewById(R.id.insurance_detail_webview);
		mMain = (LinearLayout) findViewById(R.id.insurancedetail_main);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mWebView.getSettings().setAllowFileAccess(true);
		String userAgent = mWebView.getSettings().getUserAgentString();
		// Appends " bxdd/<app version>" to the default user agent; the leading space keeps it a
		// separate token.
		userAgent += " bxdd/"+AndroidUtils.getVersion(getActivity());
		mWebView.getSettings().setUserAgentString(userAgent);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		MyJavaScriptInterface jsInterface = new MyJavaScriptInterface(getActivity(), mWebView);
		// Page scripts reach the bridge's @JavascriptInterface methods through this name, for
		// example bxdd_android.getPolicyData(json).
		mWebView.addJavascriptInterface(jsInterface, "bxdd_android");
		mWebView.setWebViewClient(new BaseWebViewClient());
		
		mWebView.setWebChromeClient(new WebChromeClient(){

			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("提示");
				builder.setMessage(message);
				builder.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								result.confirm();
							}
						});
				builder.setCancelable(false);
				builder.create();
				builder.show();
				return true;
			}
			
		});
		
		// Runs once after the first layout: it sets the WebView to the application's stored window
		// width and full parent height, then removes itself so later layouts do not reapply it.
		mWebView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					public void onGlobalLayout() {
						int buttonHeight = WindowUtils.dip2px(context, 48);
						int deltaHeight = WindowUtils.dip2px(context, 100);
						int statusHeight=WindowUtils.getStatusBarHeight(getActivity());
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(application.windowWidth, ViewGroup.LayoutParams.MATCH_PARENT);
						mWebView.setLayoutParams(lp);
						mWebView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}
				});

		// Read before the query below and reused by getPolicyData; a missing extra gives null.
		mInsuranceId = getActivity().getIntent().getStringExtra("InsuranceId");
		String detailUrl = StartUpDataManager.getInstance().getHtmlUrl("policyDetail");
		mWebView.loadUrl(detailUrl);
		mInsuranceBean = new InsuranceBean(new Policy().query(new String[]{"id"},new Object[]{mInsuranceId}));
		
	}

	@Override
	public void onInitListener() {
	}

	@Override
	public void onInitData() {
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){

		}
	}

	private class MyJavaScriptInterface extends JavaScriptInterface {
		public MyJavaScriptInterface(Activity activity, WebView webView) {
			super(activity, webView, new Handler());
		}

		@JavascriptInterface
		public void getPolicyData(final String params) {
			// Bridge methods are called on a WebView background thread, so the work is posted to
			// the WebView's own thread before it touches the view.
			mWebView.post(new Runnable() {
				@Override
				public void run() {
					try {
						JSONObject json = new JSONObject(params);
						// getString throws JSONException when callback is absent; the reply is
						// then skipped and only the stack trace is printed.
						String callback = json.getString("callback");

						Policy policy = new Policy();
						JSONObject jsonFormList = policy.query(new String[]{"id"},new Object[]{mInsuranceId});
						// Example: callback onData with query result R produces
						// javascript:onData('{"data":R}'). The JSON passes through
						// Utils.moveSingleQuotes first because it is embedded inside single
						// quotes.
						String js = String.format("javascript:%s('%s')",callback, Utils.moveSingleQuotes(new JSONObject().put("data", jsonFormList).toString()));
						mWebView.loadUrl(js);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
		
		@JavascriptInterface
		public void companyOperation(final String params) {
			mWebView.post(new Runnable() {
				@Override
				public void run() {
					try {
						JSONObject json = new JSONObject(params);
						String cName = json.getString("name");
						int opType = json.getInt("type");
						// Type 1 opens the URL from getBase(name, 2) in the switcher, or does
						// nothing when that URL is empty. Type 2 starts the network query activity
						// with getBase(name, 3) as placeName. Any other type does nothing.
						if(opType==1){
							String url = DataManager.getBase(cName, 2);
							if(!TextUtils.isEmpty(url)){
								CoreSwitchBean bean = DataManager.createWebCoreSwitchBean("InsuranceWebHomePage", url, DataManager.getBase(cName, 3));
								getSwitcher().startActivity(bean);
							}
						}else if(opType==2){
							Intent intent=new Intent(context,InsuranceNetworkQueryActivity.class);
							intent.putExtra("placeName", DataManager.getBase(cName, 3));
							startActivity(intent);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
		
		@JavascriptInterface
		public void getCompanyInfo(final String params) {
			mWebView.post(new Runnable() {
				@Override
				public void run() {
					try {
						JSONObject json = new JSONObject(params);
						String cName = json.getString("name");
						String callback = json.getString("callback");
						// Fields 1 and 2 of the company's base data are sent back under the keys
						// tel and url, and the reply has the same javascript: shape as
						// getPolicyData.
						String tel = DataManager.getBase(cName, 1);
						String url = DataManager.getBase(cName, 2);
						Map<String, String> map = new HashMap<String, String>();
						map.put("tel", tel);
						map.put("url", url);
						String js = String.format(
								"javascript:%s('%s')", callback,
								Utils.moveSingleQuotes(new JSONObject(map)
										.toString()));
						mWebView.loadUrl(js);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
		
	}
}
