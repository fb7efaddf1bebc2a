/*
 * Drives the medical card list screen: it builds the adapter over the stored Medical list, reacts
 * to item clicks, and runs a refresh flow that may stop to ask for a picture code or a password.
 * refresh builds the request parameters and sends them through MedicalModel. When a Bundle comes
 * back, refresh stores the cid, shows a prompt and opens the code or password window. The view
 * then calls refreshItem with the user's entry, which reuses the remembered item index. getAdapter
 * must run before refresh, getPicCode, refreshFromMessage or reloadData, because all of them read
 * mAdapter. mCid is shared by the refresh reply, getPicCode and the next refresh request.
 */
package com.priralio.system.medical.presenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.priralio.system.adapter.MedicalAdapter;
import com.priralio.system.bean.MedicalBean;
import com.priralio.system.bean.WebImageVerifyCodeBean;
import com.priralio.system.control.listener.RequestCallback;
import com.priralio.system.data.Medical;
import com.priralio.system.medical.model.MedicalModel;
import com.priralio.system.medical.view.MedicalView;
import com.priralio.system.model.UserDataManager;
import com.priralio.system.utils.ClickStatisticsUtils;
import com.priralio.system.volley.tool.RequestManager;

import java.util.Map;

public class MedicalPresenter {

    private Context mContext;
    private MedicalView mView;
    // 医保操作的数据
    private Medical mMedical;
    // 适配器
    private MedicalAdapter mAdapter;

    private MedicalModel mModel;
    // 验证码id
    private String mCid;

    // 正在刷新的项目位置
    private int mUpdatingIndex;

    /**
     * mAdapter stays null here; it is only assigned in getAdapter.
     */
    public MedicalPresenter(Context context, MedicalView view){
        mContext = context;
        mView = view;
        mMedical = new Medical();
        mModel = new MedicalModel();
    }

    /**
     * 刷新
     * @param position 项目位置
     * @param code -1表示直接刷新，1带验证码，2带验证码和密码
     */
    public void refresh(int position, final int code) {
        // The code decides what is sent. With -1 only the base params, Mid and Version go out.
        // With 1 verifyCode and cid are added. With 2 the password is added too and must be non-empty.
        Map<String, Object> map = RequestManager.generalizeBaseParams(mContext);
        // The position must be valid in the current adapter, and its item must be a MedicalBean.
        map.put("Mid", ((MedicalBean)mAdapter.getItem(position)).Mid);
        map.put("Version", UserDataManager.getUserDataVersion(mContext).getM_version());
        if(code == 1 || code == 2) {
            String picCode = mView.getPicCode();
            // An empty entry stops before any request, so mUpdatingIndex and the loading state
            // stay as they were.
            if(TextUtils.isEmpty(picCode)) {
                mView.toast("图片验证码不能为空");
                return;
            }else{
                map.put("verifyCode", picCode);
                // mCid is whatever the last verification reply or getPicCode stored, and it is
                // null if neither has run yet.
                map.put("cid", mCid);
            }
        }
        if(code == 2) {
            String password = mView.getPassword();
            if(TextUtils.isEmpty(password)) {
                mView.toast("密码不能为空");
                return;
            }else {
                map.put("Password", password);
            }
        }

        // The index is saved only after the input checks pass, so that refreshItem and getPicCode
        // act on this item.
        mUpdatingIndex = position;
        mView.showLoading("刷新中...");
        mModel.refreshItem(map, new RequestCallback() {
            @Override
            public void onSuccess(Object object) {
                String tip = null;
                if(object == null){
                    // 刷新成功
                    mView.toast("刷新成功");
                    // The model has already written the returned record through Medical, so
                    // rereading the list shows the new values.
                    reloadData();
                }else{
                    // 需要图片验证码或者密码
                    Bundle bundle = (Bundle) object;
                    String cid = bundle.getString("cid");
                    // mCid is overwritten even when the reply has no cid, which then triggers the
                    // picture-code fetch below.
                    mCid = cid;
                    String url = bundle.getString("url");
                    int checkType = bundle.getInt("checkType");

                    // The first attempt (code -1) gets a request to enter input, while a retry
                    // gets an error tip; for example, code 1 answered again with checkType 1 shows
                    // "验证码错误". Any other checkType leaves tip null, so no toast is shown, but the
                    // window still opens.
                    switch (checkType){
                        case 1:
                            // 验证码
                            if(code == -1){
                                tip = "请输入验证码后刷新";
                            } else {
                                // 不是第一次输入验证码才有此提示
                                tip = "验证码错误";
                            }
                            break;
                        case 2:
                            // 密码
                            if(code == -1){
                                tip = "密码已修改，请重新输入";
                            }else {
                                tip = "密码或验证码错误";
                            }
                            break;
                    }
                    if(!TextUtils.isEmpty(tip)){
                        mView.toast(tip);
                    }
                    mView.showCodeOrPsdWindow(checkType, url);
                    // If either url or cid is missing, a new picture code is fetched, which sets
                    // mCid and updates the image.
                    if(TextUtils.isEmpty(url) || TextUtils.isEmpty(cid)){
                        getPicCode();
                    }
                }
            }

            @Override
            public void onFailed(String error) {
                // Empty failure messages are dropped silently.
                if (!TextUtils.isEmpty(error)) {
                    mView.toast(error);
                }
            }
        });
    }

    /**
     * 获取验证码
     */
    public void getPicCode(){
        // The item comes from mUpdatingIndex, which is only set by refresh and is 0 before that.
        mModel.getPicCodeFromWeb(((MedicalBean) mAdapter.getItem(mUpdatingIndex)).City, ((MedicalBean) mAdapter.getItem(mUpdatingIndex)).MedicalID, new RequestCallback() {
            @Override
            public void onSuccess(Object object) {
                WebImageVerifyCodeBean mWebVerifyCodeBean = (WebImageVerifyCodeBean) object;
                // A reply without data changes nothing and shows no message.
                if (mWebVerifyCodeBean.data != null) {
                    mCid = mWebVerifyCodeBean.data.cid;
                    //刷新验证码图片
                    mView.refreshPicCodeImage(mWebVerifyCodeBean.data.url);
                }
            }

            @Override
            public void onFailed(String error) {
                mView.toast(error);
            }
        });
    }

    /**
     * 刷新当前刷新的项目
     */
    public void refreshItem(int code) {
        // The code chooses which inputs are sent again: 1 sends the picture code, and 2 sends the
        // picture code and the password.
        refresh(mUpdatingIndex, code);
    }

    /**
     * 从消息刷新
     */
    public void refreshFromMessage(String Mid){
        // A negative position means the Mid is not in the list, and the message is ignored.
        int position = mAdapter.getPosition(Mid);
        if(position >= 0){
            refresh(position, -1);
        }
    }

    /**
     * 重新加载数据
     */
    public void reloadData(){
        // The whole list is read again from Medical and replaces the adapter data.
        mAdapter.setData(mMedical.getList());
    }

    /**
     * 获取适配器
     */
    public MedicalAdapter getAdapter(){
        // Each call creates a new adapter and replaces mAdapter; the click callbacks read mAdapter
        // when the click happens, not when the adapter was created.
        mAdapter = new MedicalAdapter(mMedical.getList(), mContext, new MedicalAdapter.MedicalOnclickListener() {
            @Override
            public void refreshItem(final int position) {
                // Each click first records its statistics tag, then acts.
                ClickStatisticsUtils.click(mContext, "F03");
                refresh(position, -1);
            }

            @Override
            public void changeName(final int position) {
                ClickStatisticsUtils.click(mContext, "F13");
                mView.gotoChangeName(((MedicalBean) mAdapter.getItem(position)).Mid, ((MedicalBean) mAdapter.getItem(position)).Name);
            }

            @Override
            public void checkDetail(final int position) {
                ClickStatisticsUtils.click(mContext, "F02");
                String city = ((MedicalBean) mAdapter.getItem(position)).City;
                mModel.getMedicalDetailUrl(city, new RequestCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        // A null path is treated the same as a failure.
                        if(object != null){
                            // 成功
                            String url = object.toString();

                            String name = ((MedicalBean) mAdapter.getItem(position)).Name;
                            int Mid = ((MedicalBean) mAdapter.getItem(position)).Mid;
                            String title = "";
                            // The title falls back to a fixed text when the card name is empty;
                            // otherwise it is the name plus a suffix, so a card named "A" gives
                            // "A的医保卡".
                            if (name.isEmpty()){
                                title = "医保卡明细";
                            }else {
                                title = name + "的医保卡";
                            }

                            String money = "";
                            // An empty balance is shown as "0.00"; any other text is passed
                            // through unchanged.
                            if ("".equals(((MedicalBean) mAdapter.getItem(position)).RemainSum)){
                                money = "0.00";
                            }else {
                                money = ((MedicalBean) mAdapter.getItem(position)).RemainSum;
                            }
                            mView.gotoMedicalDetail(url, title, money, Mid);
                        }else{
                            mView.toast("获取数据失败");
                        }
                    }

                    @Override
                    public void onFailed(String error) {
                        // The error text from the model is ignored in favour of one fixed message.
                        mView.toast("获取数据失败");
                    }
                });
            }
        });
        return mAdapter;
    }
}
