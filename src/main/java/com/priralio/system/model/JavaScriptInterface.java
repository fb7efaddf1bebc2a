/*
 * Connects JavaScript running in a WebView to native behaviour of the hosting Activity. Most
 * bridge methods take a JSON string, post the work to the WebView's thread, and then do one of
 * four things: open a native or web screen, store login data in shared preferences, forward the
 * raw data to the owner's Handler as an MSG_JS_* message, or answer the page by loading a
 * "javascript:callback('json')" URL. Callback names supplied by the page are kept in loginCallback
 * or in the static mEvents map, which is keyed by Activity. Two broadcast receivers are registered
 * only on demand, and onDestroy must be called to unregister them and drop this Activity's events.
 */
package com.priralio.system.model;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.android.volley.VolleyError;
import com.priralio.system.accumulation.AddOrSearchAccumulationActivity;
import com.priralio.system.application.BXDDApplication;
import com.priralio.system.base.BaseActivity;
import com.priralio.system.base.BaseOperateActivity;
import com.priralio.system.base.BaseWebViewFragment;
import com.priralio.system.bean.UserInfoRequest;
import com.priralio.system.control.listener.JSUmengInterface;
import com.priralio.system.control.listener.RequestCallback;
import com.priralio.system.corepage.core.CoreSwitchBean;
import com.priralio.system.data.Fund;
import com.priralio.system.data.Policy;
import com.priralio.system.insurance.AddInsurancePaperActivity;
import com.priralio.system.insurance.ScheduleCenterActivity;
import com.priralio.system.medical.AddOrSearchMedicalActivity;
import com.priralio.system.okhttp.OKHttpManager;
import com.priralio.system.receiver.AsyncService;
import com.priralio.system.utils.AndroidUtils;
import com.priralio.system.utils.Base64Util;
import com.priralio.system.utils.ClickStatisticsUtils;
import com.priralio.system.utils.Constants;
import com.priralio.system.utils.DES3Utils;
import com.priralio.system.utils.JpushUtils;
import com.priralio.system.utils.JsonUtil;
import com.priralio.system.utils.LogUtils;
import com.priralio.system.utils.SharePreferenceUtils;
import com.priralio.system.utils.SystemUtils;
import com.priralio.system.utils.ToastUtils;
import com.priralio.system.utils.Utils;
import com.priralio.system.view.utils.DialogUtils;
import com.priralio.system.volley.tool.DESJsonObjectRequest;
import com.priralio.system.volley.tool.DataGetor;
import com.priralio.system.volley.tool.RequestListener;
import com.priralio.system.volley.tool.RequestManager;
import com.priralio.system.volley.tool.UpdateRequest;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.soexample.shareutils.UmengShareHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance is bound to a single Activity and WebView; all callbacks it fires go back into that
 * same WebView.
 */
public class JavaScriptInterface {

	/**
	 * Receives MSG_JS_* messages for work the owning screen performs; it stays null with the
	 * two-argument constructor, so the methods that use it directly need the three-argument
	 * constructor.
	 */
	private Handler mHandler;

	private WebView mWebView;

	/**
	 * Cast to BaseActivity for page switching, and used as the key into mEvents, so each Activity
	 * has its own set of event callbacks.
	 */
	private Activity mContext;
	private static final String TAG = "BXDD/JavaScriptInterface";
	/**
	 * Sentinel returned by getPackageNameFromPlatform instead of a package name for the platforms
	 * "weibo" and "all".
	 */
	public static final String APP_DO_NOT_NEED_CHECK = "do not need check";

	/**
	 * Set by addLoginListener and cleared by removeLoginListener; at most one login receiver is
	 * registered per instance at a time.
	 */
	private LoginReceiver mReceiver;
	/**
	 * Name of the page function that LoginReceiver calls once a login broadcast arrives.
	 */
	private String loginCallback;

	public JavaScriptInterface(Activity activity, WebView webView,
			Handler handler) {
		this.mHandler = handler;
		this.mWebView = webView;
		mContext = activity;
	}

	/**
	 * Leaves mHandler null, so only the methods that do not touch the Handler can be used with
	 * this instance.
	 */
	public JavaScriptInterface(Activity activity, WebView webView) {
		mWebView = webView;
		mContext = activity;
	}

	/**
	 * @interface: getDetail
	 * @description: 详情页面(往一级页面里)
	 * @parameter: {"title":"xxxx", "url": "xxx"}
	 **/
	@JavascriptInterface
	public void getDetail(final String data) {

		// Bridge methods are invoked on a WebView background thread, so UI work and page switching
		// are posted onto the WebView's own thread.
		mWebView.post(new Runnable() {

			@Override
			public void run() {
				// An empty payload is ignored silently and no page is opened.
				if (!TextUtils.isEmpty(data)) {

					try {
						// getString throws when "title" or "url" is missing; the exception is only
						// logged and no page opens.
						JSONObject jsonObject = new JSONObject(data);
						FindResponse find = new FindResponse();
						find.title = jsonObject.getString("title");
						find.url = jsonObject.getString("url");
						CoreSwitchBean coreSwitchBean = DataManager
								.createWebCoreSwitchBean("GetDetailPage", find.url,
										find.title);
						((BaseActivity) mContext).startActivity(coreSwitchBean);
					} catch (JSONException e) {
						Log.e(getClass().getCanonicalName(), e.toString());
					}
				}
			}
		});
	}
	/**
	 * @interface: updateSkey
	 * @description: 把解码后的skey保存下来
	 **/
	@JavascriptInterface
	public void updateSkey(final String skey){

		mWebView.post(new Runnable() {

			@Override
			public void run() {
				// When decoding yields an empty result, the previously stored skey is left as it
				// was.
				String skeyS = AndroidUtils.decodeString(skey);

				if(!TextUtils.isEmpty(skeyS)){

					// Overwrites the session key that addAccumulation, getLoginUserInfo and
					// LoginReceiver read back later.
					SharePreferenceUtils.keepContent(mContext, "user_skey",
							skeyS);}
			}
		});
	}
	@JavascriptInterface
	public void share(final String data) {

		mWebView.post(new Runnable() {

			@Override
			public void run() {
				try {
					// Any missing field aborts the share before the page callback can ever be
					// called.
					parseJson2Share(data);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 解析json成分享的数据
	 * 
	 * @param data
	 * @throws JSONException
	 */
	private void parseJson2Share(String data) throws JSONException {
		JSONObject json = new JSONObject(data);
		String platform = json.getString("platform");
		final String title = json.getString("title");
		final String content = json.getString("content");
		String imageBase64 = json.getString("image");
		final String url = json.getString("url");
		final String callback = json.getString("callback");
		// The "image" field holds Base64 text; it is decoded to bytes here and turned into a
		// Bitmap below.
		byte[] bs = Base64.decode(imageBase64, Base64.DEFAULT);
		BaseActivity activity = (BaseActivity) mContext;
		// Prefers the Activity itself as the share host, then its top fragment; if neither
		// implements JSUmengInterface, nothing is shared and no callback fires.
		Object topFragment = mContext instanceof JSUmengInterface ? mContext : activity.getTopFragment();
		if (topFragment instanceof JSUmengInterface) {
			JSUmengInterface iUmengShare = (JSUmengInterface) topFragment;
			UmengShareHelper mUShareHelper = iUmengShare.getShareHelper();
			mUShareHelper.share(platform, title, content,
					BitmapFactory.decodeByteArray(bs, 0, bs.length), url,
					new UmengShareHelper.OnShareStateListener() {

						@Override
						public void onShareState(SHARE_MEDIA medica,
								boolean isSuccessed) {
							// The page receives 1 for success and 0 otherwise; for example,
							// callback "onShared" with success becomes "javascript:onShared(1)".
							int success = 0;
							if (isSuccessed) {
								success = 1;
							}
							String script = String.format("javascript:%s(%s)",
									callback, success);
							mWebView.loadUrl(script);
						}
					});
		}

	}

	/**
	 * @interface: checkAvailable
	 * @description: 检查客户端 第三方 App 是否存在，存在返回 1，不存在返回 0
	 * @parameter: {"platform":"qq|weibo|wechat|wechatTimeline|qzone|all", "callback":"xxx"}
	 **/
	@JavascriptInterface
	public void checkAvailable(final String data) {

		mWebView.post(new Runnable() {

			@Override
			public void run() {
				try {
					parseJson2Check(data);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 解析json成检查app的数据
	 * 
	 * @param data
	 * @throws JSONException
	 */
	private void parseJson2Check(String data) throws JSONException {
		JSONObject json = new JSONObject(data);
		String platform = json.getString("platform");
		String callback = json.getString("callback");
		// An unknown platform maps to a null package name, which is passed on to
		// Utils.checkAppAvailable unchanged.
		boolean checkAppAvailable = Utils.checkAppAvailable(mContext,
				getPackageNameFromPlatform(platform));
		int check = 0;
		if (checkAppAvailable) {
			check = 1;
		}
		// The result is passed as an unquoted number, e.g. "javascript:cb(0)" when the app is
		// absent.
		mWebView.loadUrl(String.format("javascript:%s(%s)", callback, check));
	}

	/**
	 * @method: getPackageNameFromPlatform
	 * @description: 根据平台名获取需要检查的应用包名
	 * @param platform
	 * @return
	 **/
	private String getPackageNameFromPlatform(String platform) {
		// Stays null for any platform string not listed below.
		String pkgName = null;

		if ("qq".equals(platform)) {
			pkgName = "com.tencent.mobileqq";
		} else if ("weibo".equals(platform)) {
			pkgName = APP_DO_NOT_NEED_CHECK;
		} else if ("wechat".equals(platform)) {
			// "wechat" and "wechatTimeline" map to the same package, because both share through
			// one installed app.
			pkgName = "com.tencent.mm";
		} else if ("wechatTimeline".equals(platform)) {
			pkgName = "com.tencent.mm";
		} else if ("qzone".equals(platform)) {
			pkgName = "com.qzone";
		} else if ("all".equals(platform)) {
			pkgName = APP_DO_NOT_NEED_CHECK;
		}
		return pkgName;

	}

	/**
	 * 获取验证码
	 * 
	 * @param data
	 */
	@JavascriptInterface
	public void getVerifyImage(final String data) {
		mWebView.post(new Runnable() {

			@Override
			public void run() {
				// The raw JSON is forwarded as the message object, and the Handler is responsible
				// for parsing it.
				mHandler.sendMessage(mHandler.obtainMessage(
						Constants.MSG_JS_GETVERIFYCODE, data));
			}
		});

	}

	// 打开查询页面
	@JavascriptInterface
	public void openQueryPage() {
		mWebView.post(new Runnable() {

			@Override
			public void run() {
				mHandler.sendEmptyMessage(Constants.MSG_JS_OPENQUERYAPGE);
			}
		});

	}

	// 打开附近页面
	@JavascriptInterface
	public void openNearbyPage() {
		mWebView.post(new Runnable() {

			@Override
			public void run() {
				mHandler.sendEmptyMessage(Constants.MSG_JS_OPENNEARBY);
			}
		});

	}

	// 把callback交给Handler处理
	@JavascriptInterface
	public void getName(final String data) {

		mWebView.post(new Runnable() {

			@Override
			public void run() {
				try {
					// A missing "callback" key throws, and an empty one is skipped, so the Handler
					// only ever receives a non-empty callback name.
					JSONObject obj = new JSONObject(data);
					String callBack = obj.getString("callback");

					if (!TextUtils.isEmpty(callBack)) {
						mHandler.sendMessage(mHandler.obtainMessage(Constants.MSG_JS_GETNAME,
										callBack));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	// 添加公积金
	@JavascriptInterface
	public void addFund(final String data) {

		mWebView.post(new Runnable() {
			@Override
			public void run() {

				LogUtils.d(TAG, "添加公积金请求的参数 ======》" + data);
				try {
					// Expects {"params":..., "callback":...}; both keys are required or the
					// request is never sent.
					JSONObject resultJson = new JSONObject(data);

					// Android's getString also accepts a nested object and returns its JSON text,
					// which is parsed back into an object below.
					String params = resultJson.getString("params");
					String mAddFundCallBack = resultJson.getString("callback");

					JSONObject paramsJson = new JSONObject(params);
					// Copies every key of params into a flat map; addAccumulation then adds the
					// session fields, and these overwrite page values that use the same keys.
					Iterator<String> iterator = paramsJson.keys();
					Map<String, Object> paramsMap = new HashMap<>();

					while (iterator.hasNext()) {
						String key = iterator.next();
						paramsMap.put(key, paramsJson.get(key));
					}
					addAccumulation(paramsMap, mAddFundCallBack);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}
	/**
	 * @method: addAccumulation
	 * @description: 上传公积金，客户填写 数据
	 * @param paramsMap
	 * @param callback
	 **/
	private void addAccumulation(Map<String, Object> paramsMap, final String callback) {
		// Uid, sKey and cKey identify the session to the /fund/add endpoint; a missing uid is sent
		// as 0.
		paramsMap.put("Uid",
				SharePreferenceUtils.readInt(mContext, "user_uid", 0));
		paramsMap.put("sKey",
				SharePreferenceUtils.readString(mContext, "user_skey"));
		paramsMap.put("cKey", "5ZC05Yas");
		// Default city used whenever the owner is not a BaseOperateActivity.
		String currentCity = "上海";

		if (mContext instanceof BaseOperateActivity) {
			currentCity = ((BaseOperateActivity) mContext)
					.getCurrentCity();
		}

		paramsMap.put("City", currentCity);

		// The request carries the locally stored fund data version as "Version".
		int F_Version = UserDataManager.getUserDataVersion(mContext).getF_version();

		paramsMap.put("Version", F_Version);
		DESJsonObjectRequest addAccumulationRequest = RequestManager
				.getJsonStringRequest("/fund/add",
						paramsMap, new RequestListener<JSONObject>() {

					@Override
					public void onResponse(JSONObject s) {
						super.onResponse(s);
						// Only a response accepted by SystemUtils.dealResponse is saved locally
						// and reported to the Handler; the page callback below runs in either
						// case.
						if (SystemUtils.dealResponse(mContext, null,
								s, 3)) {

							JSONObject data = JsonUtil.getObject(s, "data");

							new Fund().add(data, true);

							if (mHandler != null) {
                                // The Handler receives {"id":Gid,"account":AccountName}; if either
                                // put fails, the partly filled object is sent anyway.
                                JSONObject id = new JSONObject();
                                try {
                                    id.put("id", JsonUtil.getInt(data, "Gid"));
                                    id.put("account",JsonUtil.getValue(data, "AccountName"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                mHandler.sendMessage(mHandler.obtainMessage(
										Constants.MSG_JS_ADDFUN_SUCCESS,
										id.toString()));
                            }
						}

						// The page gets the top-level "status" together with data.url (passed as
						// "image") and data.cid, read with the http package's JsonUtil.
						addFundCallback(callback, com.priralio.system.http.JsonUtil.getValue(s, "status"),
								com.priralio.system.http.JsonUtil.getValue(s, "data", "url"), com.priralio.system.http.JsonUtil.getValue(s, "data", "cid"));
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						super.onErrorResponse(error);
						// A null status makes addFundCallback report {"status":-1}.
						addFundCallback(callback, null, "", "");
					}
				});

		// Queues the request with a null tag argument and an empty string as the third argument.
		RequestManager.addRequest(null, addAccumulationRequest, "");
	}

	/**
	 * Does nothing when callback is empty; otherwise it builds a JSON reply and loads it on the
	 * WebView's thread.
	 */
	private void addFundCallback(final String callback, final Object status, final Object image, final Object cid) {
		if (!TextUtils.isEmpty(callback)) {

			mWebView.post(new Runnable() {
				@Override
				public void run() {
					Map<String, Object> callbackMap = new HashMap<>();
					// Network error gives {"status":-1}; a response gives
					// {"status":s,"image":url,"cid":c}, e.g. {"status":1,"image":"","cid":"7"}.
					if(status == null) {
						callbackMap.put("status", -1);
					} else {
						callbackMap.put("status", status);
						callbackMap.put("image", image);
						callbackMap.put("cid", cid);
					}
					JSONObject resultJson = new JSONObject(callbackMap);
					String script = String.format("javascript:%s('%s')",
							callback, resultJson.toString());
					mWebView.loadUrl(script);
				}
			});
		}
	}


	// 查询公积金
	@JavascriptInterface
	public void queryFund(final String data) {
		mWebView.post(new Runnable() {
			@Override
			public void run() {
				LogUtils.d(TAG, "查询公积金请求的参数 ======》" + data);
				mHandler.sendMessage(mHandler
						.obtainMessage(
								Constants.MSG_JS_QUERYFUND,
								data));
			}
		});

	}

	// 关闭页面并返回
	@JavascriptInterface
	public void closePage() {

		mWebView.post(new Runnable() {

			@Override
			public void run() {
				// Finishes the whole hosting Activity, not just a fragment inside it; the String
				// overload below ignores its argument.
				Activity activity = mContext;
				LogUtils.d("closePage>>>", activity.getClass().getName());
				activity.finish();
			}
		});

	}

	// 关闭页面并返回
	@JavascriptInterface
	public void closePage(final String data) {
		mWebView.post(new Runnable() {

			@Override
			public void run() {
				Activity activity = mContext;
				LogUtils.d("closePage>>>", activity.getClass().getName());
				activity.finish();
			}
		});

	}

	// 关闭多个页面并返回
	@JavascriptInterface
	public void closePages(final String data) {
		// data 为要关闭的页面数量
		mWebView.post(new Runnable() {

			@Override
			public void run() {
				BXDDApplication application = ((BXDDApplication) mContext
						.getApplication());
				// data is the number of pages to close; it is read as an int through
				// Utils.String2Int.
				int target = Utils.String2Int(data);
				// Acts only when 0 < target < list size, so at least one Activity always stays
				// open; with 4 tracked activities, "2" closes the top two, while "4" closes none.
				if (target > 0 && target < application.getActivityList().size()) {
					while (target > 0) {
						// Each pass takes the newest Activity, removes it from the application's
						// list, then finishes it.
						Activity activity = application.getActivityList().get(
								application.getActivityList().size() - 1);
						application.getActivityList().remove(
								application.getActivityList().size() - 1);
						activity.finish();
						target--;
					}
				}

			}
		});

	}

	/**
	 * Loading dialog opened by showAnimation; it is replaced on every call and dismissed by
	 * hideAnimation.
	 */
	private Dialog mLoadingDialog;


	/**
	 * @interface: showAnimation
	 * @description: 显示加载动画 {"content":"xxxx"}
	 **/
	@JavascriptInterface
	public void showAnimation(final String data) {

		mWebView.post(new Runnable() {

			@Override
			public void run() {
				// A missing or unparsable "content" leaves it empty, so the default loading dialog
				// is shown.
				String content = "";
				try {
					JSONObject json = new JSONObject(data);
					content = json.getString("content");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// 首先注销动画弹窗
				DialogUtils.dismissDialog(mLoadingDialog);
				if (TextUtils.isEmpty(content)) {
					mLoadingDialog = DialogUtils.showLoadingDialog(mContext);
				} else {
					mLoadingDialog = DialogUtils.showLoadingDialog(mContext,
							content);
				}
			}
		});

	}

	/**
	 * @interface: hideAnimation
	 * @description: 去掉动画
	 **/
	@JavascriptInterface
	public void hideAnimation() {
		mWebView.post(new Runnable() {

			@Override
			public void run() {
				DialogUtils.dismissDialog(mLoadingDialog);
			}
		});

	}

	/**
	 * @interface: showMessage
	 * @description: 提示信息 {"content":"xxx" }
	 **/
	@JavascriptInterface
	public void showMessage(final String data) {
		// Posted through mHandler rather than the WebView, so this method also requires the
		// three-argument constructor.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				try {
					JSONObject json = new JSONObject(data);
					String content = json.getString("content");
					ToastUtils.show(mContext, content);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	// 添加医保卡
	@JavascriptInterface
	public void addMedical(final String data) {
		// Posts to the Handler and then sends the message from there, so the Handler sees
		// MSG_JS_ADDMEDICAL one loop turn later.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				LogUtils.d(TAG, "添加医保卡请求的参数 ======》" + data);
				mHandler.sendMessage(mHandler
						.obtainMessage(
								Constants.MSG_JS_ADDMEDICAL,
								data));
			}
		});

	}

	// 查询医保卡
	@JavascriptInterface
	public void queryMedical(final String data) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				mHandler.sendMessage(mHandler
						.obtainMessage(
								Constants.MSG_JS_QUERYMEDICAL,
								data));
			}
		});

	}

	/**
	 * @interface: openLoginPage
	 * @description: 打开登陆界面
	 **/
	@JavascriptInterface
	public void openLoginPage() {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				mHandler.sendEmptyMessage(Constants.MSG_JS_OPENLOGINPAGE);
			}
		});
	}

	/**
	 * @interface: openH5Page
	 * @description: 打开本地的H5页面 {pageType :1为包页面（singleCard），2为下载更新的H5页面（fundRegist）} ,
	 *               {"name":"", } , "type":"b6_2"{pageType为2时填写}
	 *               , {"title":"页面标题"}
	 **/
	@JavascriptInterface
	public void openH5Page(final String data) {
		mWebView.post(new Runnable() {

			@Override
			public void run() {
				try {
					JSONObject json = new JSONObject(data);
					// "pageType", "name" and "title" are required; any other pageType value is
					// ignored.
					int pageType = json.getInt("pageType");
					final String name = json.getString("name");
					final String title = json.getString("title");
					// Type 2 downloads the page first through AsyncService and opens it from its
					// local path once the download succeeds.
					if (pageType == 2) {
						final String type = json.getString("type");
						AsyncService.downloadHtml(mContext, name, type,
								new AsyncService.Listener() {

									@Override
									public void success(String filePath) {
										// The success path is re-posted to the WebView before it
										// dismisses the loading dialog and starts the page.
										mWebView.post(new Runnable() {

											@Override
											public void run() {
												// Uses the no-argument dismissDialog, which is
												// separate from mLoadingDialog, to close the dialog
												// opened in showLoading.
												DialogUtils.dismissDialog();
												String htmlPath = LocalManager
														.getHtmlPath(type, name);
												startWebView(htmlPath, title,
														getPageName(type,
																2));
											}
										});
									}

									@Override
									public void failed(int errorCode) {
										DialogUtils.dismissDialog();
										ToastUtils.show(mContext,
												"获取数据失败");
									}

									@Override
									public void showLoading() {
										mWebView.post(new Runnable() {

											@Override
											public void run() {
												DialogUtils
														.showLoadingDialog(mContext);
											}
										});

									}
								});
					} else if (pageType == 1) {
						// Type 1 opens a packaged page directly from a URL built by DataManager.
						String startCheckPackageUrl = DataManager
								.getStartCheckPackageUrl(mContext, name);
						startWebView(startCheckPackageUrl, title,
								getPageName(name,
										1));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * 打开网页页面
	 *
	 * @param mName 页面地址
	 * @param title
	 * @param pageName
	 */
	private void startWebView(String mName, String title, String pageName) {
		CoreSwitchBean createWebCoreSwitchBean = DataManager
				.createWebCoreSwitchBean(pageName, mName, title);
		((BaseActivity) mContext).startActivity(createWebCoreSwitchBean);
	}

	/**
	 * Maps a page to a name: pageType 1 with "singleCard" in type gives "cardPage", pageType 2
	 * with "fundRegist" gives "FundRegisterPage", and anything else gives "unknownPage".
	 * openH5Page passes name for type 1 and type for type 2.
	 */
	private String getPageName(String type, int pageType) {

		String pageName = "unknownPage";

		if (pageType == 1) {
			if (type.contains("singleCard")) {
				pageName = "cardPage";
			}
		} else {
			if (type.contains("fundRegist")) {
				pageName = "FundRegisterPage";
			}
		}
		return pageName;
	}

	/**
	 * @interface: updateCard
	 * @description: 卡包的更新
	 **/
	@JavascriptInterface
	public void updateCard(final int version) {
		mWebView.post(new Runnable() {

			@Override
			public void run() {
				// Passes the page's version straight through to the card update, together with a
				// fixed true flag.
				UpdateRequest.updateCard(mContext, version, true);
			}
		});
	}

	/**
	 * @interface: updatePolicy
	 * @description: 政策的更新
	 **/
	@JavascriptInterface
	public void updatePolicy(final String data) {
		mWebView.post(new Runnable() {

			@Override
			public void run() {
				// The version arrives as a string and is converted with Utils.String2Int before
				// the policy check.
				new Policy().checkVersion(Utils.String2Int(data));
			}
		});
	}

	/**
	 * @interface: showDialog
	 * @description: 弹出对话框，参数交给Handler处理
	 **/
	@JavascriptInterface
	public void showDialog(final String data) {
		mWebView.post(new Runnable() {

			@Override
			public void run() {
				mHandler.sendMessage(mHandler.obtainMessage(
						Constants.MSG_JS_SHOW_DIALOG, data));
			}
		});
	}

	/**
	 * @interface: getLoginUserInfo
	 * @description: 获取用户登录信息，未登录时返回空串
	 **/
	@JavascriptInterface
	public void getLoginUserInfo(final String callback) {
		mWebView.post(new Runnable() {

			@Override
			public void run() {
				// When the user is not logged in, the callback receives an empty string:
				// "javascript:cb('')".
				boolean isLogin = ((BXDDApplication) mContext
						.getApplication()).isLogin;
				String content = "";
				if (isLogin) {
					Map<String, Object> map = new HashMap<>();
					map.put("uid",
							SharePreferenceUtils.readInt(mContext, "user_uid", 0));
					UserInfoRequest.UserInfo userInfo = DataManager.getUserInfo(mContext);
					map.put("name", userInfo.CName);
					map.put("idcard", userInfo.IDCard);
					map.put("phone", userInfo.Mobile);
					map.put("email", userInfo.Email);
					map.put("birthday", userInfo.BirthDate);
					map.put("sex", userInfo.Sexy);
					map.put("headImage", userInfo.HeadImg);
					// "info" contains userName, uid and skey as JSON, DES3-encrypted and then
					// Base64-encoded; this is the same form that login() decodes.
					Map<String, String> desMap = new HashMap<>();
					desMap.put("userName", userInfo.CName);
					desMap.put("uid",
							SharePreferenceUtils.readInt(mContext, "user_uid", 0) + "");
					desMap.put("skey",
							SharePreferenceUtils.readString(mContext, "user_skey"));
					map.put("info", Base64Util.encode(DES3Utils
							.encryptMode(new JSONObject(desMap).toString()
									.getBytes())));

					JSONObject result = new JSONObject(map);
					content = result.toString();
				}
				// The JSON sits inside a single-quoted JS string literal, so it passes through
				// Utils.moveSingleQuotes first.
				String script = String.format("javascript:%s('%s')", callback,
						Utils.moveSingleQuotes(content));
				mWebView.loadUrl(script);

			}
		});
	}

	/**
	 * @interface: login
	 * @description: 登录 参数为Base64编码的DES3密文（解密失败时按明文处理），
	 *               内容为 {"userName":"xxxx","uid":"xxxx","skey":"xxx"}
	 **/
	@JavascriptInterface
	public void login(final String desJsonString) {
		mWebView.post(new Runnable() {

			@Override
			public void run() {
				if (!TextUtils.isEmpty(desJsonString)) {

					try {
						// Tries Base64 and then DES3; if either step returns null, the original
						// string is parsed as plain JSON instead.
						String s = desJsonString;
						byte[] resultBytes = Base64Util.decode(s);
						if (resultBytes != null) {
							byte[] desBytes = DES3Utils
									.decryptMode(resultBytes);
							if (desBytes != null) {
								s = new String(desBytes);
							}
						}

						JSONObject jsonObject = new JSONObject(s);

						// getInt also accepts a numeric string such as "42". If a later field is
						// missing, the values already written stay stored, but isLogin is not set.
						SharePreferenceUtils.keepContent(
								mContext,
								"user_uid",
								jsonObject.getInt("uid"));
						SharePreferenceUtils.keepContent(
								mContext,
								"user_name",
								jsonObject.getString("userName"));
						SharePreferenceUtils.keepContent(
								mContext,
								"user_skey",
								jsonObject.getString("skey"));
						((BXDDApplication) mContext.getApplication()).isLogin = true;
						// 注册推送别名
						JpushUtils.registerJpushAlias(
								mContext,
								"01_"
										+ SharePreferenceUtils
												.readInt(mContext,
														"user_uid",
														0));
						// After login, the user info is refreshed and a version check is started;
						// the alias registration above reads the uid back from preferences, e.g.
						// uid 42 gives "01_42".
						UpdateRequest.updateUserInfo(mContext);
						AsyncService.startCheckVersion(mContext);
					} catch (JSONException e) {
						Log.e(getClass().getCanonicalName(), e.toString());
					}
				}
			}
		});
	}

	/**
	 * On "broadcast_login" it builds the same payload as getLoginUserInfo and calls loginCallback;
	 * it does not check isLogin.
	 */
	class LoginReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("broadcast_login".equals(action)) {
				Map<String, Object> map = new HashMap<>();
				map.put("uid",
						SharePreferenceUtils.readInt(context, "user_uid", 0));
				UserInfoRequest.UserInfo userInfo = DataManager.getUserInfo(context);
				map.put("name", userInfo.CName);
				map.put("idcard", userInfo.IDCard);
				map.put("phone", userInfo.Mobile);
				map.put("email", userInfo.Email);
				map.put("birthday", userInfo.BirthDate);
				map.put("sex", userInfo.Sexy);
				map.put("headImage", userInfo.HeadImg);
				Map<String, String> desMap = new HashMap<>();
				desMap.put("userName", userInfo.CName);
				desMap.put("uid",
						SharePreferenceUtils.readInt(context, "user_uid", 0) + "");
				desMap.put("skey",
						SharePreferenceUtils.readString(context, "user_skey"));
				map.put("info", Base64Util.encode(DES3Utils
						.encryptMode(new JSONObject(desMap).toString()
								.getBytes())));

				JSONObject result = new JSONObject(map);
				String content = result.toString();
				String script = String.format("javascript:%s('%s')",
						loginCallback, Utils.moveSingleQuotes(content));
				mWebView.loadUrl(script);
			}
		}
	}

	/**
	 * Action shared by triggerEvent and RegisterEventReceiver; the broadcast reaches every
	 * registered instance, and each one resolves the callback through its own Activity's map.
	 */
	private static final String EVENT_CALLBACK_ACTION = "com.priralio.system.model.EVENT_CALLBACK";

	/**
	 * At most one receiver per instance, however many events are registered.
	 */
	private RegisterEventReceiver eventReceiver;

	private class RegisterEventReceiver extends BroadcastReceiver {

		public static final String DATA_EVENT = "data_event";
		public static final String DATA_PARAMS = "data_params";

		@Override
		public void onReceive(Context context, final Intent intent) {
			mWebView.post(new Runnable() {

				@Override
				public void run() {
					// Every event arrives through the same action; the event name carried in the
					// extras selects the callback.
					if (null != intent
                            && intent.getAction().equals(EVENT_CALLBACK_ACTION)) {
						String event = intent.getStringExtra(DATA_EVENT);
						String params = intent.getStringExtra(DATA_PARAMS);
						// An event that is not registered for this Activity yields null, which
						// String.format renders as the text "null".
						String callback = getEvent(event);
						String script;
						// Without params the callback is invoked with no argument, e.g.
						// "javascript:cb()"; otherwise it gets one quoted string.
						if (TextUtils.isEmpty(params)) {
							script = String.format("javascript:%s()",
									callback);
						} else {
							script = String.format("javascript:%s('%s')",
									callback, Utils.moveSingleQuotes(params));
						}
						mWebView.loadUrl(script);
					}
				}
			});
		}
	}

	/**
	 * @interface: registerEventCallback
	 * @description: 17. 注册事件回调 {"event":"自定义","callback":function(params)}
	 **/
	@JavascriptInterface
	public void registerEventCallback(final String data) {
		mWebView.post(new Runnable() {

			@Override
			public void run() {
				// Each registration replaces the previous receiver, so only one stays registered
				// for this instance.
				registerReceiver();
				try {
					JSONObject json = new JSONObject(data);
					String event = json.getString("event");
					String callback = json.getString("callback");

					// Registering the same event again overwrites its callback; a parse failure
					// leaves the receiver registered but adds no event.
					putEvent(event, callback);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});

	}

	/**
	 * 重新注册事件回调的广播接收者
	 */
	private void registerReceiver() {
		if (null != eventReceiver) {
			unRegisterReceiver(eventReceiver);
		}
		eventReceiver = new RegisterEventReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(EVENT_CALLBACK_ACTION);
		mContext.registerReceiver(eventReceiver, intentFilter);
	}

	/**
	 * @interface: unregisterEventCallback
	 * @description: 18. 解除事件回调 {”event”:”自定义”}
	 **/
	@JavascriptInterface
	public void unregisterEventCallback(final String data) {
		mWebView.post(new Runnable() {

			@Override
			public void run() {
				try {
					JSONObject json = new JSONObject(data);
					String event = json.getString("event");
					// The receiver is dropped only once removeEvent reports that no events remain;
					// with events A and B, removing A keeps it and removing B unregisters it.
					if (removeEvent(event)) {
						unRegisterReceiver(eventReceiver);
						eventReceiver = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * @interface: triggerEvent
	 * @description: 19. 触发事件 {”event”:”自定义”,”param”:”用户数据”}
	 **/
	@JavascriptInterface
	public void triggerEvent(final String data) {
		mWebView.post(new Runnable() {

			@Override
			public void run() {
				try {
					JSONObject json = new JSONObject(data);
					String event = json.getString("event");
					// "param" is required; without it getString throws and nothing is sent.
					String params = json.getString("param");
					// No broadcast is sent while the Activity is finishing.
					if (null != mContext && !mContext.isFinishing()) {
						Intent intent = new Intent(EVENT_CALLBACK_ACTION);
						intent.putExtra(RegisterEventReceiver.DATA_EVENT, event);
						intent.putExtra(RegisterEventReceiver.DATA_PARAMS,
								params);
						mContext.sendBroadcast(intent);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * @interface: sendRequest
	 * @description: 20. 网页http请求 {"url":"https://service.example","method":"POST|GET", “header” : {
	 *               字典类型， 可选 }”,”
	 *               body”:””,”callback”:function(header,body,errorCode){} 返回
	 *               ：{"header":字典, "body":Base64编码的串, "code":状态码}
	 **/
	@JavascriptInterface
	public void sendRequest(final String jsonData) {
		mWebView.post(new Runnable() {

			@Override
			public void run() {
				try {
					JSONObject jsonObject = new JSONObject(jsonData);
					String url = jsonObject.getString("url");
					String method = jsonObject.getString("method");
					// "header" and "body" are optional and default to ""; "header" is passed on as
					// JSON text rather than as a map.
					String header = "";
					if (jsonObject.has("header")) {
						header = jsonObject.getString("header");
					}
					String body = "";
					if (jsonObject.has("body")) {
						body = jsonObject.getString("body");
					}
					// "callback" is required, and it is read before the request starts.
					final String callBack = jsonObject.getString("callback");

					OKHttpManager.getInstance(mContext).request(method, url,
							body, header, new Callback() {

								@Override
								public void onFailure(Request request, IOException e) {
									// Both OkHttp callbacks re-post to the WebView before calling
									// loadUrl.
									mWebView.post(new Runnable() {

										@Override
										public void run() {
											Map<String, Object> callBackMap = new HashMap<>();
											// On failure the page only receives {"code":-1}, with
											// no header or body.
											callBackMap.put("code", -1);
											JSONObject resultJson = new JSONObject(
													callBackMap);
											String script = String
													.format("javascript:%s('%s')",
															callBack,
															Utils.moveSingleQuotes(resultJson
																	.toString()));
											mWebView.loadUrl(script);
										}
									});

								}

								@Override
								public void onResponse(Response response)
										throws IOException {
									final Map<String, Object> callBackMap = new HashMap<>();
									Headers header = response.headers();
									Set<String> names = header.names();
									if(names != null && !names.isEmpty()){
										Iterator<String> iterator = names.iterator();
										String key;
										String value;
										Map<String, String> headMap = new HashMap<>();
										while (iterator.hasNext()){
											key = iterator.next();
											// OkHttp's Headers.get returns the last value for a
											// repeated name, so only that value reaches the page.
											value = header.get(key);
											headMap.put(key, value);
										}
										callBackMap.put("header", new JSONObject(headMap));
									}
									callBackMap.put("code", response.code());
									String responseBody = "";
									try {
                                        if (response.body() != null) {
                                            // The body is Base64-encoded so that binary content
                                            // fits in a JSON string; if reading it fails, "body"
                                            // is "" and the status code is still reported.
                                            responseBody = Base64Util.encode(response.body().bytes());
                                        }

									} catch (IOException e) {
										e.printStackTrace();
									}
									callBackMap.put("body", responseBody);
									mWebView.post(new Runnable() {

										@Override
										public void run() {
											JSONObject resultJson = new JSONObject(
													callBackMap);
											String script = String
													.format("javascript:%s('%s')",
															callBack,
															Utils.moveSingleQuotes(resultJson
																	.toString()));
											LogUtils.d(TAG, script);
											mWebView.loadUrl(script);
										}
									});

								}
							});

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});

	}

	/**
	 * @interface: addLoginListener
	 * @description: 22. 注册登录监听，参数为回调函数名；登录后回调用户信息，
	 *               其中 info 为加密的 {"uid":"xxx","userName":"xxxx","skey":"xxxx"}
	 **/
	@JavascriptInterface
	public void addLoginListener(final String data) {
		mWebView.post(new Runnable() {

			@Override
			public void run() {
				// A second call only swaps the callback name and re-registers the receiver; the
				// previous one is unregistered first.
				loginCallback = data;
				unRegisterReceiver(mReceiver);
				mReceiver = new LoginReceiver();
				IntentFilter filter = new IntentFilter();
				filter.addAction("broadcast_login");
				mContext.registerReceiver(mReceiver, filter);
			}
		});

	}

	/**
	 * @interface: removeLoginListener
	 * @description: 23. 解除登录监听
	 **/
	@JavascriptInterface
	public void removeLoginListener() {
		mWebView.post(new Runnable() {

			@Override
			public void run() {
				unRegisterReceiver(mReceiver);
				mReceiver = null;
				loginCallback = null;
			}
		});

	}

	/**
	 * unregisterReceiver throws for a receiver that is not registered; the exception is logged and
	 * ignored, so calling this twice is harmless.
	 */
	private void unRegisterReceiver(BroadcastReceiver receiver) {
		if (receiver != null) {
			try {
				mContext.unregisterReceiver(receiver);
			} catch (Exception e) {
				LogUtils.e(TAG, "广播注销失败");
				e.printStackTrace();
			}
		}
	}

	/**
	 * @interface: openAppPage
	 * @description: 24. 打開某個原生頁面 {"type":2|3|4,"from":"來源",callback:function(json){}}
	 *               type=2 添加保險單，type=3 添加公積金，type=4 添加醫保卡；
	 *               回調 json 帶 type 和 result（0 成功，1 失敗）
	 **/
	@JavascriptInterface
	public void openAppPage(final String data) {
		mWebView.post(new Runnable() {

			@Override
			public void run() {
				try {
					JSONObject json = new JSONObject(data);
					// "type" and "callback" are required, while "from" is read leniently through
					// JsonUtil.getValue.
					final int type = json.getInt("type");
					String from = JsonUtil.getValue(json, "from");

					final String callback = json.getString("callback");

					switch (type) {
					case 2:
						// The click statistic is recorded before the add-insurance screen opens.
						ClickStatisticsUtils.click(mContext, "G01");
						// 保险单
						AddInsurancePaperActivity
								.JSStartAddInsurance(mContext, new RequestCallback() {

							@Override
							public void onSuccess(Object response) {
								openAppPageCallback(callback, type, 0, null);
							}

							@Override
							public void onFailed(String error) {
								openAppPageCallback(callback, type, 1, null);
							}
						});
						break;
					case 3:
						ClickStatisticsUtils.click(mContext, "E01");
						// 公积金
						AddOrSearchAccumulationActivity.JSStartAddFund(
								mContext,from, new RequestCallback() {

							@Override
							public void onSuccess(Object response) {
								// The response text is passed as the extra JSON;
								// openAppPageCallback merges it with type and result.
								String data = "";
								if (response != null) {
									data = response.toString();
								}
								openAppPageCallback(callback, type, 0,
										data);
							}

							@Override
							public void onFailed(String error) {
								openAppPageCallback(callback, type, 1, null);
							}
						});
						break;
					case 4:
						ClickStatisticsUtils.click(mContext, "F01");
						// 医保卡
						AddOrSearchMedicalActivity.JSStartAddMedical(
								mContext, from, new RequestCallback() {

									@Override
									public void onSuccess(Object response) {
										String data = "";
										if (response != null) {
											data = response.toString();
										}
										openAppPageCallback(callback, type, 0,
												data);
									}

									@Override
									public void onFailed(String error) {
										openAppPageCallback(callback, type, 1,
												null);
									}
								});

						break;

					// Any other type opens nothing and never calls the callback.
					default:
						break;
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});

	}


	/**
	 *
	 * @method: openAppPageCallback
	 * @param callback = callback
	 * @param type = 返回携带type
	 * @param result = (0成功1失败)
	 * @param extra = 附加的json数据，可为空
	 */
	private void openAppPageCallback(String callback, int type, int result,
			String extra) {
		// An empty or invalid extra yields an empty object; for example, extra {"id":5} with type
		// 3 and result 0 becomes {"id":5,"type":3,"result":0}.
		JSONObject json = null;
		if (!TextUtils.isEmpty(extra)) {
			try {
				json = new JSONObject(extra);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (json == null) {
			json = new JSONObject();
		}
		// type and result are added after parsing, so they overwrite any keys with the same names
		// in the extra.
		JsonUtil.putValue(json, "type", type);
		JsonUtil.putValue(json, "result", result);

		String script = String.format("javascript:%s('%s')", callback,
				Utils.moveSingleQuotes(json.toString()));
		mWebView.loadUrl(script);
	}

	/**
	 * @interface: checkVersion
	 * @description: 25. 檢查更新
	 **/
	@JavascriptInterface
	public void checkVersion() {
		mWebView.post(new Runnable() {

			@Override
			public void run() {
				// Uses the two-argument startCheckVersion with true, unlike the one-argument call
				// made after login.
				AsyncService.startCheckVersion(mContext, true);
			}
		});
	}

	/**
	 * @interface: getDeviceId
	 * @description: 26.獲取deviceID 並返回給js :（Callback）
	 * @param data
	 *            {"callback":""}，回調 {"ID":"","type":1 ,
	 *            "channel":"推廣渠道"}
	 **/
	@JavascriptInterface
	public void getDeviceId(final String data) {
		mWebView.post(new Runnable() {

			@Override
			public void run() {

				try {
					JSONObject json = new JSONObject(data);
					String callback = JsonUtil.getValue(json, "callback");
					JSONObject result = new JSONObject();
					result.put("ID", Constants.deviceID);
					// type is always 1, and channel comes from RequestManager.CHANNEL.
					result.put("type", 1);
					result.put("channel", RequestManager.CHANNEL);
					String script = String.format("javascript:%s('%s')",
							callback, Utils.moveSingleQuotes(result.toString()));
					mWebView.loadUrl(script);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	/* 查询，计划书 */

	/**
	 * @interface: queryInsurance
	 * @description: 查询信息 {"params":{"username":"","companyName":""
	 *               },"callback":function(result){}} username:客户姓名
	 *               查询成功且返回 psId（保险单号）时保存查询记录
	 **/
	@JavascriptInterface
	public void queryInsurance(final String data) {
		// Unlike the other methods, the parsing and the request start run on the calling bridge
		// thread; only the callbacks are posted.
		try {
			JSONObject json = new JSONObject(data);

			JSONObject params = json.getJSONObject("params");
			final String callback = json.getString("callback");
			final String userName = JsonUtil.getValue(params, "username");
			// An aid saved by an earlier query for the same username is added to the request, but
			// only when it is non-empty.
			String aid = DataManager.getRecordAidByUserName(userName);
			final String companyName = JsonUtil.getValue(params, "companyName");
			Map<String, Object> paramsMap = JsonUtil.json2Map(params);
			if (!TextUtils.isEmpty(aid)) {
				paramsMap.put("aid", aid);
			}
			DataGetor.insuranceQuery(mContext, paramsMap, new RequestCallback() {

				@Override
				public void onSuccess(final Object response) {
					// Assumes DataGetor delivers a JSONObject on success.
					JSONObject json = (JSONObject) response;
					final String psId = JsonUtil.getValue(
							json, "psId");
					final String aid = JsonUtil.getValue(
							json, "aid");
					mWebView.post(new Runnable() {

						@Override
						public void run() {
							// A query record is saved only when the response has a non-empty psId;
							// the full response always goes to the callback.
							if (!TextUtils.isEmpty(psId)) {
								DataManager.saveInsuranceQueryRecord(userName,
										psId, aid, companyName);
							}
							String script = String.format("javascript:%s('%s')", callback, Utils.moveSingleQuotes(response.toString()));
							mWebView.loadUrl(script);

						}
					});
				}

				@Override
				public void onFailed(String error) {
					mWebView.post(new Runnable() {

						@Override
						public void run() {
							faildQuery(callback);

						}
					});

				}
			});

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reports {"status":-1} to the named page function.
	 */
	private void faildQuery(String callback) {
		JSONObject json = new JSONObject();
		json = JsonUtil.putValue(json, "status", -1);
		String script = String.format("javascript:%s('%s')", callback,
				Utils.moveSingleQuotes(json.toString()));
		mWebView.loadUrl(script);
	}

	/**
	 * @interface: getCompanyVerifyCode
	 * @description: 获取验证码 {"params":{...},"callback":function(参数){}}
	 *               成功时回调返回的数据，失败时回调 {"status":-1}
	 **/
	@JavascriptInterface
	public void getCompanyVerifyCode(final String data) {
		mWebView.post(new Runnable() {

			@Override
			public void run() {
				try {
					JSONObject json = new JSONObject(data);
					JSONObject params = json.getJSONObject("params");
					final String callback = json.getString("callback");

					DataGetor.getCompanyVerifyCode(mContext,
							JsonUtil.json2Map(params),
							new RequestCallback() {

								// These callbacks call loadUrl without re-posting, so they rely on
								// DataGetor delivering them on the main thread.
								@Override
								public void onSuccess(Object response) {
									String script = String.format(
											"javascript:%s('%s')", callback,
											Utils.moveSingleQuotes(response.toString()));
									mWebView.loadUrl(script);
								}

								@Override
								public void onFailed(String error) {
									String script = String.format(
											"javascript:%s('%s')", callback,
											Utils.moveSingleQuotes(JsonUtil
													.putValue(new JSONObject(),
															"status",
															-1)
													.toString()));
									mWebView.loadUrl(script);
								}
							});

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * @interface: onQueryInsuranceComplete
	 * @description: 查询完成：发出广播并跳转到进度中心页面
	 **/
	@JavascriptInterface
	public void onQueryInsuranceComplete() {
		mWebView.post(new Runnable() {

			@Override
			public void run() {
				// Broadcasts completion, then opens the schedule centre, and sets RESULT_OK before
				// finishing so the caller receives that result.
				mContext.sendBroadcast(new Intent("CompanyQueryComplete"));

				Intent intent = new Intent(mContext, ScheduleCenterActivity.class);
				mContext.startActivity(intent);
				mContext.setResult(Activity.RESULT_OK);
				mContext.finish();
			}
		});
	}


	/**
	 * @interface: showHomepageTreasureGuide
	 * @description: 显示首页财富新手指引
	 **/
	@JavascriptInterface
	public void showHomepageTreasureGuide() {
		mWebView.post(new Runnable() {

			@Override
			public void run() {
				mContext.sendBroadcast(new Intent("broadcast_treasure_guide"));
			}
		});
	}

	/**
	 * @interface: openHTMLPage
	 * @description: html页面
	 * @param data={"title"："页面标题"，"html"："html内容"}
	 **/
	@JavascriptInterface
	public void openHTMLPage(final String data) {
		mWebView.post(new Runnable() {

			@Override
			public void run() {
				try {
					JSONObject jsonObject = new JSONObject(data);
					String title = jsonObject.getString("title");
					String html = jsonObject.getString("html");
					// The HTML content is passed where a URL normally goes; the fragment class and
					// the "intent_is_html" flag below make the page treat it as markup.
					CoreSwitchBean coreSwitchBean = DataManager
							.createWebCoreSwitchBean(
									"HTMLPage",
									html, title);

					coreSwitchBean.setmClazz(BaseWebViewFragment.class);
					coreSwitchBean.getBundle().putBoolean("intent_is_html",
							true);
					((BaseActivity) mContext).startActivity(coreSwitchBean);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * @interface: getFamilyPolicyData
	 * @description: 获取家庭保单数据
	 * @param data={"callback":function(json){}}
	 **/
	@JavascriptInterface
	public void getFamilyPolicyData(final String data) {
		mWebView.post(new Runnable() {

			@Override
			public void run() {
				try {
					JSONObject jsonObject = new JSONObject(data);
					String callback = jsonObject.getString("callback");
					// Sends the policy data's string form to the page, passed through
					// moveSingleQuotes like the other callbacks.
					Policy policy = new Policy();
					String script = String.format("javascript:%s('%s')", callback,
							Utils.moveSingleQuotes(policy.getStr()));
					mWebView.loadUrl(script);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Shared across all instances and keyed by Activity; an entry is removed only by removeEvent
	 * emptying it or by onDestroy.
	 */
	private static Map<Activity, Map<String, String>> mEvents;

	/**
	 * Creates the per-Activity map on first use, then adds the event or overwrites its callback.
	 */
	private void putEvent(String event, String callback) {
		if (null == mEvents) {
			mEvents = new HashMap<>(1);
		}
		Map<String, String> action = mEvents.get(mContext);
		if (null == action) {
			action = new HashMap<>();
		}
		action.put(event, callback);
		mEvents.put(mContext, action);
	}

	/**
	 * Returns null for an empty event name, an Activity without events, or an unknown event.
	 */
	private String getEvent(String event) {
		if (null != mEvents && !TextUtils.isEmpty(event)) {
			Map<String, String> action = mEvents.get(mContext);
			if (null != action) {
				return action.get(event);
			}
		}
		return null;
	}

	/**
	 * Returns true when no events remain for this Activity, including when nothing was registered;
	 * it returns false when other events are still registered, even if the named event was
	 * unknown.
	 */
	private boolean removeEvent(String event) {
		if (null != mEvents) {
			Map<String, String> action = mEvents.get(mContext);
			if (null != action && action.containsKey(event)) {
				action.remove(event);
				if (action.isEmpty()) {
					mEvents.remove(mContext);
				} else {
					mEvents.put(mContext, action);
				}
				return action.isEmpty();
			}
			return null == action || action.isEmpty();
		}
		return true;
	}

	/**
	 * Must be called when the owner is destroyed; it drops this Activity's events and unregisters
	 * both receivers.
	 */
	public void onDestroy() {
		if (null != mContext && null != mEvents) {
			mEvents.remove(mContext);
		}
		if (null != eventReceiver) {
			unRegisterReceiver(eventReceiver);
			eventReceiver = null;
		}
		if (null != mReceiver) {
			unRegisterReceiver(mReceiver);
			mReceiver = null;
		}
	}

}
