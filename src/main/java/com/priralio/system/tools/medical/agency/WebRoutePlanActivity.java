/*
 * Shows a route from a start point to a destination inside a WebView page and keeps that page
 * supplied with data. onCreate sets up and loads the page, wires the buttons and the travel-mode
 * radio group, then reads the start and target from the launching Intent and starts location
 * updates. The page calls back through the JavaScript object bxdd_android to ask for the search
 * info or the current position. Each answer goes back by loading a javascript: URL that calls the
 * callback name the page supplied. Changing the travel mode caches it through CacheUtil and pushes
 * fresh search info to the page's onSearchInfoChange function, and one button hands the
 * destination to an external map app through a geo: URI.
 */
package com.priralio.system.tools.medical.agency;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.priralio.system.R;
import com.priralio.system.base.BaseActivity;
import com.priralio.system.model.JavaScriptInterface;
import com.priralio.system.utils.AndroidUtils;
import com.priralio.system.utils.CacheUtil;
import com.priralio.system.utils.ToastUtils;
import com.priralio.system.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebRoutePlanActivity extends BaseActivity {

    private static final String url = "http://maps.example/BMap/index.html";
    //开车
    public static final int PLAN_TYPE_DRIVE = 0;
    //公交
    public static final int PLAN_TYPE_TRANS = 1;
    //步行（导航）
    public static final int PLAN_TYPE_WALK = 2;

    private RadioGroup mRoutePlaneGroup;
    private ImageButton mBackBtn;
    private ImageButton mThirdPartyBtn;
    private WebView mWebView;
    private LinearLayout mLoading;
    private LinearLayout mLoadError;

    private LocationHelper mLocationHelper;
    /**
     * Starts from the Intent extras and is replaced on every location fix; only mapQueryGPS
     * reports it to the page.
     */
    private String mCurrentAddress;
    private LatLng mCurrentLatLng;
    /**
     * Set once from the Intent in initData and never moved by location updates, so the search info
     * always routes from the launch position.
     */
    private String mStartAddress;
    private LatLng mStartLatLng;
    private String mTargetAddress;
    private LatLng mTargetLatLng;
    private int mCurrentPlanType;
    boolean isFirstLoc = true;
    /**
     * Becomes true only after initData has run to its end; the JavaScript handlers check it and
     * run initData again while it is false.
     */
    private boolean isDataInit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_routeplan);
        enableSystemBarTint();

        initView();
        initListener();
        initData();
    }

    private void initView() {
        mRoutePlaneGroup = (RadioGroup) findViewById(R.id.routeplan_radiogroup);
        mLoadError = (LinearLayout) findViewById(R.id.load_error);
        mLoading = (LinearLayout) findViewById(R.id.bxdd_webview_loading_layout);
        mBackBtn = (ImageButton) findViewById(R.id.routeplan_back);
        mThirdPartyBtn = (ImageButton) findViewById(R.id.routeplan_third_party);
        mWebView = (WebView) findViewById(R.id.routeplan_webview);

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setAllowFileAccess(true);
        String userAgent = mWebView.getSettings().getUserAgentString();
        // Appends " bxdd/" plus the app version to the WebView's default user agent for every
        // request from this page.
        userAgent += " " + "bxdd/" + AndroidUtils.getVersion(this);
        mWebView.getSettings().setUserAgentString(userAgent);
        // With LOAD_NO_CACHE the page is fetched from the network on every load, including the
        // retry from the error view.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Methods of this object marked @JavascriptInterface become callable from the page's
        // script as bxdd_android.<method>.
        mWebView.addJavascriptInterface(new MyJavaScriptInterface(this, mWebView), "bxdd_android");
        mWebView.setWebViewClient(new MyWebClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, final String message, final JsResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("提示");
                builder.setMessage(message);
                builder.setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int res) {
                                result.confirm();
                            }
                        });
                builder.setCancelable(false);
                builder.create();
                builder.show();
                return true;
            }
        });
        mWebView.loadUrl(url);
    }

    private void initListener() {
        // The activity itself is the click listener, so these three views are dispatched in
        // onClick by view id.
        mBackBtn.setOnClickListener(this);
        mThirdPartyBtn.setOnClickListener(this);
        mLoadError.setOnClickListener(this);
        mRoutePlaneGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                SearchButtonProcess(i);
            }
        });
    }

    public void initData() {
        Intent intent = getIntent();
        mCurrentAddress = intent.getStringExtra("currentAddress");
        // Missing extras default to 0.0, so without them the current position is (0, 0) until the
        // first location fix arrives.
        double currentLatitude = intent.getDoubleExtra("currentLatitude", 0.0);
        double currentLongitude = intent.getDoubleExtra("currentLongitude", 0.0);
        mCurrentLatLng = new LatLng(currentLatitude, currentLongitude);
        //起点和当前位置一样
        mStartLatLng = mCurrentLatLng;
        mStartAddress = mCurrentAddress;

        mTargetAddress = intent.getStringExtra("targetAddress");
        double targetLatitude, targetLongitude;
        try {
            // The target coordinates arrive as strings. A missing extra gives null, and
            // Double.parseDouble(null) throws, so both a missing and a malformed value end up in
            // the catch below.
            targetLatitude = Double.parseDouble(intent.getStringExtra("targetLatitude"));
            targetLongitude = Double.parseDouble(intent.getStringExtra("targetLongitude"));
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show(this, "无法获取目的地详细经纬度");
            // Returning here skips creating the location helper and leaves isDataInit false, which
            // is why onDestroy checks mLocationHelper for null.
            this.finish();
            return;
        }
        mTargetLatLng = new LatLng(targetLatitude, targetLongitude);

        mLocationHelper = new LocationHelper(this);
        mLocationHelper.getLocationClient().getLocOption().scanSpan = 1000;//每秒主动刷新一次位置
        mLocationHelper.requestLocation(new LocationHelper.OnGetLocationListener() {
            @Override
            public void onStartLocation() {
            }

            @Override
            public void onGetLocation(BDLocation bdLocation) {
                // Updates that arrive after onDestroy has cleared nothing still hit this check; a
                // null location is ignored and the previous position kept.
                if (bdLocation == null || mWebView == null) {
                    return;
                }
                mCurrentLatLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                if (isFirstLoc) {
                    isFirstLoc = false;
                }
            }

            @Override
            public void onLocationFailed(int err) {

            }
        });

        mCurrentPlanType = CacheUtil.getCurrentRoutePlan();
        int radioId;
        // An unknown cached value selects the walk button; mCurrentPlanType keeps the raw value
        // unless the check below changes the selection.
        switch (mCurrentPlanType) {
            case PLAN_TYPE_DRIVE:
                radioId = R.id.drive;
                break;
            case PLAN_TYPE_TRANS:
                radioId = R.id.transit;
                break;
            case PLAN_TYPE_WALK:
                radioId = R.id.walk;
                break;
            default:
                radioId = R.id.walk;
                break;
        }
        RadioButton currentRadio = (RadioButton) findViewById(radioId);
        // When this changes the checked button, the radio group listener fires and
        // SearchButtonProcess re-caches the mode and pushes search info to the page, possibly
        // before it has finished loading.
        currentRadio.setChecked(true);
        mLocationHelper.getLocationClient().start();
        isDataInit = true;
    }


    /**
     * 切换路线规划类型
     */
    public void SearchButtonProcess(int id) {
        // Ids other than the three mode buttons change nothing, so the cached mode and the page
        // stay as they were.
        switch (id) {
            case R.id.drive:
                //缓存当前所选规划路线类型
                CacheUtil.saveCurrentRoutePlan(PLAN_TYPE_DRIVE);
                mCurrentPlanType = PLAN_TYPE_DRIVE;
                onPlanTypeChanged();
                break;
            case R.id.transit:
                CacheUtil.saveCurrentRoutePlan(PLAN_TYPE_TRANS);
                mCurrentPlanType = PLAN_TYPE_TRANS;
                onPlanTypeChanged();
                break;
            case R.id.walk:
                CacheUtil.saveCurrentRoutePlan(PLAN_TYPE_WALK);
                mCurrentPlanType = PLAN_TYPE_WALK;
                onPlanTypeChanged();
                break;
        }
    }

    /**
     * 处理按钮点击
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.routeplan_back:
                finish();
                break;
            case R.id.routeplan_third_party:
                //gps坐标转换
                LatLng tLatLng = LocationHelper.convert2GpsLocation(mTargetLatLng);
                // For example, a converted target of 39.9, 116.4 gives "geo:39.9,116.4?q="
                // followed by the target address as the query.
                String currentPosition = String.format("geo:%s,%s?q=%s", tLatLng.latitude, tLatLng.longitude, mTargetAddress);
                Uri gmmIntentUri = Uri.parse(currentPosition);
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                //判断是否安装第三方地图
                boolean has = Utils.isIntentAvailable(this, mapIntent);
                if (has) {
                    startActivity(mapIntent);
                } else {
                    ToastUtils.show(this, "当前未安装第三方地图");
                }
                break;
            case R.id.load_error:
                //重新加载
                mWebView.loadUrl(url);
                break;
        }

    }

    /**
     * True only for an http or https URI whose host matches the host of url, ignoring case; for
     * example, a tel: link or a link to another host returns false.
     */
    private static boolean isPageHost(Uri target) {
        Uri base = Uri.parse(url);
        String scheme = target.getScheme();
        return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && base.getHost() != null && base.getHost().equalsIgnoreCase(target.getHost());
    }

    private void showLoading() {
        mWebView.setVisibility(View.GONE);
        mLoading.setVisibility(View.VISIBLE);
        mLoadError.setVisibility(View.GONE);
    }

    private void loadSuccess() {
        mWebView.setVisibility(View.VISIBLE);
        mLoading.setVisibility(View.GONE);
        mLoadError.setVisibility(View.GONE);
    }

    private void loadError() {
        mWebView.setVisibility(View.GONE);
        mLoading.setVisibility(View.GONE);
        mLoadError.setVisibility(View.VISIBLE);
    }

    //路径规划类型变化
    private void onPlanTypeChanged() {
        // The JSON is passed as a single-quoted JavaScript string, so it first goes through
        // Utils.moveSingleQuotes.
        String js = "javascript:%s('%s')";
        js = String.format(js, "onSearchInfoChange", Utils.moveSingleQuotes(generateSearchInfo()));
        mWebView.loadUrl(js);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLocationHelper != null) {
            // Stops the location helper so no further fixes reach this activity after it is gone.
            mLocationHelper.destory();
        }
        if (mWebView != null) {
            mWebView.removeAllViews();
            mWebView.destroy();
        }
    }

    private class MyWebClient extends WebViewClient {
        /**
         * Set by onReceivedError so that onPageFinished, which still fires after a failed load,
         * does not replace the error view with the page.
         */
        private boolean mPageError;

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Each new load clears the previous error before showing the spinner.
            mPageError = false;
            showLoading();
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri target = Uri.parse(url);
            // Links on the page's own host are loaded in this WebView. Every other link is offered
            // to an external app and silently dropped if none can handle it.
            if (isPageHost(target)) {
                view.loadUrl(url);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, target);
                if (Utils.isIntentAvailable(WebRoutePlanActivity.this, intent)) {
                    startActivity(intent);
                }
            }
            // Always returning true stops the WebView from handling the URL itself; same-host
            // pages load only through the explicit view.loadUrl above.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (!mPageError) {
                loadSuccess();
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            mPageError = true;
            loadError();
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    private class MyJavaScriptInterface extends JavaScriptInterface {

        public MyJavaScriptInterface(Activity activity, WebView webView) {
            super(activity, webView, new Handler());
        }

        @JavascriptInterface
        public void mapQuerySearchInfo(final String jsonStr) {
            // Interface methods are called off the UI thread, so the work is posted to the
            // WebView, where loadUrl and initData may safely touch views.
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jsonObj = new JSONObject(jsonStr);
                        // The request must carry a "callback" key. Without it, or on invalid JSON,
                        // a JSONException is logged and the page gets no reply.
                        String callback = jsonObj.getString("callback");
                        //数据未初始化时，初始化数据
                        if (!isDataInit) {
                            // If initData finishes the activity again here, generateSearchInfo
                            // reads start and target fields that are still null.
                            initData();
                        }
                        String callbackStr = generateSearchInfo();
                        callbackStr = String.format("javascript:%s('%s')", callback, Utils.moveSingleQuotes(callbackStr));
                        mWebView.loadUrl(callbackStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @JavascriptInterface
        public void mapQueryGPS(final String jsonStr) {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jsonObj = new JSONObject(jsonStr);
                        String callback = jsonObj.getString("callback");
                        //数据未初始化时，初始化数据
                        if (!isDataInit) {
                            initData();
                        }
                        //返回当前经纬度
                        Map<String, Object> data = new HashMap<>();
                        // The reply uses x for longitude and y for latitude, matching the start_x
                        // and start_y convention of generateSearchInfo.
                        data.put("x", mCurrentLatLng.longitude);
                        data.put("y", mCurrentLatLng.latitude);
                        JSONObject callbackObj = new JSONObject(data);
                        String callbackStr = callbackObj.toString();
                        callbackStr = String.format("javascript:%s('%s')", callback, Utils.moveSingleQuotes(callbackStr));
                        mWebView.loadUrl(callbackStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    /*------------------------地图\定位------------------------*/
    private String generateSearchInfo() {
        // Builds the JSON the page plans a route from: start and end as x = longitude and y =
        // latitude, the start address under "city", the target address, and the mode number.
        Map<String, Object> data = new HashMap<>();
        data.put("start_x", mStartLatLng.longitude);
        data.put("start_y", mStartLatLng.latitude);
        data.put("end_x", mTargetLatLng.longitude);
        data.put("end_y", mTargetLatLng.latitude);
        data.put("city", mStartAddress);
        data.put("end_name", mTargetAddress);
        data.put("type", mCurrentPlanType);
        JSONObject jsonObject = new JSONObject(data);
        return jsonObject.toString();
    }


}
