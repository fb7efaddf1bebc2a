/*
 * Sends a broker delete request to the server for either the broker screen or the broker list
 * page, then reports back to whichever view built the presenter. The constructor used decides the
 * state: mView is always set, and only one of mBrokerView or mListView is set. The callbacks and
 * getContext both prefer mListView when it is set. A loading message is shown before the request
 * goes out. On success the broker is dropped from the local Broker cache by its Aid; on failure a
 * toast shows the server status message or the network error.
 */
package com.priralio.system.user.presenter;

import android.content.Context;

import com.android.volley.VolleyError;
import com.priralio.system.base.BaseVI;
import com.priralio.system.data.Broker;
import com.priralio.system.user.view.BrokerListView;
import com.priralio.system.user.view.BrokerView;
import com.priralio.system.utils.JsonUtil;
import com.priralio.system.utils.SystemUtils;
import com.priralio.system.volley.tool.RequestListener;
import com.priralio.system.volley.tool.RequestManager;

import java.util.Map;

import org.json.JSONObject;

/**
 * Deletes brokers for the broker screen (one broker) or the broker list page.
 */
public class BrokerListPresenter {
    /**
     * Also passed with the response status to SystemUtils.getErrorMsg when the server reports
     * failure.
     */
    private static final String URL_DELETE = "/broker/del";
    private BaseVI mView;
    private BrokerView mBrokerView;
    private BrokerListView mListView;

    public BrokerListPresenter(BrokerView view) {
        mView = view;
        mBrokerView = view;
    }

    public BrokerListPresenter(BrokerListView view) {
        mView = view;
        mListView = view;
    }

    /**
     * Position 0 is handed on unchanged to deleteSuccess, for callers that have no list position
     * to report.
     */
    public void delete(String aid) {
        delete(aid, 0);
    }

    /**
     * On success the broker leaves the cached list before the view hears of it, so the view reads
     * the list without it.
     */
    public void delete(final String aid, final int position) {
        // Base params are built from the owning view's context, and "Aid" is added on top of them.
        Map<String, Object> params = RequestManager.generalizeBaseParams(getContext());
        params.put("Aid", aid);
        mView.showLoading("正在删除...");
        RequestManager.addRequest(RequestManager.getJsonStringRequest(URL_DELETE, params, new RequestListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                super.onResponse(response);
                if (SystemUtils.isSuccess(response)) {
                    // Builds the one-field object {"Aid": aid} and removes cached brokers whose
                    // "Aid" field matches it.
                    new Broker().remove(JsonUtil.putValue(new JSONObject(), "Aid", aid), "Aid");
                    // The list view wins when set; otherwise this must be the broker view, which
                    // only the BrokerView constructor sets.
                    if (mListView != null) {
                        mListView.deleteSuccess(position);
                    } else {
                        mBrokerView.deleteSuccess(position);
                    }
                } else {
                    mView.toast(SystemUtils.getErrorMsg(URL_DELETE, JsonUtil.getValue(response, "status")));
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // Covers requests that got no usable response; the toast text comes from the
                // Volley error.
                mView.toast(SystemUtils.getVolleyErrorToast(error));
            }
        }), "");
    }

    private Context getContext() {
        // Same choice as the success callback, so params and callbacks use the same view.
        return mListView != null ? mListView.getViewContext() : mBrokerView.getViewContext();
    }
}
