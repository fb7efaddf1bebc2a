/*
 * Sends a message action request with the given params and turns the reply into RequestCallback
 * calls. A null reply, or a code other than "0", becomes onFailed with a fixed text, and a network
 * error becomes onFailed with text built from the VolleyError. On success, any "version" in the
 * reply is stored for the alias after onSuccess has run.
 */
package com.priralio.system.main.model;

import com.android.volley.VolleyError;
import com.priralio.system.control.listener.RequestCallback;
import com.priralio.system.http.JsonUtil;
import com.priralio.system.model.UserDataManager;
import com.priralio.system.utils.SystemUtils;
import com.priralio.system.utils.Utils;
import com.priralio.system.volley.tool.RequestListener;
import com.priralio.system.volley.tool.RequestManager;

import java.util.Map;

import org.json.JSONObject;

public class MessageModel {

    public void messageAct(Map<String, Object> params, final RequestCallback listener, final String alias) {
        RequestManager.addRequest(RequestManager.getJsonStringRequest("http://p.messages.example/index.php?c=Alias&a=actMsg", params,
                new RequestListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        super.onResponse(response);
                        if(response == null){
                            listener.onFailed("请求失败");
                            return;
                        }
                        if ("0".equals(JsonUtil.getValue(response, "code"))) {
                            listener.onSuccess(response);
                            Object version = JsonUtil.getValue(response,"version");
                            if(version != null){
                                // Converts the version text to an int and saves it; the presenter
                                // sends it back as the version parameter of its next request.
                                UserDataManager.insertMessageVersion(alias, Utils.String2Int(version.toString()));
                            }
                        } else {
                            listener.onFailed("操作失败,请重试");
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        listener.onFailed(SystemUtils.getVolleyErrorToast(error));
                    }
                }), "");
    }
}
