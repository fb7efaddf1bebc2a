/*
 * Keeps fund records keyed by Gid, versioned by the user's f_version field, and tells AsyncService
 * after every write. A server fetch replaces the whole list with the response's "data" array.
 * remove, insertChargeOrConsume and batchRefresh edit the cached list and flush it. getList turns
 * the records into FundBean objects and records the current version.
 */
package com.priralio.system.data;

import com.priralio.system.bean.FundBean;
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

public class Fund extends BaseData {

    public Fund() {
        super(FUND, FundBean.class);
    }

    @Override
    public int getVersion() {
        return UserDataManager.getUserDataVersion(mAPP).getF_version();
    }

    @Override
    public void setVersion(int version) {
        User user = UserDataManager.getUserDataVersion(mAPP);
        user.setF_version(version);
        UserDataManager.updateUserVersion(mAPP, user);
    }

    /**
     * Shared by all instances; getList sets it to the version in effect when the list was last
     * read.
     */
    public static int mLastVersion;

    /**
     * Drops every record whose Gid reads as id; the cached object is edited in place and then
     * flushed.
     */
    public void remove(int id) {
        this.remove(this.getData(), new String[]{"Gid"}, new Object[]{id});
    }


    /**
     * For each record whose Gid equals id, stores consume under dateTime inside the object named
     * key, creating that object if needed; an existing entry for the same dateTime is overwritten.
     * For example, key "charge" turns a record into {..., "charge": {dateTime: consume}}. Each
     * match flushes an object holding only "data". A record without an integer Gid throws and ends
     * the loop.
     */
    public void insertChargeOrConsume(int id, String dateTime, JSONArray consume, String key) {
        JSONArray array = null;
        JSONObject jsonObject = this.getData();
        try {
            array = JsonUtil.getArray(jsonObject, "data");
            if (array == null) array = new JSONArray();
            for (int i = 0; i < array.length(); i++) {
                if (id == array.getJSONObject(i).getInt("Gid")) {
                    if (array.getJSONObject(i).optJSONObject(key) != null) {
                        array.getJSONObject(i).getJSONObject(key).put(dateTime, consume);
                    } else {
                        array.getJSONObject(i).put(key, new JSONObject().put(dateTime, consume));
                    }
                    jsonObject = new JSONObject().put("data", array);
                    this.flush(jsonObject);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 用新数据替换列表中与之相等的旧数据,其余保留,然后整体保存
     *
     * @param beans
     * @return 是否保存成功
     */
    public boolean batchRefresh(List<FundBean> beans) {
        // Keeps the stored order and length. An old bean that equals a new one (by
        // FundBean.equals) is replaced by it and the others stay; new beans with no equal old bean
        // are not added. Returns false only when Gson's output fails to parse.
        List<FundBean> list = this.getList();
        List<FundBean> updateList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            boolean isEquals = false;
            FundBean oldBean = list.get(i);
            for (int j = 0; j < beans.size(); j++) {
                FundBean newBean = beans.get(j);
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

        boolean result = false;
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
        UpdateRequest.updateFund(mAPP, new RequestCallback() {

            @Override
            public void onSuccess(Object result) {
                JSONObject json = (JSONObject) result;
                JSONObject jsonObject;
                JSONArray data = JsonUtil.getArray(json, "data");
                jsonObject = new JSONObject();
                JsonUtil.putValue(jsonObject, "data", data);
                Fund.this.flush(jsonObject);
            }

            @Override
            public void onFailed(String msg) {
            }
        });
    }

    @Override
    public void notifyDataChanged() {
        // Runs after every flush, including those from updateFromWeb.
        AsyncService.updateByType(mAPP, FUND);
    }

    public List<FundBean> getList() {
        mLastVersion = getVersion();
        UpdateDataBean<FundBean> baseBean = new UpdateDataBean<>(getData(), mClass);
        return baseBean.data;
    }

}
