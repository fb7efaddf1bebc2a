/*
 * Shows a policy document, whose PDF URL arrives in the launching intent, as HTML in a WebView,
 * and lets the user email that policy. The PDF URL is hashed with MD5 to name a local HTML file.
 * If the file exists it is loaded through a content URI. Otherwise a server endpoint converts the
 * PDF, the returned HTML is downloaded to that path, and then it is loaded. Failures switch the
 * loading layout to its error state. mPolicyUrl and mBxgsid are read once in initData and are then
 * used by both the download path and the email path.
 */
package com.priralio.system.insurance;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.priralio.system.R;
import com.priralio.system.base.BaseActivity;
import com.priralio.system.base.BaseBean;
import com.priralio.system.cache.CacheManager;
import com.priralio.system.control.listener.DownloadCallback;
import com.priralio.system.http.MyProtocol;
import com.priralio.system.model.DataManager;
import com.priralio.system.utils.FileUtils;
import com.priralio.system.utils.JsonUtil;
import com.priralio.system.utils.MD5Utils;
import com.priralio.system.utils.SystemUtils;
import com.priralio.system.utils.ToastUtils;
import com.priralio.system.utils.Utils;
import com.priralio.system.view.utils.ClearableEditText;
import com.priralio.system.view.utils.DialogUtils;
import com.priralio.system.view.utils.EditDialogUtils;
import com.priralio.system.volley.tool.DESJsonObjectRequest;
import com.priralio.system.volley.tool.JsonObjectRequest;
import com.priralio.system.volley.tool.RequestListener;
import com.priralio.system.volley.tool.RequestManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PreviewPolicyActivity extends BaseActivity {
	private WebView mWebView;
	private LinearLayout mLoadingLayout;
	private ProgressBar mLoading;
	private ImageView mLoadingError;
	private TextView mLoadingText;
	/**
	 * Taken from the "bxgsid" intent extra and sent unchanged with the email request. It stays
	 * null if the extra is absent.
	 */
	private String mBxgsid;
	/**
	 * Replaced each time showEmailDialog inflates a new dialog view, so sendEmail reads the field
	 * of the most recent dialog and needs showEmailDialog to have run first.
	 */
	private ClearableEditText editSendEmail;
	/**
	 * The source PDF URL. It is also the cache key, because the local HTML file name is derived
	 * from its hash.
	 */
	private String mPolicyUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview_policy);
		setLeft(true, true, "保单浏览");
		// Registers this activity as the button's listener, so taps reach onClick below.
		setRight(R.drawable.fasong, this);
		enableSystemBarTint();
		
		mLoadingLayout = (LinearLayout) findViewById(R.id.load_layout);
		mLoading = (ProgressBar) findViewById(R.id.loading_img);
		mLoadingError = (ImageView) findViewById(R.id.single_image);
		mLoadingText = (TextView) findViewById(R.id.load_text);
		
		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// LOAD_CACHE_ELSE_NETWORK uses any cached copy, even a stale one, and goes to the network
		// only on a miss.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		mWebView.getSettings().setAppCacheEnabled(true);
		mWebView.getSettings().setAppCachePath(CacheManager.getCachePath(this.context));
		// 1024 * 1024 * 10 = 10,485,760 bytes for the app cache.
		mWebView.getSettings().setAppCacheMaxSize(1024 * 1024 * 10);
		mWebView.getSettings().setDatabaseEnabled(true);
		mWebView.getSettings().setDatabasePath(CacheManager.getCacheDatebasePath(this.context));
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // 自适应窗口
		mWebView.getSettings().setLoadWithOverviewMode(true); // 自适应屏幕
		mWebView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
		
		// Runs after the loading views are bound, because showError writes to them.
		this.initData();
	}

	private void initData() {
		Intent intent = this.getIntent();
		if (intent != null) {
			mPolicyUrl = intent.getStringExtra("policyUrl");
			mBxgsid = intent.getStringExtra("bxgsid");
		}
		// An empty or missing URL shows the error state. downloadPDF is still called but does
		// nothing, because it repeats the emptiness check.
		if (TextUtils.isEmpty(mPolicyUrl)) {
			this.showError();
		}
		this.downloadPDF();
	}

	private void downloadPDF() {
		if (!TextUtils.isEmpty(mPolicyUrl)) {
			// replace("pdf", "html") swaps every occurrence of "pdf", so "policy_<hash>.pdf"
			// becomes "policy_<hash>.html" provided the hash text itself contains no "pdf".
			String policyName = "policy_" + MD5Utils.MD5(mPolicyUrl) + ".pdf";
			String path = FileUtils.DOWNLOAD_BASE + "/policyHtml/" + policyName.replace("pdf", "html");
			File f = new File(path);
			// The existing file serves as the cache. The content URI is built from the same HTML
			// file name, so it must point at the file checked here.
			if (f.exists()) {
				mWebView.loadUrl("content://com.priralio.bxdd.localhtmlprovider/sdcard/bxdd/download/policyHtml/" + policyName.replace("pdf", "html"));
			}else{
				this.downloadPDFHtml(path, policyName);
			}
		}
	}

	/**
	 * savePath is where the download writes. fileName still ends in ".pdf" and is turned into the
	 * HTML name only when it is loaded.
	 */
	private void downloadPDFHtml(final String savePath, final String fileName) {
		HashMap<String, Object> hmap = new HashMap<String, Object>();
		hmap.put("pdfUrl", mPolicyUrl);
		
		DESJsonObjectRequest jsonObjectRequest = RequestManager.getJsonStringRequest("/index.php/FileConvert/pdfToHtml", hmap, new RequestListener<JSONObject>(){

			@Override
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				// A null response, or any status other than 1, skips the download and shows the
				// error state.
				if (response != null && JsonUtil.getInt(response, "status") == 1) {
					String htmlUrl = JsonUtil.getValue(response, "htmlUrl");
					// Second step: the HTML at htmlUrl is downloaded to savePath. Both outcomes
					// call DialogUtils.dismissDialog before they update the view.
					MyProtocol.asyncDownloadTask(htmlUrl, savePath, new DownloadCallback.DownloadListener() {

						@Override
						public void onSuccess(String filePath) {
							DialogUtils.dismissDialog();
							mWebView.loadUrl("content://com.priralio.bxdd.localhtmlprovider/sdcard/bxdd/download/policyHtml/"+fileName.replace("pdf", "html"));
						}

						@Override
						public void onFailed(String message) {
							DialogUtils.dismissDialog();
							showError();
						}

						@Override
						public void onLoading(long total, long current) {
							
						}
					});
				}else{
					showError();
				}
			}
			
			@Override
			public void onErrorResponse(VolleyError error) {
				super.onErrorResponse(error);
				showError();
			}
		});
		RequestManager.addRequest(context, jsonObjectRequest, "", "正在加载...");
	}

	/**
	 * Leaves the WebView untouched. It only shows the loading layout, with the spinner replaced by
	 * the error image and text.
	 */
	private void showError() {
		mLoadingLayout.setVisibility(View.VISIBLE);
		mLoading.setVisibility(View.GONE);
		mLoadingError.setVisibility(View.VISIBLE);
		mLoadingText.setText("加载失败");
	}

	@Override
	public void onClick(View v) {
		// Only the title-bar right image is handled. Any other click is ignored.
		if (v.getId() == R.id.right_img) {
			showEmailDialog();
		}
	}
	public void showEmailDialog() {
		View view = inflater.inflate(R.layout.layout_dialog_preview_card, null);
		editSendEmail = (ClearableEditText) view.findViewById(R.id.et_send_email);
		// Prefills the field with the stored user email and puts the cursor at its end.
		if (!TextUtils.isEmpty(DataManager.getUserInfo(context).Email)) {
			editSendEmail.setText(DataManager.getUserInfo(context).Email);
			editSendEmail.setSelection(editSendEmail.length());
		}
		EditDialogUtils.NewAlertCustomDialog(context, "提示", view, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes whenever sendEmail returns normally. That includes an invalid
				// address, because sendEmail then only shows a toast and returns.
				try {
					sendEmail();
					EditDialogUtils.dismissDialog();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}, true, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditDialogUtils.dismissDialog();
			}
		});
	}
	public void sendEmail() throws FileNotFoundException {
		String etEmail = editSendEmail.getText().toString();
		// An empty address and a malformed one both fall through to the toast, and no request is
		// made.
		if (!TextUtils.isEmpty(etEmail) && Utils.isEmail(etEmail)) {
			Map<String, Object> hmap = RequestManager.generalizeBaseParams(context);
			hmap.put("email", etEmail);
			hmap.put("bxgsid", mBxgsid);
			hmap.put("url", mPolicyUrl);
			JsonObjectRequest<BaseBean> multiRequest = RequestManager.getJsonRequest(
					"http://www.policy-service.example/policy/policyEmail", BaseBean.class, hmap,
					new RequestListener<BaseBean>() {

						@Override
						public void onResponse(BaseBean response) {
							super.onResponse(response);
							// SystemUtils.dealResponse decides success. The confirmation dialog
							// appears only when it returns true.
							boolean isSucess = SystemUtils.dealResponse(context, "http://www.policy-service.example/policy/policyEmail", response, -1);
							if (isSucess) {
								showCertainDialog();
							}
						}

						@Override
						public void onErrorResponse(VolleyError error) {
							super.onErrorResponse(error);
							ToastUtils.show(context, "发送失败");
						}
					});
			RequestManager
					.addRequest(context, multiRequest, "", "正在发送，请稍后...");
		} else {
			ToastUtils.show(context, "请输入正确的邮箱地址");
		}

	}
	private void showCertainDialog() {
		View insurance = inflater.inflate(
				R.layout.vertical_muti_text, null);
		TextView tv1 = (TextView) insurance.findViewById(R.id.tv1);
		TextView tv2 = (TextView) insurance.findViewById(R.id.tv2);
		// Only tv1 of the two-line layout is used.
		tv2.setVisibility(View.GONE);
		tv1.setText("邮件已发送,若未收到请查看垃\n圾箱或检查邮箱地址是否正确");
		EditDialogUtils.showDialog(context, "提示", insurance,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						EditDialogUtils.dismissDialog();
					}
				}, true, false, false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Hides the WebView, removes its children and then destroys it. The null check covers the
		// case where the view was never bound.
		if (mWebView != null) {
			mWebView.setVisibility(View.GONE);
			mWebView.removeAllViews();
			mWebView.destroy();
		}
	}
}
