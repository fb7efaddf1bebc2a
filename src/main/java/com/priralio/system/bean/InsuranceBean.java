/*
 * Builds an insurance policy record from a JSON object, and can build an empty record with blank
 * strings instead. Its Liabilitys array feeds two derived views. getTagInfo turns each liability
 * into a LiabilityBean and moves those whose tags match the caller's ids to the front.
 * getInsuranceTags collects distinct tag names. compareTo orders policies using BType and BIDCard,
 * both this bean's and the other's.
 */
package com.priralio.system.bean;

import android.text.TextUtils;

import com.priralio.system.utils.JsonUtil;
import com.priralio.system.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InsuranceBean implements Serializable, Comparable {
    private static final long serialVersionUID = 5350923855075303283L;

    public String BXGSid; //公司Id

    public String Company;//公司名称（汉字）

    public String Version;//版本（汉字）

    public String BIDCard;//被保人身份证

    public String BInsured;//被保人

    public String BPhone;//被保人电话

    public String Applicant;//投保人

    public String APhone;//投保人电话

    public String AIDCard;//投保人身份证号

    public String Name;//保险名称

    public String SecurityMoney;//保额

    public String Status;//归属

    public String StartDate;//开始时间

    public String EndDate;//结束时间

    public String PolicyUrl;//保单地址

    public String AType;//投保人国籍

    public String BType;//被保人国籍

    public String AddTime;//添加时间

    public JSONArray imagesUrl;//原图

    public JSONArray imagesUrlThumb;//缩略图

    public int BPid;//被保人Id

    public String id;//唯一标识

    public String CurrencyType;//货币类型

    public String SpecilType;//特别约定类型

    public JSONObject SpecilInfo;//特别约定信息

    public String CurrencyString;//保额原币

    /**
     * Array of liability objects. Each one needs a SecurityMoney string and may carry a
     * LiabilityTagInfo array of tag objects that have id and name.
     */
    public JSONArray Liabilitys;

    public String remark;

    /**
     * Blank strings and empty JSON containers let callers read fields without null checks. BPid
     * stays 0, and id, CurrencyType, SpecilType and Liabilitys stay null.
     */
    public InsuranceBean() {
        BXGSid = "";
        Company = "";
        Version = "";
        BIDCard = "";
        BInsured = "";
        BPhone = "";
        Applicant = "";
        APhone = "";
        AIDCard = "";
        Name = "";
        SecurityMoney = "";
        Status = "";
        StartDate = "";
        EndDate = "";
        PolicyUrl = "";
        AType = "";
        BType = "";
        AddTime = "";
        imagesUrl = new JSONArray();
        imagesUrlThumb = new JSONArray();
        SpecilInfo = new JSONObject();
        CurrencyString = "";
        remark = "";
    }

    /**
     * Each field is read from the JSON key of the same name through JsonUtil. Arrays and the
     * SpecilInfo object are kept as JSON rather than copied into beans.
     */
    public InsuranceBean(JSONObject jsonObject) {
        BXGSid = JsonUtil.getValue(jsonObject, "BXGSid");
        Company = JsonUtil.getValue(jsonObject, "Company");
        BIDCard = JsonUtil.getValue(jsonObject, "BIDCard");
        BInsured = JsonUtil.getValue(jsonObject, "BInsured");
        BPhone = JsonUtil.getValue(jsonObject, "BPhone");
        Applicant = JsonUtil.getValue(jsonObject, "Applicant");
        APhone = JsonUtil.getValue(jsonObject, "APhone");
        AIDCard = JsonUtil.getValue(jsonObject, "AIDCard");
        Name = JsonUtil.getValue(jsonObject, "Name");
        SecurityMoney = JsonUtil.getValue(jsonObject, "SecurityMoney");
        Status = JsonUtil.getValue(jsonObject, "Status");
        StartDate = JsonUtil.getValue(jsonObject, "StartDate");
        EndDate = JsonUtil.getValue(jsonObject, "EndDate");
        AType = JsonUtil.getValue(jsonObject, "AType");
        BType = JsonUtil.getValue(jsonObject, "BType");
        AddTime = JsonUtil.getValue(jsonObject, "AddTime");
        BPid = JsonUtil.getInt(jsonObject, "BPid");
        imagesUrl = JsonUtil.getArray(jsonObject, "imagesUrl");
        imagesUrlThumb = JsonUtil.getArray(jsonObject, "imagesUrlThumb");
        id = JsonUtil.getValue(jsonObject, "id");
        CurrencyType = JsonUtil.getValue(jsonObject, "CurrencyType");
        SpecilType = JsonUtil.getValue(jsonObject, "SpecilType");
        CurrencyString = JsonUtil.getValue(jsonObject, "CurrencyString");
        SpecilInfo = JsonUtil.getObject(jsonObject, "SpecilInfo");

        Liabilitys = JsonUtil.getArray(jsonObject, "Liabilitys");

        PolicyUrl = JsonUtil.getValue(jsonObject, "PolicyUrl");

        remark = JsonUtil.getValue(jsonObject, "remark");
    }

    /**
     * Builds one LiabilityBean per liability. Priority is -1 when any of its tag ids is in tagList
     * and 0 otherwise. For example, with tagList [t1], L1 tagged [t2] and L2 tagged [t1], the
     * result is [L2, L1]. A JSON error ends the loop and returns the beans built so far, unsorted.
     */
    public List<LiabilityBean> getTagInfo(List<String> tagList) {
        List<LiabilityBean> list = new ArrayList<>();
        if (Liabilitys != null) {
            try {
                for (int index = 0; index < Liabilitys.length(); index++) {
                    JSONObject liability = Liabilitys.getJSONObject(index);
                    // getString throws when SecurityMoney is missing, so a liability without it
                    // stops the whole loop.
                    String SecurityMoney = liability.getString("SecurityMoney");
                    Utils.string2Float(SecurityMoney);
                    LiabilityBean bean = new LiabilityBean();
                    bean.id = JsonUtil.getValue(liability, "id");
                    bean.companyName = JsonUtil.getValue(liability, "companyName");
                    bean.Pid = JsonUtil.getValue(liability, "Pid");
                    bean.productFrom = JsonUtil.getValue(liability, "productFrom");
                    bean.liability = JsonUtil.getValue(liability, "liability");
                    bean.productName = JsonUtil.getValue(liability, "productName");
                    bean.shortName = JsonUtil.getValue(liability, "shortName");
                    bean.SecurityMoney = JsonUtil.getValue(liability, "SecurityMoney");

                    JSONArray LiabilityTagInfo = JsonUtil.getArray(liability, "LiabilityTagInfo");
                    if (isContainer(LiabilityTagInfo, tagList)) {
                        bean.priority = -1;
                    } else {
                        bean.priority = 0;
                    }
                    list.add(bean);
                }
                // Collections.sort is stable, so within each priority group the liabilities keep
                // their JSON order.
                Collections.sort(list);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Returns true on the first tag whose id is in tagList. tagList must be non-null whenever the
     * array has entries, and each tag needs an id, or this throws.
     */
    private boolean isContainer(JSONArray array, List<String> tagList) throws JSONException {
        boolean flag = false;
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject tagInfo = array.getJSONObject(i);
                String id = tagInfo.getString("id");
                if (tagList.contains(id)) {
                    flag = true;
                    break;
                }
            }
        }
        return flag;
    }

    /**
     * Distinct tag names across all liabilities, in first-seen order. Tags [A,B] and [B,C] give
     * [A,B,C]. A liability without LiabilityTagInfo adds none; any tag without a name yields an
     * empty array rather than a partial one.
     */
    public String[] getInsuranceTags() {
        String[] tags;
        if (Liabilitys != null && Liabilitys.length() > 0) {
            try {
                List<String> tagsList = new ArrayList<>();
                for (int i = 0, length = Liabilitys.length(); i < length; i++) {
                    // optJSONArray returns null for a missing value and also for a non-array one,
                    // so both cases are skipped.
                    JSONArray insuranceTagInfo = Liabilitys.getJSONObject(i).optJSONArray("LiabilityTagInfo");
                    if (insuranceTagInfo == null) {
                        continue;
                    }
                    for (int j = 0, length1 = insuranceTagInfo.length(); j < length1; j++) {
                        JSONObject insuranceTag = insuranceTagInfo.getJSONObject(j);
                        String tag = insuranceTag.getString("name");
                        if (!tagsList.contains(tag)) {
                            tagsList.add(tag);
                        }
                    }
                }
                tags = new String[tagsList.size()];
                tagsList.toArray(tags);
            } catch (JSONException e) {
                e.printStackTrace();
                tags = new String[0];
            }
        } else {
            tags = new String[0];
        }
        return tags;
    }

    @Override
    public int compareTo(Object o) {
        int result = 0;
        if (o instanceof InsuranceBean) {
            InsuranceBean bean = (InsuranceBean) o;
            String compareBType = bean.BType;
            if (!TextUtils.isEmpty(compareBType)) {
                int compareBTypeInt = Utils.String2Int(compareBType);
                switch (compareBTypeInt) {
                    case -1:
                        result = -1;
                        break;
                    case 0:
                        String compareBIDCard = bean.BIDCard;
                        if (!TextUtils.isEmpty(compareBIDCard)) {
                            result = 1;
                        } else {
                            result = -1;
                        }
                        break;
                    default:
                        String BType = this.BType;
                        if (TextUtils.isEmpty(BType)) {
                            result = 1;
                        } else {
                            int BTypeInt = Utils.String2Int(BType);
                            if ((BTypeInt == 0 && !TextUtils.isEmpty(BIDCard)) || !TextUtils.isEmpty(BIDCard)) {
                                result = -1;
                            } else {
                                result = 1;
                            }
                        }
                        break;
                }
            } else {
                result = -1;
            }
        }
        return result;
    }
}
