/*
 * Builds a Serializable contact record from a JSON object, pulling ten keys through
 * JsonUtil.getValue into string fields. Even id is a string, so numbers stay as text.
 */
package com.priralio.system.bean;

import com.priralio.system.utils.JsonUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class ContactBean implements Serializable {
    public String id;
    public String Uid;
    public String Name;
    public String Phone;
    public String IDCard;
    public String BirthDate;
    public String AddTime;
    public String UpdateTime;
    public String cardType;
    public String sex;

    /**
     * Keys are case-sensitive and match the field names exactly, so "Name" and "name" would be two
     * different keys.
     */
    public ContactBean(JSONObject jsonObject) {
        id = JsonUtil.getValue(jsonObject, "id");
        Uid = JsonUtil.getValue(jsonObject, "Uid");
        Name = JsonUtil.getValue(jsonObject, "Name");
        Phone = JsonUtil.getValue(jsonObject, "Phone");
        BirthDate = JsonUtil.getValue(jsonObject, "BirthDate");
        IDCard = JsonUtil.getValue(jsonObject, "IDCard");
        AddTime = JsonUtil.getValue(jsonObject, "AddTime");
        UpdateTime = JsonUtil.getValue(jsonObject, "UpdateTime");
        cardType = JsonUtil.getValue(jsonObject, "cardType");
        sex = JsonUtil.getValue(jsonObject, "sex");
    }
}
