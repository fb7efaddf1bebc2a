/*
 * Keeps medical records keyed by Mid, versioned by the user's m_version field, and tells
 * AsyncService after every write. A server fetch replaces the whole list. remove and batchRefresh
 * edit the cached list and flush it. getMedicalConsume reads one record's consume list through
 * query.
 */
package com.priralio.system.data;

import com.priralio.system.bean.MedicalBean;
import com.priralio.system.bean.UpdateDataBean;
import com.priralio.system.control.listener.RequestCallback;
import com.priralio.system.greendao.database.User;
import com.priralio.system.model.UserDataManager;
import com.priralio.system.receiver.AsyncService;
import com.priralio.system.utils.JsonUtil;
import com.priralio.system.volley.tool.UpdateRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Medical extends BaseData {

    public Medical() {
        super(MEDICAL, MedicalBean.class);
    }

    @Override
    public int getVersion() {
        return UserDataManager.getUserDataVersion(mAPP).getM_version();
    }

    @Override
    public void setVersion(int version) {
        User user = UserDataManager.getUserDataVersion(mAPP);
        user.setM_version(version);
        UserDataManager.updateUserVersion(mAPP, user);
    }

    /**
     * Returns null when no record's Mid matches; otherwise the ConsumeList that the MedicalBean
     * constructor takes from the record.
     */
    public JSONArray getMedicalConsume(int mid) {
        JSONObject jsonObject = query(new String[]{"Mid"}, new Object[]{mid});
        if (jsonObject == null) return null;
        MedicalBean bean = new MedicalBean(jsonObject);
        return bean.ConsumeList;
    }


    /**
     * Drops every record whose Mid reads as id, editing the cached object in place before the
     * flush.
     */
    public void remove(int id) {
        this.remove(this.getData(), new String[]{"Mid"}, new Object[]{id});
    }

    /**
     * Replaces each stored bean that equals a given one (by MedicalBean.equals) and keeps the rest
     * in order; given beans with no stored equal are not added. The list is written with GSON so
     * JSONObject/JSONArray fields stay raw JSON; false means that output failed to parse.
     */
    public boolean batchRefresh(List<MedicalBean> beans) {
        boolean result = false;
        List<MedicalBean> list = this.getList();
        List<MedicalBean> updateList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            boolean isEquals = false;
            MedicalBean oldBean = list.get(i);
            for (int j = 0; j < beans.size(); j++) {
                MedicalBean newBean = beans.get(j);
                if (oldBean.equals(newBean)) {
                    //oldBean所对应的在新数据中找到了,
                    updateList.add(newBean);
                    isEquals = true;
                    break;
                }
            }
            if (!isEquals) {
                updateList.add(oldBean);
            }
        }

        String newJson = GSON.toJson(updateList);
        try {
            JSONArray newArray = new JSONArray(newJson);
            JSONObject jsonObject = new JSONObject().put("data", newArray);
            this.flush(jsonObject);
            result = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void updateFromWeb() {
        UpdateRequest.updateMedical(mAPP, new RequestCallback() {

            @Override
            public void onSuccess(Object result) {
                // A null response leaves the stored list untouched.
                if (result == null) return;

                JSONObject json = (JSONObject) result;

                JSONObject jsonObject;
                JSONArray data = JsonUtil.getArray(json, "data");
                jsonObject = new JSONObject();
                JsonUtil.putValue(jsonObject, "data", data);
                Medical.this.flush(jsonObject);
            }

            @Override
            public void onFailed(String msg) {

            }
        });
    }

    @Override
    public void notifyDataChanged() {
        // Runs after every flush.
        AsyncService.updateByType(mAPP, MEDICAL);
    }

    public List<MedicalBean> getList() {
        UpdateDataBean<MedicalBean> baseBean = new UpdateDataBean<>(getData(), mClass);
        return baseBean.data;
    }

}
