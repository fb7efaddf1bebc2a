/*
 * Keeps broker records and stores the server response as it arrives; its version is always 0, so
 * construction never fetches and only checkVersion with a positive version does.
 */
package com.priralio.system.data;

import com.priralio.system.bean.BrokerBean;
import com.priralio.system.bean.UpdateDataBean;
import com.priralio.system.control.listener.RequestCallback;
import com.priralio.system.volley.tool.UpdateRequest;

import java.util.List;

import org.json.JSONObject;

public class Broker extends BaseData {

    public Broker() {
        super(BROKER, BrokerBean.class);
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @Override
    public void setVersion(int version) {

    }

    @Override
    public void updateFromWeb() {
        UpdateRequest.getBroker(mAPP, new RequestCallback() {
            @Override
            public void onSuccess(Object result) {
                JSONObject json = (JSONObject) result;
                // Stored as received, without copying out only the "data" array as the other
                // categories do.
                flush(json);
            }

            @Override
            public void onFailed(String msg) {

            }
        });
    }

    @Override
    public void notifyDataChanged() {

    }

    /**
     * Builds BrokerBean objects from the cached records.
     */
    public List<BrokerBean> getList() {

        UpdateDataBean<BrokerBean> baseBean = new UpdateDataBean<>(getData(), mClass);
        return baseBean.data;
    }
}
