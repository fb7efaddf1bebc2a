package com.priralio.system.user.presenter;

import com.android.volley.VolleyError;
import com.priralio.system.data.Broker;
import com.priralio.system.user.view.AddBrokerView;
import com.priralio.system.utils.JsonUtil;
import com.priralio.system.utils.SystemUtils;
import com.priralio.system.volley.tool.RequestListener;
import com.priralio.system.volley.tool.RequestManager;

import java.util.Map;

import org.json.JSONObject;

/**
 * Adds a broker by name and phone. A broker certified by the server is added at once; for any
 * other the view asks first.
 */
public class AddBrokerPresenter {
    private static final String URL_CHECK = "/broker/isCertification";
    private static final String URL_ADD = "/Broker/addBroker";
    private AddBrokerView mView;

    public AddBrokerPresenter(AddBrokerView view) {
        mView = view;
    }

    /**
     * A success reply whose data has authentication "1" means certified. Any other reply (an
     * unknown phone fails) leads to the confirm dialog.
     */
    public void isCertification() {
        Map<String, Object> params = RequestManager.generalizeBaseParams(mView.getViewContext());
        params.put("Mobile", mView.getBrokerPhone());
        mView.showLoading("加载中...");
        RequestManager.addRequest(RequestManager.getJsonStringRequest(URL_CHECK, params, new RequestListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                super.onResponse(response);
                JSONObject data = JsonUtil.getObject(response, "data");
                if (SystemUtils.isSuccess(response) && "1".equals(JsonUtil.getValue(data, "authentication"))) {
                    addBroker();
                } else {
                    mView.alertConfirmDialog();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                mView.toast(SystemUtils.getVolleyErrorToast(error));
            }
        }), "");
    }

    /**
     * The broker the server returns is added to the cached list before the page closes, so the
     * broker screen reads it at once.
     */
    public void addBroker() {
        Map<String, Object> params = RequestManager.generalizeBaseParams(mView.getViewContext());
        params.put("CName", mView.getBrokerName());
        params.put("Mobile", mView.getBrokerPhone());
        mView.showLoading("正在添加...");
        RequestManager.addRequest(RequestManager.getJsonStringRequest(URL_ADD, params, new RequestListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                super.onResponse(response);
                if (SystemUtils.isSuccess(response)) {
                    JSONObject data = JsonUtil.getObject(response, "data");
                    if (data != null) {
                        new Broker().add(data, true);
                    }
                    mView.toast("添加成功");
                    mView.back();
                } else {
                    mView.toast(SystemUtils.getErrorMsg(URL_ADD, JsonUtil.getValue(response, "status")));
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                mView.toast(SystemUtils.getVolleyErrorToast(error));
            }
        }), "");
    }
}
