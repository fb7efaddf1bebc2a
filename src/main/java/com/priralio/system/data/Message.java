/*
 * Keeps push messages for the device alias from JpushUtils rather than for the logged-in user,
 * since both the key and the version use that alias. Server results are appended after messages
 * with act_type 2 are dropped. Removal matches on msg_id and msg_type, and getList returns the
 * records as distinct MessageBean objects.
 */
package com.priralio.system.data;

import com.priralio.system.application.BXDDApplication;
import com.priralio.system.bean.MessageBean;
import com.priralio.system.bean.UpdateDataBean;
import com.priralio.system.control.listener.RequestCallback;
import com.priralio.system.model.UserDataManager;
import com.priralio.system.utils.JpushUtils;
import com.priralio.system.utils.JsonUtil;
import com.priralio.system.utils.LogUtils;
import com.priralio.system.utils.MD5Utils;
import com.priralio.system.volley.tool.UpdateRequest;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Message extends BaseData {
    public Message() {
        super(MESSAGE, MessageBean.class);
        mAlias = JpushUtils.getAlias(BXDDApplication.getApplication());
    }

    @Override
    public String getKey() {
        return MD5Utils.MD5("alias_" + mAlias);
    }

    /**
     * Static, so every instance shares it. The constructor sets it only after the base constructor
     * has already run checkFile with the current value.
     */
    private static String mAlias;

    @Override
    public int getVersion() {
        return UserDataManager.getMessageVersion(mAlias);
    }

    @Override
    public void setVersion(int version) {
        UserDataManager.insertMessageVersion(mAlias, version);
    }


    /**
     * Unlike the inherited add, this drops act_type 2 and always appends. If every item is
     * dropped, the empty array leaves the stored data as it is and only makes sure a file exists.
     */
    public void add(JSONArray array) {
        if (array != null && array.length() > 0) {
            //去除 act_type 为 2 的消息后追加
            try {
                JSONArray data = new JSONArray();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    int act_type = JsonUtil.getInt(object, "act_type");
                    if (act_type != 2) {
                        data.put(object);
                    }
                }
                this.add(data, true);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    public void remove(List<MessageBean> beans) {

        if (beans != null) {
            JSONObject mJson = this.getData();

            for (int i = 0; i < beans.size(); i++) {
                MessageBean temp = beans.get(i);
                // Each call filters mJson in place and flushes it, so the final flush writes the
                // same result again.
                this.remove(mJson, new String[]{"msg_id", "msg_type"}, new Object[]{temp.msg_id, temp.msg_type});
            }
            flush(mJson);
        }
    }


    @Override
    public void updateFromWeb() {
        UpdateRequest.updateMessage(mAPP, mAlias, new RequestCallback() {

            @Override
            public void onSuccess(Object result) {
                // The response is cast to an array, unlike the object responses the other
                // subclasses cast to.
                JSONArray array = (JSONArray) result;
                LogUtils.d(TAG, "消息已更新,最新版本------>" + getVersion());
                Message.this.add(array);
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
     * MessageBean's equals and hashCode remove duplicates; passing through a HashSet loses the
     * stored order.
     */
    public List<MessageBean> getList() {
        UpdateDataBean<MessageBean> baseBean = new UpdateDataBean<>(this.getData(), mClass);
        Set<MessageBean> tempSet = new HashSet<>();
        tempSet.addAll(baseBean.data);
        List<MessageBean> returnList = new ArrayList<>();
        returnList.addAll(tempSet);
        return returnList;

    }

}
