/*
 * Holds the data access behind card screens: a network call that uses or deletes a card, and a
 * loader for the card JSON kept by DBHelper.
 */
package com.priralio.system.card.model;

import com.android.volley.VolleyError;
import com.priralio.system.base.BaseModel;
import com.priralio.system.bean.CardBean;
import com.priralio.system.control.listener.RequestCallback;
import com.priralio.system.greendao.database.DBHelper;
import com.priralio.system.model.UserDataManager;
import com.priralio.system.utils.JsonUtil;
import com.priralio.system.utils.SystemUtils;
import com.priralio.system.volley.tool.RequestListener;
import com.priralio.system.volley.tool.RequestManager;
import com.google.gson.Gson;

import java.util.Map;

import org.json.JSONObject;

public class BaseCardModel extends BaseModel {

    /**
     * 保险卷操作(使用/删除)
     */
    public void baseCardOperateRequest(final String url, final Map<String, Object> params, final RequestCallback baseRequestCallback) {
        // The user ID, session key and a fixed cKey are written into the caller's own map, so the
        // map passed in is changed and must be mutable.
        params.put("Uid", UserDataManager.getUserID(getContext()));
        params.put("sKey", UserDataManager.getSKey(getContext()));
        params.put("cKey", "5ZC05Yas");
        RequestManager.addRequest(RequestManager.getJsonStringRequest(url, params, new RequestListener<JSONObject>() {

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                String errorMsg = SystemUtils.getVolleyErrorToast(error);
                baseRequestCallback.onFailed(errorMsg);
            }

            @Override
            public void onResponse(JSONObject response) {
                super.onResponse(response);
                // A response counts as success only when SystemUtils.isSuccess accepts it, and the
                // whole JSONObject then goes to onSuccess; otherwise its status value is turned
                // into a message by SystemUtils.getErrorMsg for this url.
                if (SystemUtils.isSuccess(response)) {
                    baseRequestCallback.onSuccess(response);
                } else {
                    String statusObj = JsonUtil.getValue(response, "status");
                    String errorMsg = SystemUtils.getErrorMsg(url, statusObj);
                    baseRequestCallback.onFailed(errorMsg);
                }
            }
        }), "");
    }

    /**
     * 获取数据
     */
    public CardBean getData() {
        String cardJson = DBHelper.getCard(getContext());
        CardBean cardBean = null;
        try {
            Gson gson = new Gson();
            cardBean = gson.fromJson(cardJson, CardBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A parse exception is printed and swallowed, and a null result is replaced by an empty
        // CardBean, so callers never receive null.
        if (cardBean == null) cardBean = new CardBean();
        return cardBean;
    }
}
