/*
 * Keeps the locally stored insurance policy list, its sync version and the filtered views of it.
 * The version lives in the user's record through UserDataManager. updateFromWeb pulls the list
 * from the server and passes its "data" array to flush. getList and getProtectedList each rebuild
 * the bean list from getData() before filtering, so they always read the current stored data.
 */
package com.priralio.system.data;

import com.priralio.system.bean.InsuranceBean;
import com.priralio.system.bean.UpdateDataBean;
import com.priralio.system.control.listener.RequestCallback;
import com.priralio.system.greendao.database.User;
import com.priralio.system.model.UserDataManager;
import com.priralio.system.receiver.AsyncService;
import com.priralio.system.utils.JsonUtil;
import com.priralio.system.utils.LogUtils;
import com.priralio.system.utils.Utils;
import com.priralio.system.volley.tool.UpdateRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
* 保单
*/
public class Policy extends BaseData {

    /**
     * Flags for getList: POLICY_ALL keeps every policy, POLICY_UNMANUAL drops ids starting with
     * "xx_", and POLICY_MANUAL keeps only those ids.
     */
    public static final int POLICY_ALL = 0;
    public static final int POLICY_UNMANUAL = 1;
    public static final int POLICY_MANUAL = 2;

    public Policy() {
        super("policy", InsuranceBean.class);

    }

    @Override
    public int getVersion() {
        return UserDataManager.getUserDataVersion(mAPP).getP_version();
    }

    @Override
    public void setVersion(int version) {
        // Read, modify and write back the whole user record, because the policy version is one
        // field of that shared record.
        User userDataVersion = UserDataManager.getUserDataVersion(mAPP);
        userDataVersion.setP_version(version);
        UserDataManager.updateUserVersion(mAPP, userDataVersion);
    }

    public void remove(InsuranceBean bean) {
        // Deletes the stored entry whose "id" equals the bean's id.
        remove(getData(), new String[]{"id"}, new Object[]{bean.id});
    }

    @Override
    public void updateFromWeb() {
        UpdateRequest.updateInsurance(mAPP, new RequestCallback() {
            @Override
            public void onSuccess(Object ob) {
                // getVersion() here is read after the response arrives but before flush runs.
                LogUtils.d(TAG, "保单已更新,最新版本------>" + getVersion());
                if (ob != null) {
                    // Only the "data" array is kept and wrapped in a new object with that single
                    // key, so flush gets nothing else from the response.
                    JSONArray array = JsonUtil.getArray((JSONObject) ob, "data");
                    JSONObject object = new JSONObject();
                    JsonUtil.putValue(object, "data", array);
                    flush(object);
                }
            }

            @Override
            public void onFailed(String errmsg) {
            }
        });

    }

    @Override
    public void notifyDataChanged() {
        // Asks AsyncService to sync the "insurance" type after the policy data changes.
        AsyncService.updateByType(mAPP, "insurance");
    }

    /**
     * 根据标识的不同,返回不同的数据
     */
    public List<InsuranceBean> getList(int flag) {
        UpdateDataBean<InsuranceBean> updateDataBean = new UpdateDataBean<>(getData(), mClass);

        // Filters in place; i-- after a removal makes the next pass re-read the element that
        // shifted into slot i. For example, with ids [a, xx_b, xx_c] and POLICY_UNMANUAL, removing
        // xx_b at i=1 moves xx_c to index 1, and without i-- it would be skipped.
        for (int i = 0; i < updateDataBean.data.size(); i++) {
            InsuranceBean bean = updateDataBean.data.get(i);
            // With && binding tighter than ||, this reads as (id starts with "xx_" and flag is
            // UNMANUAL) or (id does not and flag is MANUAL); POLICY_ALL matches neither branch.
            if (bean.id.startsWith("xx_") && (flag == POLICY_UNMANUAL) ||
                    (!bean.id.startsWith("xx_") && flag == POLICY_MANUAL)) {
                updateDataBean.data.remove(i);
                i--;
            }
        }

        return updateDataBean.data;
    }

    public List<InsuranceBean> getProtectedList(){
        // Unlike getList, this builds a new list and leaves the parsed data untouched.
        UpdateDataBean<InsuranceBean> updateDataBean = new UpdateDataBean<>(getData(), mClass);
        List<InsuranceBean> beanList = new ArrayList<>();
        for (int i = 0; i < updateDataBean.data.size(); i++) {
            InsuranceBean bean = updateDataBean.data.get(i);
            // A Status that is not a number goes through Utils.String2Int; the test below only
            // keeps the values -3 and 4, or ids with the "xx_" prefix.
            int status = Utils.String2Int(bean.Status);
            /** 返回在保保单 */
            if( status == -3 ||
                    bean.id.startsWith("xx_") ||
                    status == 4) {
                beanList.add(bean);
            }
        }
        return  beanList;
    }

}
