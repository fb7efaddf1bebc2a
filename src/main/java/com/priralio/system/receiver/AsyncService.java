/*
 * Runs background jobs chosen by the "actionType" extra, which the static start helpers set before
 * calling startService. IntentService handles one intent at a time on its worker thread, but
 * several branches hand work to the application's executor or to network callbacks, so that work
 * can finish after onHandleIntent returns. checkVersion fetches server version numbers and lets
 * compare refresh each local data set. startUpCheck refreshes startup data and HTML packages,
 * downloadHtml fetches and unzips a city's HTML package, and updateByType refreshes one database
 * table and broadcasts. mListener is static, so whichever listener the last downloadHtml caller
 * passed receives every download result.
 */
package com.priralio.system.receiver;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.priralio.system.application.BXDDApplication;
import com.priralio.system.bean.UpdateVersionBean;
import com.priralio.system.control.listener.DownloadCallback;
import com.priralio.system.control.listener.UpdateVersionListener;
import com.priralio.system.data.Broker;
import com.priralio.system.data.Contact;
import com.priralio.system.data.Fund;
import com.priralio.system.data.Medical;
import com.priralio.system.data.Message;
import com.priralio.system.data.Policy;
import com.priralio.system.data.StartUpDataManager;
import com.priralio.system.greendao.database.DBHelper;
import com.priralio.system.greendao.database.User;
import com.priralio.system.model.DataManager;
import com.priralio.system.model.LocalManager;
import com.priralio.system.model.UserDataManager;
import com.priralio.system.utils.CheckUtils;
import com.priralio.system.utils.LogUtils;
import com.priralio.system.utils.SharePreferenceUtils;
import com.priralio.system.utils.ZipUtils;
import com.priralio.system.view.utils.DialogUtils;
import com.priralio.system.volley.tool.DataGetor;
import com.priralio.system.volley.tool.UpdateRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AsyncService extends IntentService {
    protected Context mContext;
    protected BXDDApplication APP;
    private static final String TAG = "BXDD/AsyncService";
    private static Listener mListener;
    private static String mType;

    public AsyncService() {
        super("updateService");
    }

    /**
     * APP and mContext are set here, not in the constructor, because getApplication only works
     * once the service is attached. onStartCommand runs before each intent is queued, so the
     * fields are ready in onHandleIntent.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        APP = (BXDDApplication) getApplication();
        mContext = APP;
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String actionType = intent.getStringExtra("actionType");
        if ("checkVersion".equals(actionType)) {
            // A logged-out user only gets messages refreshed, and the version check below needs a
            // login.
            if (!APP.isLogin) {
                new Message().updateFromWeb();
            } else {
                mType = "checkVersion";
                LogUtils.d(TAG, "checkVersion...");
                if (intent.hasExtra("needUpdateUserInfo")) {
                    // The user info refresh runs only when the extra is present and true.
                    boolean is = intent.getBooleanExtra("needUpdateUserInfo", false);
                    if (is) {
                        UpdateRequest.updateUserInfo(mContext, false);
                    }
                }
                DataGetor.updateVersion(getApplicationContext(), new UpdateVersionListener() {
                    @Override
                    public void update(UpdateVersionBean data) {
                        // The update time is saved, and compare runs, only when the response
                        // actually carries data.
                        if (data.data != null) {
                            SharePreferenceUtils.keepContent(mContext, "last_update_userData_time", "" + new Date().getTime());
                            compare(data);
                        }
                    }
                });
            }
        } else if ("startUpCheck".equals(actionType)) {
            mType = "startUpCheck";
            // The startup refresh runs on the app executor, so onHandleIntent returns at once and
            // does not wait for it.
            APP.getExecutorService().execute(new Runnable() {
                @Override
                public void run() {
                    updateStartUpData();
                }
            });
        } else if ("downloadHtml".equals(actionType)) {
            mType = "downloadHtml";
            final String cityName = intent.getStringExtra("intent_city");
            final String type = intent.getStringExtra("intent_type");
            String htmlPath = LocalManager.getHtmlPath(type, cityName);
            // An empty path means the package is not stored locally. The request maps the type to
            // a one-element array of the city, e.g. type "t" and city "cityA" give
            // {"t":["cityA"]}.
            if (TextUtils.isEmpty(htmlPath)) { //本地没有 先下载
                Map<String, JSONArray> rs = new HashMap<>();
                List<String> l = new ArrayList<>();
                l.add(cityName);
                rs.put(type, new JSONArray(l));
                if (mListener != null) {
                    mListener.showLoading();
                }

                DataGetor.updateH5Version(mContext, new JSONObject(rs), new DownloadCallback.DownloadListener() {

                    @Override
                    public void onLoading(long total, long current) {

                    }

                    @Override
                    public void onSuccess(final String filePath) {
                        // Unzipping is moved onto the app executor. The target folder is the zip's
                        // parent directory plus the city name as converted by
                        // CheckUtils.getPinYinByPinYin4J.
                        APP.getExecutorService().submit(new Runnable() {
                            @Override
                            public void run() {
                                ZipUtils.upZipFile(filePath, new File(filePath).getParent() + "/" + CheckUtils.getPinYinByPinYin4J(cityName), new ZipUtils.OnZipListener() {
                                    @Override
                                    public void onSuccess(String path) {
                                        DialogUtils.dismissDialog();
                                        // The path is looked up again after extraction, so
                                        // LocalManager must now find the unzipped files for this
                                        // type and city.
                                        String htmlPath = LocalManager.getHtmlPath(type, cityName);
                                        if (mListener != null) {
                                            mListener.success(htmlPath);
                                        }
                                    }

                                    @Override
                                    public void onFailed() {
                                        DialogUtils.dismissDialog();
                                        if (mListener != null) {
                                            // Code 2 reports an unzip failure, while code 1 below
                                            // reports a download failure.
                                            mListener.failed(2);
                                        }
                                    }
                                });
                            }
                        });
                    }

                    @Override
                    public void onFailed(String errorStr) {
                        DialogUtils.dismissDialog();
                        if (mListener != null) {
                            mListener.failed(1);
                        }
                    }
                });
            } else {
                // With a local copy present, the listener gets the path at once, with no loading
                // call, after updateLocalHtmlArray records this type and city.
                LocalManager.updateLocalHtmlArray(type, cityName);
                mListener.success(htmlPath);
            }

        } else if ("updateByType".equals(actionType)) {

            String refreshType = intent.getStringExtra("refreshType");
            // The uid falls back to 0 when none has been saved.
            int Uid = SharePreferenceUtils.readInt(mContext, "user_uid", 0);
            // Each refresh type updates one table and then broadcasts its own action, and an
            // unrecognised refreshType does nothing.
            if ("medical".equals(refreshType)) {
                mType = "updateMedical";
                DBHelper.updateMedical(getApplicationContext(), Uid);
                sendBroadcast(new Intent("broadcast_refresh_medial"));
            } else if ("insurance".equals(refreshType)) {
                mType = "updateInsurance";
                DBHelper.updateInsurance(getApplicationContext(), Uid);
                sendBroadcast(new Intent("broadcast_refresh_insurance"));
            } else if ("fund".equals(refreshType)) {
                mType = "updateFund";
                DBHelper.updateFund(getApplicationContext(), Uid);
                sendBroadcast(new Intent("broadcast_refresh_fund"));
            }
        }
    }

    /**
     * Checks startup data first, then requests HTML versions for every local package
     * (getHtmlVersion with both arguments null), with results going to the application's handler.
     * The timestamp is stored after both calls return.
     */
    protected void updateStartUpData() {
        StartUpDataManager.getInstance().checkVersion();
        DataGetor.updateH5Version(getApplication().getApplicationContext(), new JSONObject(LocalManager.getHtmlVersion(null, null)), ((BXDDApplication) getApplication()).handler);
        SharePreferenceUtils.keepContent(mContext, "last_update_time", "" + new Date().getTime());
    }

    /**
     * Without the flag, the needUpdateUserInfo extra is absent, so the user info refresh is
     * skipped.
     */
    public static void startCheckVersion(Context context) {
        Intent service = new Intent(context, AsyncService.class);
        service.putExtra("actionType", "checkVersion");
        context.startService(service);
    }

    public static void startCheckVersion(Context context, boolean needUpdateUserInfo) {
        Intent service = new Intent(context, AsyncService.class);
        service.putExtra("actionType", "checkVersion");
        service.putExtra("needUpdateUserInfo", needUpdateUserInfo);
        context.startService(service);
    }

    public static void startUpCheck(Context context) {
        Intent service = new Intent(context, AsyncService.class);
        service.putExtra("actionType", "startUpCheck");
        context.startService(service);
    }

    public static void downloadHtml(Context context, String city, String type, Listener listener) {
        // The listener is stored statically before the intent is sent, so it is already in place
        // when the worker thread handles downloadHtml.
        mListener = listener;
        Intent service = new Intent(context, AsyncService.class);
        service.putExtra("intent_city", city);
        service.putExtra("intent_type", type);
        service.putExtra("actionType", "downloadHtml");
        context.startService(service);
    }

    public static void updateByType(Context context, String refreshType) {
        Intent service = new Intent(context, AsyncService.class);
        service.putExtra("actionType", "updateByType");
        service.putExtra("refreshType", refreshType);
        context.startService(service);
    }

    /**
     * Fund, medical, policy and contact data each receive their server version to check against.
     * Messages and brokers are refreshed in every case, and the family policy refresh also runs
     * unconditionally.
     */
    private void compare(UpdateVersionBean data) {
        User user = UserDataManager.getUserDataVersion(mContext);
        new Fund().checkVersion(data.data.getF_version());
        new Medical().checkVersion(data.data.getM_version());
        new Policy().checkVersion(data.data.getP_version());
        new Contact().checkVersion(data.data.getI_version());
        new Message().updateFromWeb();
        new Broker().updateFromWeb();
        // The card is refreshed only when the server's C version differs from the one in the
        // stored user record.
        if (data.data.getC_version() != user.getC_version()) {
            UpdateRequest.updateCard(this, user.getC_version(), true);
            LogUtils.d(TAG, "更新卡单");
        }
        UpdateRequest.updateFamilyInsurancePolicy(null);
        // The avatar is fetched when the H version changed or when no user info has been stored
        // yet.
        if (data.data.getH_version() != user.getH_version() || DataManager.getUserInfo(AsyncService.this) == null) {
            LogUtils.d(TAG, "更新用户头像");
            UpdateRequest.getHeaderBitmap(mContext);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * showLoading is called only before a download starts. success receives the HTML path, and
     * failed receives 1 for a download error or 2 for an unzip error.
     */
    public interface Listener {
        void showLoading();

        void success(String filePath);

        void failed(int type);
    }
}
