/*
 * Sits between the home view and HomeModel. It turns model callbacks into view updates, toasts and
 * closes of the loading dialog, and it listens for app broadcasts that trigger view refreshes.
 * registerDataChangeListener has to run before unRegisterListener, and both use the context given
 * at construction. A network reconnection and a return to the foreground both request news and ads
 * again. checkAD fetches flexible data itself, and when the request fails it falls back to the ad
 * response cached on disk under the MD5 of "adData".
 */
package com.priralio.system.home.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.priralio.system.bean.FlexibleBean;
import com.priralio.system.bean.NewsBean;
import com.priralio.system.bean.RegisterBean;
import com.priralio.system.bean.TipsBean;
import com.priralio.system.control.listener.RequestCallback;
import com.priralio.system.corepage.core.CoreSwitchBean;
import com.priralio.system.greendao.database.DBHelper;
import com.priralio.system.home.model.HomeModel;
import com.priralio.system.home.view.HomeView;
import com.priralio.system.model.DataManager;
import com.priralio.system.model.UserDataManager;
import com.priralio.system.score.ScoreFragment;
import com.priralio.system.utils.AndroidUtils;
import com.priralio.system.utils.FileUtils;
import com.priralio.system.utils.JsonUtil;
import com.priralio.system.utils.MD5Utils;
import com.priralio.system.utils.SharePreferenceUtils;
import com.priralio.system.utils.Utils;
import com.priralio.system.view.utils.ProgressDialogUtil;
import com.priralio.system.volley.tool.DataGetor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HomePresenter {
    private Context mContext;
    private HomeView mView;
    private HomeModel mModel;

    public HomePresenter(Context context, HomeView view) {
        mContext = context;
        mView = view;
        mModel = new HomeModel();
    }

    /**
     * Non-null only after registerDataChangeListener has run. Because unRegisterListener checks
     * it, calling unRegisterListener before registering does nothing.
     */
    private MessageReceiver mDataChangeReceiver;
    public void registerDataChangeListener() {
        // Listens for the app's own refresh actions and for the system CONNECTIVITY_ACTION. Each
        // action is handled in MessageReceiver.
        IntentFilter processControlFilter = new IntentFilter();
        processControlFilter.addAction("broadcast_receiver_message");
        processControlFilter.addAction("broadcast_refreshHeader");
        processControlFilter.addAction("broadcast_refresh_medial");
        processControlFilter.addAction("broadcast_refresh_fund");
        processControlFilter.addAction("broadcast_refresh_insurance");
        processControlFilter.addAction("broadcast_card_reddot");
        processControlFilter.addAction("broadcast_to_foreground");
        processControlFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        processControlFilter.addAction("broadcast_treasure_guide");
        mDataChangeReceiver = new MessageReceiver();
        mContext.registerReceiver(mDataChangeReceiver, processControlFilter);
    }

    public void unRegisterListener() {
        if (mDataChangeReceiver != null) {
            mContext.unregisterReceiver(mDataChangeReceiver);
        }
    }

    public TipsBean loadAFundTips() {
        return mModel.loadAFundTips();
    }

    public TipsBean loadAMedicalTips() {
        return mModel.loadAMedicalTips();
    }

    /**
     * Type 1 selects fund ids (Gids), and any other value selects medical ids (Mids). HomeModel
     * compares the key with "mids" without regard to case, so "Mids" takes the medical branch.
     */
    public void batchRefresh(int type) {
        // 批量刷新
        String key;
        if (type == 1) {
            key = "Gids";
        } else {
            key = "Mids";
        }

        mView.showLoading("正在刷新...");
        mModel.batchRefresh(key, new com.priralio.system.control.listener.RequestCallback() {
            @Override
            public void onSuccess(Object object) {
                // The loading dialog is closed on both success and failure. On failure, a toast is
                // shown only when the message is non-empty.
                ProgressDialogUtil.close();
                mView.toast("刷新成功");
            }

            @Override
            public void onFailed(String msg) {
                ProgressDialogUtil.close();
                if (!TextUtils.isEmpty(msg)) {
                    mView.toast(msg);
                }
            }
        });
    }

    public void getNews() {
        // Reads the stored version before the request. HomeModel saves the new version before it
        // calls onSuccess, so the comparison below tells the view whether the server returned a
        // different version. Failures are ignored silently.
        final int oldVersion = SharePreferenceUtils.readInt(mContext, "news_version", 0);
        mModel.requestNews(new com.priralio.system.control.listener.RequestCallback() {
            @Override
            public void onSuccess(Object object) {
                int newVersion = SharePreferenceUtils.readInt(mContext, "news_version", 0);
                List<NewsBean> newsInfo = (List<NewsBean>) object;
                mView.notifyNewsChanged(newsInfo, oldVersion != newVersion);
            }

            @Override
            public void onFailed(String msg) {
            }
        });
    }

    /**
     * On success, caches the response encoded, updates the top banner from "homepageBanner", and
     * shows the "homepage" popup ads only when that list is non-empty. A null response is still
     * reported to the view as a successful load.
     */
    public void checkAD() {
        DataGetor.getFlexible(new RequestCallback() {

            @Override
            public void onSuccess(Object object) {
                if (object == null) {
                    // 返回值为空
                    mView.adLoadResult(true);
                } else {
                    // 将返回信息编码后缓存
                    FileUtils.writeToSDCard(FileUtils.CACHE_BASE, MD5Utils.MD5("adData"),
                            AndroidUtils.encodeString(object.toString()));

                    // 解析顶部广告数据
                    JSONObject result = (JSONObject) object;
                    // parseAD also saves homepageBanner_version (and homepage_version for the
                    // popup call), and it may return null.
                    List<FlexibleBean> bannerAds = parseAD(result, "homepageBanner");
                    // 设置首页顶部广告
                    mView.notifyBannerChanged(bannerAds);

                    // 解析弹窗广告
                    List<FlexibleBean> popupAds = parseAD(result, "homepage");
                    // 显示弹窗广告
                    if (popupAds != null && !popupAds.isEmpty()) {
                        mView.showADWindow(popupAds);
                    }
                }
            }

            @Override
            public void onFailed(String msg) {
                // 已加载过广告数据
                long version = mView.getBannerVersion();
                if (version > 0L) {
                    mView.adLoadResult(true);
                } else {
                    // 之前没有成功加载过广告数据 尝试读取本地缓存
                    File fAD = new File(FileUtils.CACHE_BASE, MD5Utils.MD5("adData"));
                    if (fAD.exists()) {
                        // The cache is decoded with decodeString, which pairs with the
                        // encodeString used when it was written. Only the banner is restored from
                        // the cache, and if the cached data is empty nothing is reported to the
                        // view.
                        String decodeStr = FileUtils.File2String(fAD);
                        decodeStr = AndroidUtils.decodeString(decodeStr);
                        JSONObject json = JsonUtil.generateObject(decodeStr);

                        JSONObject data = JsonUtil.getObject(json, "data");
                        if (data != null && data.length() > 0) {
                            List<FlexibleBean> bannerAds = UserDataManager.parseFlexible(data, "homepageBanner");

                            // 更新版本信息
                            SharePreferenceUtils.keepContent(mContext, "homepageBanner_version",
                                    JsonUtil.getInt(JsonUtil.getObject(data, "homepageBanner"), "version"));
                            mView.notifyBannerChanged(bannerAds);
                        }
                    } else {
                        mView.adLoadResult(false);
                    }
                }
            }
        });
    }

    /**
     * Returns null when the response has no data object or an empty one. When data is present, it
     * also stores the section's version under key + "_version".
     */
    private List<FlexibleBean> parseAD(JSONObject json, String key) {
        List<FlexibleBean> bannerAds = null;
        JSONObject data = JsonUtil.getObject(json, "data");
        if (data != null && data.length() > 0) {
            bannerAds = UserDataManager.parseFlexible(data, key);

            // 更新版本信息
            SharePreferenceUtils.keepContent(mContext, key + "_version",
                    JsonUtil.getInt(JsonUtil.getObject(data, key), "version"));
        }
        return bannerAds;
    }

    public void tryToShowFreeInsuranceGuide() {
        // The first-login data is cleared right after it is read, so it is consumed only once even
        // when it was null. Its fields are then copied into a one-element FlexibleBean list.
        RegisterBean.FirstLoginData flData = UserDataManager.getFirstLoginData();
        UserDataManager.saveFirstLoginData(null);

        if (flData != null) {
            FlexibleBean data = new FlexibleBean();
            data.imageUrl = flData.imageUrl;
            data.isGif = Utils.String2Int(flData.isGif);
            data.actUrl = flData.actUrl;
            data.actTitle = flData.actTitle;

            List<FlexibleBean> fbList = new ArrayList<>(1);
            fbList.add(data);
        }
    }

    /**
     * 跳往理赔页面
     */
    public void gotoClaim() {
        // Shows a loading dialog, then opens the claim URL in a web page titled for the claim
        // center, with intent_isbackonce set to false. A null URL leads to no navigation, and a
        // failure shows the model's message as a toast.
        mView.showLoading("加载中...");
        mModel.getClaimUrl(new com.priralio.system.control.listener.RequestCallback() {
            @Override
            public void onSuccess(Object url) {
                if (url != null) {
                    String sUrl = url.toString();
                    CoreSwitchBean cs = DataManager.createWebCoreSwitchBean("ClaimPage", sUrl,
                            "理赔中心");
                    cs.getBundle().putBoolean("intent_isbackonce", false);
                    mView.gotoWebView(cs);
                }
            }

            @Override
            public void onFailed(String msg) {
                mView.toast(msg);
            }
        });
    }

    /**
     * Works like gotoClaim, but the score URL comes from DataGetor, the page uses ScoreFragment as
     * its class, and any failure shows a fixed "request failed" toast.
     */
    public void gotoScore() {
        mView.showLoading("加载中...");
        DataGetor.getUserScoreUrl(new RequestCallback() {
            @Override
            public void onSuccess(Object object) {
                String url = object.toString();
                CoreSwitchBean cs = DataManager.createWebCoreSwitchBean("MyScorePage", url,
                        "我的积分");
                cs.setmClazz(ScoreFragment.class);
                mView.gotoWebView(cs);
            }

            @Override
            public void onFailed(String msg) {
                mView.toast("请求失败");
            }
        });
    }

    /**
     * Sends each received action to the matching view update. Actions not listed in the filter
     * never arrive, and an intent whose action matches none of the branches is ignored.
     */
    private class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if ("broadcast_receiver_message".equals(intent.getAction())) {
                    int num = DBHelper.getUnReadMessagenNum();
                    mView.notifyMessageChanged(num);
                } else if ("broadcast_refreshHeader".equals(intent.getAction())) {
                    mView.notifyHeaderIconChanged();
                } else if ("broadcast_refresh_medial".equals(intent.getAction())) {
                    mView.notifyMedicalChanged();
                } else if ("broadcast_refresh_fund".equals(intent.getAction())) {
                    mView.notifyFundChanged();
                } else if ("broadcast_refresh_insurance".equals(intent.getAction())) {
                    mView.notifyPolicyChanged();
                } else if ("broadcast_card_reddot".equals(intent.getAction())) {
                    // The card red dot is shown only when the tips status stored for "1" equals 1.
                    int isShowed = UserDataManager.getTipsStatus(context, "1");
                    mView.notifyCardRedDot(isShowed == 1);
                } else if ("broadcast_treasure_guide".equals(intent.getAction())) {
                    mView.showTreasureGuide();
                } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                    ConnectivityManager connectivityManager = (ConnectivityManager) context.
                            getSystemService(Context.CONNECTIVITY_SERVICE);
                    // getNetworkInfo can return null for a network type the device lacks, which is
                    // why both results are null-checked before isConnected is called.
                    NetworkInfo mobNetInfo = connectivityManager
                            .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    // This fires when either the mobile or the Wi-Fi network is reported and
                    // connected.
                    if ((mobNetInfo != null && mobNetInfo.isConnected()) || (wifiNetInfo != null && wifiNetInfo.isConnected())) {
                        // 重新获取新闻数据
                        getNews();
                        // 重新获取广告数据
                        checkAD();
                    }
                } else if ("broadcast_to_foreground".equals(intent.getAction())) {
                    // 程序从后台到前台切入 重新获取新闻数据
                    getNews();
                    // 重新获取广告数据
                    checkAD();
                }
            }
        }
    }
}
