/*
 * Keeps contact records, versioned by the user's i_version field. A server response replaces the
 * whole list with its "data" array, and getList turns the records into ContactBean objects.
 */
package com.priralio.system.data;

import com.priralio.system.bean.ContactBean;
import com.priralio.system.bean.UpdateDataBean;
import com.priralio.system.control.listener.RequestCallback;
import com.priralio.system.greendao.database.User;
import com.priralio.system.model.UserDataManager;
import com.priralio.system.utils.JsonUtil;
import com.priralio.system.volley.tool.UpdateRequest;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Contact extends BaseData {
    public Contact() {
        super(CONTACT, ContactBean.class);
    }

    @Override
    public int getVersion() {
        return UserDataManager.getUserDataVersion(mAPP).getI_version();
    }

    /**
     * Reads the stored User, changes only i_version and saves it back, leaving the other version
     * fields as they were.
     */
    @Override
    public void setVersion(int version) {
        User user = UserDataManager.getUserDataVersion(mAPP);
        user.setI_version(version);
        UserDataManager.updateUserVersion(mAPP, user);
    }

    @Override
    public void updateFromWeb() {
        UpdateRequest.updateContact(mAPP, new RequestCallback() {
            @Override
            public void onSuccess(Object result) {
                JSONObject json = (JSONObject) result;

                // Only "data" is copied into a new object, so other keys of the response are not
                // stored.
                JSONObject jsonObject;
                JSONArray data = JsonUtil.getArray(json, "data");
                jsonObject = new JSONObject();
                JsonUtil.putValue(jsonObject, "data", data);
                flush(jsonObject);
            }

            @Override
            public void onFailed(String msg) {

            }
        });
    }

    @Override
    public void notifyDataChanged() {


    }

    public List<ContactBean> getList() {
        UpdateDataBean<ContactBean> baseBean = new UpdateDataBean<>(getData(), mClass);
        return baseBean.data;
    }

}
