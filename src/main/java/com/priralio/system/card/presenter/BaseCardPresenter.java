/*
 * Connects card views to BaseCardModel and handles the user's card actions: use, delete, share and
 * open details. Use and delete go through baseCardOperateRequest and react to the returned JSON;
 * delete runs only after the user confirms in a dialog. The view's context must be an Activity,
 * and a BaseActivity for the page-opening paths. A broadcast receiver, which the caller registers
 * and unregisters, asks the view to refresh when a card-changed broadcast arrives.
 */
package com.priralio.system.card.presenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.priralio.system.base.BaseActivity;
import com.priralio.system.bean.CardBean;
import com.priralio.system.card.DialogHelper;
import com.priralio.system.card.OnCardOperateInterface;
import com.priralio.system.card.model.BaseCardModel;
import com.priralio.system.card.view.BaseCardView;
import com.priralio.system.control.listener.RequestCallback;
import com.priralio.system.corepage.core.CoreSwitchBean;
import com.priralio.system.http.JsonUtil;
import com.priralio.system.model.DataManager;
import com.priralio.system.utils.Utils;
import com.priralio.system.volley.tool.UpdateRequest;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.soexample.shareutils.UmengShareHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BaseCardPresenter implements OnCardOperateInterface {

    private BaseCardView mView;
    private BaseCardModel mModel;
    private DialogHelper mDialogHelper;
    private CardChangedReceiver mReceiver;

    public BaseCardPresenter(BaseCardView view) {
        mView = view;
        mModel = new BaseCardModel();
        mDialogHelper = new DialogHelper((Activity) mView.getViewContext());
    }

    /**
     * 获取数据
     */
    public CardBean getData() {
        return mModel.getData();
    }

    /**
     * 注册接收保险卷状态发生变化的广播接收者
     */
    public void registerCardChangedReceiver() {
        // The same receiver instance is reused, so unRegisterReceiver removes whatever this call
        // registered on the view context.
        if (mReceiver == null) mReceiver = new CardChangedReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("broadcast_card_changed");
        mView.getViewContext().registerReceiver(mReceiver, intentFilter);
    }

    public void unRegisterReceiver() {
        if (mReceiver != null) mView.getViewContext().unregisterReceiver(mReceiver);
    }

    @Override
    public void onUseCard(CardBean.Card card) {
        // 请求服务器
        Map<String, Object> params = new HashMap<>();
        params.put("Pid", card.Pid);
        params.put("Cid", card.Cid);

        mView.showLoading("加载中...");

        // Pid and Cid identify the card to the server; on success the response's url field, when
        // present, opens a web page titled 使用保险券, and a missing url opens nothing.
        mModel.baseCardOperateRequest("/index.php/card/used", params, new RequestCallback() {
            @Override
            public void onSuccess(Object object) {
                if (object != null) {
                    Object urlObj = JsonUtil.getValue((JSONObject) object, "url");
                    if (urlObj != null) {
                        String openUrl = urlObj.toString();
                        CoreSwitchBean bean = DataManager.createWebCoreSwitchBean("UseCardPage", openUrl, "使用保险券");
                        ((BaseActivity) mView.getViewContext()).startActivity(bean);
                    }
                }
            }

            @Override
            public void onFailed(String errorMsg) {
                // Empty failure messages are dropped so no blank toast appears.
                if (!TextUtils.isEmpty(errorMsg)) mView.toast(errorMsg);
            }
        });
    }

    @Override
    public void onDeletedCard(final CardBean.Card card) {
        DialogHelper.OnConfirmCallback callback = new DialogHelper.OnConfirmCallback() {
            @Override
            public void onConfirm() {
                Map<String, Object> params = new HashMap<>();
                params.put("tableid", card.tableid);
                mView.showLoading("正在删除...");
                // Only tableid is sent for deletion, and this request runs only after the user
                // confirms the dialog shown below.
                mModel.baseCardOperateRequest("/index.php/card/del", params, new RequestCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        if (object != null) {
                            // The response carries a version string; Utils.String2Int converts it
                            // before UpdateRequest.updateCard receives it, so a successful delete
                            // is followed by a card update keyed on that version.
                            int version = Utils.String2Int(com.priralio.system.utils.JsonUtil.getValue((JSONObject) object, "version"));
                            UpdateRequest.updateCard(mView.getViewContext(), version, true);

                        }
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        if (!TextUtils.isEmpty(errorMsg)) mView.toast(errorMsg);
                    }
                });
            }


        };
        mDialogHelper.show("确认删除该保险卷吗？", callback);
    }

    @Override
    public void onShareCard(CardBean.Card card) {
        // 分享数据为空,不分享
        if (Utils.isEmpty(card.share_title, card.share_content, card.shareImgUrl, card.shareUrl)) {
            return;
        }
        UmengShareHelper shareMgr = new UmengShareHelper((Activity) mView.getViewContext());
        UMImage shareImg = new UMImage(mView.getViewContext(), card.shareImgUrl);
        // 分享结果回调
        UmengShareHelper.OnShareStateListener callback = new UmengShareHelper.OnShareStateListener() {
            @Override
            public void onShareState(SHARE_MEDIA img, boolean flag) {
                // Only a successful share gives feedback; a false flag shows nothing.
                if (flag) {
                    mView.toast("分享成功");
                }
            }
        };

        shareMgr.share("all", card.share_title, card.share_content,
                shareImg, card.shareUrl, callback);
    }

    @Override
    public void onCardDetail(CardBean.Card card) {
        // Opens the card's detailUrl in the same web page type as card use, titled 投保须知.
        CoreSwitchBean bean = DataManager.createWebCoreSwitchBean("UseCardPage", card.detailUrl, "投保须知");
        ((BaseActivity) mView.getViewContext()).startActivity(bean);
    }


    /**
     * 接收保险卷数据发生变化的广播接收者
     */
    class CardChangedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast with the card-changed action triggers a view refresh, whatever extras
            // it carries.
            mView.notifyDataChanged();
        }
    }
}
