/*
 * Supplies the home screen's data. It builds the medical and fund tip texts from a stored tip or a
 * fallback, and it sends network requests for the claim link, for flexible ad blocks, for news,
 * and for a batch refresh of the locally stored medical or fund records. Every request goes
 * through RequestManager or DataGetor and reports back only through the RequestCallback passed in,
 * so results always arrive asynchronously. Several methods also write state as a side effect:
 * version numbers in shared preferences, the raw ad response as an encoded cache file, and
 * refreshed records plus the per-type data version in the local User record. Fund tips read the
 * per-user preference keys fund_monthPay and fund_chargeAmount, each suffixed with the user id.
 */
package com.priralio.system.home.model;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.priralio.system.R;
import com.priralio.system.application.BXDDApplication;
import com.priralio.system.base.BaseModel;
import com.priralio.system.bean.FlexibleBean;
import com.priralio.system.bean.FundBean;
import com.priralio.system.bean.MedicalBean;
import com.priralio.system.bean.NewsBean;
import com.priralio.system.bean.TipsBean;
import com.priralio.system.bean.UpdateDataBean;
import com.priralio.system.control.listener.RequestCallback;
import com.priralio.system.data.Fund;
import com.priralio.system.data.Medical;
import com.priralio.system.greendao.database.User;
import com.priralio.system.model.DataManager;
import com.priralio.system.model.UserDataManager;
import com.priralio.system.utils.AndroidUtils;
import com.priralio.system.utils.FileUtils;
import com.priralio.system.utils.JsonUtil;
import com.priralio.system.utils.MD5Utils;
import com.priralio.system.utils.SharePreferenceUtils;
import com.priralio.system.utils.SystemUtils;
import com.priralio.system.utils.Utils;
import com.priralio.system.volley.tool.DataGetor;
import com.priralio.system.volley.tool.RequestListener;
import com.priralio.system.volley.tool.RequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeModel extends BaseModel {

    /**
     * Returns the medical tip stored through DataManager when there is one. Otherwise it picks one
     * entry of the medical_tips string-array resource at random and wraps it in a new TipsBean.
     */
    public TipsBean loadAMedicalTips() {
        TipsBean mMedicalTips = DataManager.getFundOrMedicalTips(BXDDApplication.getApplication(), "medical");
        if (mMedicalTips == null) {
            String[] tips = BXDDApplication.getApplication()
                    .getResources()
                    .getStringArray(R.array.medical_tips);
            Random rand = new Random();
            int tipId = rand.nextInt(tips.length);
            if (tipId >= tips.length) {
                tipId = 0;
            }
            mMedicalTips = new TipsBean(tips[tipId]);
        }
        return mMedicalTips;
    }

    /**
     * Builds the fund tip. A stored tip is read as a template whose placeholder {n} decides how it
     * is filled: {1} takes the saved monthly payment, {2} takes the saved loan balance if the user
     * has a loan, and any other value falls back to a generated default. For example, a stored
     * text "Paid {1}" with fund_monthPay saved as "1200.00" becomes "Paid 1200.00".
     */
    public TipsBean loadAFundTips() {
        Context context = BXDDApplication.getApplication();
        int userId = UserDataManager.getUserID(context);
        // The loan flag is kept per user, with the key suffixed by the user id. It is false when
        // it has never been written.
        boolean hasLoan = SharePreferenceUtils.readBoolean(context, "has_fundloan"
                + userId, false);

        TipsBean mFundTips = DataManager.getFundOrMedicalTips(context, "fund");
        String fundText = null;
        // A missing tip and a tip with empty text are handled the same way: both get a generated
        // default.
        if (mFundTips == null || TextUtils.isEmpty(mFundTips.text)) {
            fundText = getDefaultFundTips(hasLoan, userId, context);
            mFundTips = new TipsBean(fundText);
        } else {
            String tmp = mFundTips.text;
            // Takes the text between the first "{" and the first "}". If there is no "}", indexOf
            // returns -1 and substring throws, so a stored tip must contain a closing brace.
            String type  = tmp.substring(tmp.indexOf("{") + 1, tmp.indexOf("}"));
            int typeI = Utils.String2Int(type);

            switch (typeI) {
                case 1:
                    String monthAmount = SharePreferenceUtils.readString(context, "fund_monthPay"
                            + userId);
                    if (TextUtils.isEmpty(monthAmount)) {
                        // An unsaved monthly payment is shown as 0.00, so the {1} placeholder
                        // never becomes an empty string.
                        monthAmount = "0.00";
                    }

                    fundText = mFundTips.text.replace("{1}", monthAmount);
                    break;
                case 2:
                    // Without a loan there is no balance to show, so the template is dropped and a
                    // default tip is used instead.
                    if (!hasLoan) {
                        fundText = getDefaultFundTips(hasLoan, userId, context);
                        mFundTips.text = fundText;
                        break;
                    }

                    String chargeAmount = SharePreferenceUtils.readString(context, "fund_chargeAmount" + userId);
                    fundText = mFundTips.text.replace("{2}", chargeAmount);
                    break;
                default:
                    fundText = getDefaultFundTips(hasLoan, userId, context);
                    break;
            }
            // Every branch writes its result back onto the same bean that is returned.
            mFundTips.text = fundText;
        }
        return mFundTips;
    }

    /**
     * Builds the default fund text. With a loan, nextInt(5) gives 0 to 4, and % 2 maps 0, 2 and 4
     * to case 0 (loan balance) and 1 and 3 to the default case (monthly payment). The balance
     * therefore appears about three times in five. Without a loan, the monthly payment is always
     * shown.
     */
    private String getDefaultFundTips(boolean hasLoan, int userId, Context context) {
        String fundText;
        if (hasLoan) {
            int index = new Random().nextInt(5) % 2;
            switch (index) {
                case 0:
                    String chargeAmount = SharePreferenceUtils.readString(context, "fund_chargeAmount"
                            + userId);
                    fundText = String.format("提示：您的总贷款余额为%s", chargeAmount);
                    break;
                default:
                    String monthAmount = SharePreferenceUtils.readString(context, "fund_monthPay"
                            + userId);
                    fundText = String.format("提示：您的总月缴额为%s", monthAmount);
                    break;
            }
        } else {
            String monthAmount = SharePreferenceUtils.readString(context, "fund_monthPay"
                    + userId);
            fundText = String.format("提示：您的总月缴额为%s", monthAmount);
        }

        return fundText;
    }

    /**
     * 获取理赔跳转链接
     */
    public void getClaimUrl(RequestCallback listener) {
        // Sends the common base parameters built by RequestManager. The request is added with an
        // empty tag.
        Map<String, Object> hmap = RequestManager.generalizeBaseParams(BXDDApplication.getApplication());
        RequestManager.addRequest(RequestManager.getJsonStringRequest("/index.php/SettlementOfClaims/sign",
                hmap, new RequestListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        super.onResponse(response);
                        // On success, passes data.url as a String to the listener. Otherwise,
                        // status 50001 (customer check failed) and 50002 (login expired) both ask
                        // the user to log in again, and any other status gives a generic failure
                        // message.
                        if (SystemUtils.isSuccess(response)) {
                            JSONObject data = JsonUtil.getObject(response, "data");
                            String url = JsonUtil.getValue(data, "url");
                            listener.onSuccess(url);
                        } else {
                            int status = JsonUtil.getInt(response, "status");
                            String failToast = "";
                            switch (status) {
                                case 50001:
                                    failToast = "客户校验失败，请重新登陆";
                                    break;
                                case 50002:
                                    failToast = "登录过期，请重新登陆";
                                    break;
                                default:
                                    failToast = "请求失败！";
                                    break;
                            }
                            listener.onFailed(failToast);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        // Transport-level failures reach onFailed with a message that SystemUtils
                        // derives from the VolleyError.
                        listener.onFailed(SystemUtils.getVolleyErrorToast(error));
                    }
                }), "");
    }

    /**
     * 获取广告
     */
    public void getAD(String key,
                      final RequestCallback callback) {
        // Fetches flexible content and caches the whole response, encoded, in a file named by the
        // MD5 of key. It then parses the section named key, stores that section's version under
        // key + "_version", and passes the list on. A null response, an empty data object or an
        // empty list produces no callback at all.
        DataGetor.getFlexible(new RequestCallback() {

            @Override
            public void onSuccess(Object object) {
                if (object != null) {
                    // 将返回信息编码后缓存
                    FileUtils.writeToSDCard(FileUtils.CACHE_BASE, MD5Utils.MD5(key),
                            AndroidUtils.encodeString(object.toString()));

                    // 解析返回数据
                    JSONObject json = (JSONObject) object;
                    JSONObject data = JsonUtil.getObject(json, "data");
                    if (data != null && data.length() > 0) {
                        // The same key selects both the section to parse and the nested object
                        // whose version is saved below.
                        List<FlexibleBean> bannerAds = UserDataManager.parseFlexible(data, key);

                        // 更新版本信息
                        SharePreferenceUtils.keepContent(HomeModel.this.getContext(), key + "_version",
                                JsonUtil.getInt(JsonUtil.getObject(data, key), "version"));

                        if (bannerAds != null && !bannerAds.isEmpty()) {
                            callback.onSuccess(bannerAds);
                        }
                    }
                }
            }

            @Override
            public void onFailed(String msg) {
                callback.onFailed(msg);
            }
        });
    }

    /**
     * 获取新闻
     */
    public void requestNews(final RequestCallback callback) {
        Map<String, Object> map = new HashMap<>();
        // The user id is sent only for a logged-in session.
        if (getContext().isLogin) {
            map.put("Uid", UserDataManager.getUserID(getContext()));
        }
        map.put("cKey", "5ZC05Yas");
        // Sends the last stored news version, or 0 if there is none, so the server can compare it
        // with its own.
        map.put("version", SharePreferenceUtils.readInt(getContext(), "news_version", 0));

        RequestManager.addRequest(RequestManager.getJsonStringRequest("/news/lists", map,
                new RequestListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        super.onResponse(response);

                        if (SystemUtils.isSuccess(response)) {
                            // The new version is saved before the callback runs, so
                            // HomePresenter.getNews can compare it with the value it read before
                            // the request. A response that is not a success produces no callback.
                            String version = JsonUtil.getValue(response, "version");
                            SharePreferenceUtils.keepContent(HomeModel.this.getContext(), "news_version",
                                    Utils.String2Int(version));

                            UpdateDataBean<NewsBean> newsData = new UpdateDataBean<NewsBean>(response,
                                    NewsBean.class);
                            callback.onSuccess(newsData.data);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        callback.onFailed(SystemUtils.getVolleyErrorToast(error));
                    }
                }), "");
    }

    /**
     * 批量刷新
     *
     * @param key Mids或Gids
     */
    public void batchRefresh(final String key, final RequestCallback callback) {
        // key picks the branch without regard to case: "mids" in any case goes to medical, and any
        // other value goes to fund. The current local data version and the ids of the locally
        // stored records are sent, with the ids under the key's own name. This request is tagged
        // "batchRefresh" instead of the empty tag the others use.
        Map<String, Object> map = RequestManager.generalizeBaseParams(getContext());
        String url;
        if (key.equalsIgnoreCase("mids")) {
            url = "/medical/batchRefresh";
            map.put("Version", UserDataManager.getUserDataVersion(getContext()).getM_version());
            map.put(key, getMedicalIds());
        } else {
            url = "/fund/batchRefresh";
            map.put("Version", UserDataManager.getUserDataVersion(getContext()).getF_version());
            map.put(key, getFundIds());
        }

        RequestManager.addRequest(RequestManager.getJsonStringRequest(url, map
                , new RequestListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (SystemUtils.isSuccess(response)) {
                    // Loads the User record when the response arrives, so the version is written
                    // onto the current stored values.
                    User user = UserDataManager.getUserDataVersion(HomeModel.this.getContext());

                    UpdateDataBean data;
                    boolean insertSucc;
                    if (key.equalsIgnoreCase("mids")) {
                        data = new UpdateDataBean<MedicalBean>(response, MedicalBean.class);
                        // Empty refresh data reports a failure and returns before any local write
                        // or version change.
                        if (data.data == null || data.data.isEmpty()) {
                            callback.onFailed("暂无可刷新的医保卡");
                            return;
                        }

                        Medical mhandler = new Medical();
                        // The medical version is advanced only when the local batch write reports
                        // success. The user update and onSuccess below still run either way.
                        insertSucc = mhandler.batchRefresh(data.data);
                        if (insertSucc) {
                            // 更新本地用户数据版本
                            user.setM_version(JsonUtil.getInt(response, "Version"));
                        }
                    } else {
                        data = new UpdateDataBean<FundBean>(response, FundBean.class);
                        if (data.data == null || data.data.isEmpty()) {
                            callback.onFailed("暂无可刷新的公积金");
                            return;
                        }

                        Fund fHandler = new Fund();
                        // Same rule as the medical branch, applied to the fund version.
                        insertSucc = fHandler.batchRefresh(data.data);
                        if (insertSucc) {
                            // 更新本地用户数据版本
                            user.setF_version(JsonUtil.getInt(response, "Version"));
                        }
                    }

                    UserDataManager.updateUserVersion(HomeModel.this.getContext(), user);
                    callback.onSuccess("");
                } else {
                    callback.onFailed("刷新失败，请稍候再试");
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onFailed(SystemUtils.getVolleyErrorToast(error));
            }
        }), "batchRefresh");
    }

    /**
     * Collects the Gid of each stored fund, in list order, into a JSONArray. An empty store gives
     * an empty array, so the refresh request is still sent.
     */
    private JSONArray getFundIds() {
        Fund fHandler = new Fund();
        List<FundBean> funds = fHandler.getList();

        JSONArray ids;
        if (funds.isEmpty()) {
            ids = new JSONArray();
        } else {
            List<Object> map = new ArrayList<>();
            for (int i = 0; i < funds.size(); i++) {
                FundBean fund = funds.get(i);
                map.add(fund.Gid);
            }
            ids = new JSONArray(map);
        }
        return ids;
    }

    /**
     * Collects the Mid of each stored medical record, in list order. An empty store gives an empty
     * JSONArray.
     */
    private JSONArray getMedicalIds() {
        Medical mHandler = new Medical();
        List<MedicalBean> medicals = mHandler.getList();

        JSONArray ids;
        if (medicals.isEmpty()) {
            ids = new JSONArray();
        } else {
            List<Object> map = new ArrayList<>();
            for (int i = 0; i < medicals.size(); i++) {
                MedicalBean medical = medicals.get(i);
                map.add(medical.Mid);
            }
            ids = new JSONArray(map);
        }

        return ids;
    }
}
