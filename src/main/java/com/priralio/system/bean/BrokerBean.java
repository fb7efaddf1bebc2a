/*
 * Builds a broker profile from a JSON object by copying each string field by its key through
 * JsonUtil.getValue. It also reports whether the profile's revise state counts as needing
 * authentication. No field is parsed into a number, so every check compares text.
 */
package com.priralio.system.bean;

import android.text.TextUtils;

import com.priralio.system.utils.JsonUtil;

import org.json.JSONObject;

public class BrokerBean {
    public String Aid;
    public String Uid;
    public String pKey;
    public String vip;
    public String level;
    public String score;
    public String authentication;
    public String Age;
    public String position;
    public String company;
    public String companyAddress;
    public String qq;
    public String wx;
    public String describe;
    public String CName;
    public String IDCard;
    public String Sexy;
    public String BirthDate;
    public String City;
    public String Email;
    public String Mobile;
    public String Address;
    public String HeadImg;
    public String revise;

    /**
     * Keys are case-sensitive and spelled exactly like the fields, so a key the server renames
     * affects only its matching field.
     */
    public BrokerBean(JSONObject json) {
        Aid = JsonUtil.getValue(json, "Aid");
        Uid = JsonUtil.getValue(json, "Uid");
        pKey = JsonUtil.getValue(json, "pKey");
        vip = JsonUtil.getValue(json, "vip");
        level = JsonUtil.getValue(json, "level");
        score = JsonUtil.getValue(json, "score");
        authentication = JsonUtil.getValue(json, "authentication");
        Age = JsonUtil.getValue(json, "Age");
        position = JsonUtil.getValue(json, "position");
        company = JsonUtil.getValue(json, "company");
        companyAddress = JsonUtil.getValue(json, "companyAddress");
        qq = JsonUtil.getValue(json, "qq");
        wx = JsonUtil.getValue(json, "wx");
        describe = JsonUtil.getValue(json, "describe");
        CName = JsonUtil.getValue(json, "CName");
        IDCard = JsonUtil.getValue(json, "IDCard");
        Sexy = JsonUtil.getValue(json, "Sexy");
        BirthDate = JsonUtil.getValue(json, "BirthDate");
        City = JsonUtil.getValue(json, "City");
        Email = JsonUtil.getValue(json, "Email");
        Mobile = JsonUtil.getValue(json, "Mobile");
        Address = JsonUtil.getValue(json, "Address");
        HeadImg = JsonUtil.getValue(json, "HeadImg");
        revise = JsonUtil.getValue(json, "revise");//认证状态   0-待审核authentication,1-进行中, 2-认证成功authentication, 3-认证失败authentication
    }

    /**
     * Returns true only when revise is exactly "0" or "3". The values "1" and "2", null, or any
     * other text give false, since TextUtils.equals handles null on either side.
     */
    public boolean isAuthentication() {
        return TextUtils.equals(revise, "0") || TextUtils.equals(revise, "3");
    }
}
