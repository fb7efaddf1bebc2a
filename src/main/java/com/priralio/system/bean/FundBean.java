/*
 * Turns one JSON object into a fund account record: flat string fields plus three JSONObjects
 * (ConsumeList, ChargeList, supplementChargeList) whose keys each map to an array of row objects.
 * The parse methods turn the array under a single key into a list of the nested row beans. The
 * length methods add up the rows across every key. The record travels between Android components
 * through Parcelable, where writeToParcel and the Parcel constructor must keep the same field
 * order. Equality uses Gid only, and sorting orders records by UpdateTime.
 */
package com.priralio.system.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.priralio.system.utils.JsonUtil;
import com.priralio.system.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The raw Comparable type makes compareTo take Object, so non-FundBean arguments have to be
 * handled inside it.
 */
public class FundBean implements Parcelable, Comparable {

    public int Gid;                 //主键
    public String FundID;           //公积金编号

    public String Name;
    public String IDCard;
    public String Phone;

    public String AccountName;
    public String City;
    public String RemainSum;
    public String AddTime;
    public String UpdateTime;

    public String openDate;
    public String company;
    public String lastMonth;
    public String monthlyPayment;
    public String accountStatus;

    public String nowStatus;
    public String loanOpenDate;
    public String timeLimit;
    public String returnStyle;
    public String total;

    public String balance;
    public String lastBackTime;
    public String bank;
    public String fundLoanAccount;
    public String lastMonthRepayment;
    public String supplementCardNo;
    public String supplementOpenDate;
    public String supplementCompany;
    public String supplementLastMonth;
    public String supplementBalance;

    public String supplementMonthlyPayment;
    public String supplementFundStatus;

    public String noDetail;
    /**
     * Each key maps to a JSONArray of supplement rows, which are read by parseSupplementChargeList
     * and getSupplementListLength.
     */
    public JSONObject supplementChargeList;
    /**
     * Each key maps to a JSONArray of repayment rows, which are read by parseConsumeList and
     * getConsumeListLength.
     */
    public JSONObject ConsumeList;
    /**
     * Each key maps to a JSONArray of charge rows, which are read by parseChargeList and
     * getChargeListLength.
     */
    public JSONObject ChargeList;

    /**
     * Every field stays null or 0. With null JSON lists, the parse methods return empty lists and
     * the length methods return 0.
     */
    public FundBean() {
    }

    /**
     * Each field is read from the JSON key of the same name through JsonUtil. The three row
     * containers are read as nested objects, not strings.
     */
    public FundBean(JSONObject jsonObject) {
        Gid = JsonUtil.getInt(jsonObject, "Gid");
        FundID = JsonUtil.getValue(jsonObject, "FundID");

        Name = JsonUtil.getValue(jsonObject, "Name");
        IDCard = JsonUtil.getValue(jsonObject, "IDCard");
        Phone = JsonUtil.getValue(jsonObject, "Phone");

        AccountName = JsonUtil.getValue(jsonObject, "AccountName");
        City = JsonUtil.getValue(jsonObject, "City");
        RemainSum = JsonUtil.getValue(jsonObject, "RemainSum");
        AddTime = JsonUtil.getValue(jsonObject, "AddTime");
        UpdateTime = JsonUtil.getValue(jsonObject, "UpdateTime");

        openDate = JsonUtil.getValue(jsonObject, "openDate");
        company = JsonUtil.getValue(jsonObject, "company");
        lastMonth = JsonUtil.getValue(jsonObject, "lastMonth");
        monthlyPayment = JsonUtil.getValue(jsonObject, "monthlyPayment");
        accountStatus = JsonUtil.getValue(jsonObject, "accountStatus");

        nowStatus = JsonUtil.getValue(jsonObject, "nowStatus");
        loanOpenDate = JsonUtil.getValue(jsonObject, "loanOpenDate");
        timeLimit = JsonUtil.getValue(jsonObject, "timeLimit");
        returnStyle = JsonUtil.getValue(jsonObject, "returnStyle");
        total = JsonUtil.getValue(jsonObject, "total");

        lastMonthRepayment = JsonUtil.getValue(jsonObject, "lastMonthRepayment");

        balance = JsonUtil.getValue(jsonObject, "balance");
        lastBackTime = JsonUtil.getValue(jsonObject, "lastBackTime");
        bank = JsonUtil.getValue(jsonObject, "bank");
        fundLoanAccount = JsonUtil.getValue(jsonObject, "fundLoanAccount");

        supplementCardNo = JsonUtil.getValue(jsonObject, "supplementCardNo");
        supplementOpenDate = JsonUtil.getValue(jsonObject, "supplementOpenDate");
        supplementCompany = JsonUtil.getValue(jsonObject, "supplementCompany");
        supplementLastMonth = JsonUtil.getValue(jsonObject, "supplementLastMonth");
        supplementBalance = JsonUtil.getValue(jsonObject, "supplementBalance");

        supplementMonthlyPayment = JsonUtil.getValue(jsonObject, "supplementMonthlyPayment");
        supplementFundStatus = JsonUtil.getValue(jsonObject, "supplementFundStatus");

        ConsumeList = JsonUtil.getObject(jsonObject, "ConsumeList");
        ChargeList = JsonUtil.getObject(jsonObject, "ChargeList");
        supplementChargeList = JsonUtil.getObject(jsonObject, "supplementChargeList");

        noDetail = JsonUtil.getValue(jsonObject, "noDetail");
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them. A field added in one place
     * but not at the same position in the other shifts every value read after it.
     */
    protected FundBean(Parcel in) {
        Gid = in.readInt();
        FundID = in.readString();

        Name = in.readString();
        IDCard = in.readString();
        Phone = in.readString();
        AccountName = in.readString();

        City = in.readString();
        RemainSum = in.readString();
        AddTime = in.readString();
        UpdateTime = in.readString();
        openDate = in.readString();

        company = in.readString();
        lastMonth = in.readString();
        monthlyPayment = in.readString();
        accountStatus = in.readString();
        nowStatus = in.readString();

        loanOpenDate = in.readString();
        timeLimit = in.readString();
        returnStyle = in.readString();
        total = in.readString();
        balance = in.readString();

        lastBackTime = in.readString();
        bank = in.readString();
        fundLoanAccount = in.readString();
        lastMonthRepayment = in.readString();

        supplementCardNo = in.readString();
        supplementOpenDate = in.readString();
        supplementCompany = in.readString();
        supplementLastMonth = in.readString();
        supplementBalance = in.readString();

        supplementMonthlyPayment = in.readString();
        supplementFundStatus = in.readString();

        noDetail = in.readString();
        // The three JSON strings come last, in the same order they are written. If one fails to
        // parse, the catch leaves that list and the lists after it null.
        try {
            supplementChargeList = new JSONObject(in == null ? "" : in.readString());
            ConsumeList = new JSONObject(in == null ? "" : in.readString());
            ChargeList = new JSONObject(in == null ? "" : in.readString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies every field from fundBean. The three JSONObjects are shared by reference, not copied,
     * so later changes to the source's lists are visible through this object too.
     */
    public void refresh(FundBean fundBean) {
        Gid = fundBean.Gid;
        FundID = fundBean.FundID;

        Name = fundBean.Name;
        IDCard = fundBean.IDCard;
        Phone = fundBean.Phone;

        AccountName = fundBean.AccountName;
        City = fundBean.City;
        RemainSum = fundBean.RemainSum;
        AddTime = fundBean.AddTime;
        UpdateTime = fundBean.UpdateTime;

        openDate = fundBean.openDate;
        company = fundBean.company;
        lastMonth = fundBean.lastMonth;
        monthlyPayment = fundBean.monthlyPayment;
        accountStatus = fundBean.accountStatus;

        nowStatus = fundBean.nowStatus;
        loanOpenDate = fundBean.loanOpenDate;
        timeLimit = fundBean.timeLimit;
        returnStyle = fundBean.returnStyle;
        total = fundBean.total;

        balance = fundBean.balance;
        lastBackTime = fundBean.lastBackTime;
        bank = fundBean.bank;
        fundLoanAccount = fundBean.fundLoanAccount;

        ConsumeList = fundBean.ConsumeList;
        ChargeList = fundBean.ChargeList;

        lastMonthRepayment = fundBean.lastMonthRepayment;

        supplementCardNo = fundBean.supplementCardNo;
        supplementOpenDate = fundBean.supplementOpenDate;
        supplementCompany = fundBean.supplementCompany;
        supplementLastMonth = fundBean.supplementLastMonth;
        supplementBalance = fundBean.supplementBalance;

        supplementMonthlyPayment = fundBean.supplementMonthlyPayment;
        supplementFundStatus = fundBean.supplementFundStatus;

        noDetail = fundBean.noDetail;

        supplementChargeList = fundBean.supplementChargeList;
    }

    /**
     * Returns the rows of the array stored under key, and never returns null. With org.json, a
     * missing key or a non-array value makes getJSONArray throw; the catch then returns an empty
     * list. If a row fails part way, the rows parsed before it are still returned.
     */
    public List<ConsumeBean> parseConsumeList(String key) {
        List<ConsumeBean> list = new ArrayList<>();
        if (ConsumeList != null) {
            try {
                JSONArray jsonArray = ConsumeList.getJSONArray(key);
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        ConsumeBean bean = new ConsumeBean();

                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        bean.date = JsonUtil.getValue(jsonObject, "date");
                        bean.repaymentDate = JsonUtil.getValue(jsonObject, "repaymentDate");
                        // Each row keeps exactly one repayment form, either the combined amount or
                        // the separate capital and interest pair. The other form is null, so
                        // callers can tell which one applies by a null check.
                        if (JsonUtil.hasValue(jsonObject, "repaymentCapitalInterest")) {
                            bean.repaymentCapitalInterest = JsonUtil.getValue(jsonObject, "repaymentCapitalInterest");
                            bean.amountOfCapital = null;
                            bean.amountOfInterest = null;
                        } else {
                            bean.repaymentCapitalInterest = null;
                            bean.amountOfCapital = JsonUtil.getValue(jsonObject, "amountOfCapital");
                            bean.amountOfInterest = JsonUtil.getValue(jsonObject, "amountOfInterest");
                        }
                        bean.businessLines = JsonUtil.getValue(jsonObject, "businessLines");

                        list.add(bean);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }



    /**
     * Works like parseConsumeList, but reads from supplementChargeList and builds rows that have
     * no total field.
     */
    public List<SupplementChargeBean> parseSupplementChargeList(String key) {
        List<SupplementChargeBean> list = new ArrayList<>();
        if (supplementChargeList != null) {
            try {
                JSONArray jsonArray = supplementChargeList.getJSONArray(key);
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        FundBean.SupplementChargeBean bean = new FundBean.SupplementChargeBean();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        bean.date = JsonUtil.getValue(jsonObject, "date");
                        bean.company = JsonUtil.getValue(jsonObject, "company");
                        bean.money = JsonUtil.getValue(jsonObject, "money");
                        bean.remark = JsonUtil.getValue(jsonObject, "remark");
                        bean.reason = JsonUtil.getValue(jsonObject, "reason");
                        list.add(bean);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Adds up the array lengths under every key. For example, {"k1":[a,b],"k2":[c]} gives 2 + 1 =
     * 3. A value that is not an array throws, and the sum reached so far is returned.
     */
    public int getSupplementListLength() {
        int length = 0;
        if (supplementChargeList != null) {
            try {
                Iterator<String> keys = supplementChargeList.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    JSONArray jsonArray = supplementChargeList.getJSONArray(key);
                    if (jsonArray != null) {
                        length += jsonArray.length();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return length;
    }

    /**
     * Same summing as getSupplementListLength, applied to ChargeList.
     */
    public int getChargeListLength() {
        int length = 0;
        if (ChargeList != null) {
            try {
                Iterator<String> keys = ChargeList.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    JSONArray jsonArray = ChargeList.getJSONArray(key);
                    if (jsonArray != null) {
                        length += jsonArray.length();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return length;
    }

    /**
     * Same summing as getSupplementListLength, applied to ConsumeList.
     */
    public int getConsumeListLength() {
        int length = 0;
        if (ConsumeList != null) {
            try {
                Iterator<String> keys = ConsumeList.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    JSONArray jsonArray = ConsumeList.getJSONArray(key);
                    if (jsonArray != null) {
                        length += jsonArray.length();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return length;
    }

    /**
     * Same rules as parseConsumeList for a missing key or a bad row. Each charge row also carries
     * total.
     */
    public List<ChargeBean> parseChargeList(String key) {
        List<ChargeBean> list = new ArrayList<>();
        if (ChargeList != null) {
            try {
                JSONArray jsonArray = ChargeList.getJSONArray(key);
                if (jsonArray != null) {
                    for (int j = 0; j < jsonArray.length(); j++) {
                        ChargeBean bean = new ChargeBean();
                        JSONObject jsonObject = jsonArray.getJSONObject(j);
                        bean.date = JsonUtil.getValue(jsonObject, "date");
                        bean.total = JsonUtil.getValue(jsonObject, "total");
                        bean.company = JsonUtil.getValue(jsonObject, "company");
                        bean.money = JsonUtil.getValue(jsonObject, "money");
                        bean.remark = JsonUtil.getValue(jsonObject, "remark");
                        bean.reason = JsonUtil.getValue(jsonObject, "reason");
                        list.add(bean);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Gid);
        dest.writeString(FundID);

        dest.writeString(Name);
        dest.writeString(IDCard);
        dest.writeString(Phone);
        dest.writeString(AccountName);

        dest.writeString(City);
        dest.writeString(RemainSum);
        dest.writeString(AddTime);
        dest.writeString(UpdateTime);
        dest.writeString(openDate);

        dest.writeString(company);
        dest.writeString(lastMonth);
        dest.writeString(monthlyPayment);
        dest.writeString(accountStatus);
        dest.writeString(nowStatus);

        dest.writeString(loanOpenDate);
        dest.writeString(timeLimit);
        dest.writeString(returnStyle);
        dest.writeString(total);
        dest.writeString(balance);

        dest.writeString(lastBackTime);
        dest.writeString(bank);
        dest.writeString(fundLoanAccount);
        dest.writeString(lastMonthRepayment);

        dest.writeString(supplementCardNo);
        dest.writeString(supplementOpenDate);
        dest.writeString(supplementCompany);
        dest.writeString(supplementLastMonth);
        dest.writeString(supplementBalance);

        dest.writeString(supplementMonthlyPayment);
        dest.writeString(supplementFundStatus);

        dest.writeString(noDetail);
        // A null list is written as "{}" so the reader always gets valid JSON text, and it comes
        // back as an empty object rather than null.
        dest.writeString(supplementChargeList != null ? supplementChargeList.toString() : (new JSONObject()).toString());
        dest.writeString(ConsumeList != null ? ConsumeList.toString() : (new JSONObject()).toString());
        dest.writeString(ChargeList != null ? ChargeList.toString() : (new JSONObject()).toString());
    }

    @Override
    public int compareTo(Object o) {
        int flag = 0;
        if (null != o && o instanceof FundBean) {
            FundBean fb = (FundBean) o;
            flag = (int) (Utils.String2Long(fb.UpdateTime) - Utils.String2Long(UpdateTime));
        }
        return flag;
    }

    @Override
    public boolean equals(Object o) {
        boolean flag = false;
        if (null != o && o instanceof FundBean) {
            FundBean fb = (FundBean) o;
            if (fb.Gid == Gid) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Uses Gid only, matching equals. With Gid 5: 31*1+5 = 36.
     */
    @Override
    public int hashCode() {
        int hashCode = 1;
        hashCode = 31 * hashCode + Gid;

        return hashCode;
    }

    /**
     * Android's Parcelable mechanism needs this public static CREATOR. createFromParcel delegates
     * to the Parcel constructor, and newArray returns an array of nulls of the requested size.
     */
    public static final Creator<FundBean> CREATOR = new Creator<FundBean>() {
        @Override
        public FundBean createFromParcel(Parcel in) {
            return new FundBean(in);
        }

        @Override
        public FundBean[] newArray(int size) {
            return new FundBean[size];
        }
    };

    /**
     * One row from parseConsumeList. It is a static nested class, so no instance is tied to an
     * enclosing FundBean.
     */
    public static class ConsumeBean implements Serializable {
        public String date;  //日期
        public String repaymentDate;     //还款日期
        public String repaymentCapitalInterest;      //还款本息
        public String amountOfCapital;   //还款金额(本金)
        public String amountOfInterest;  //还款金额(利息)
        public String businessLines;     //业务摘要
    }

    /**
     * One row from parseChargeList. It is a static nested class, so it needs no enclosing FundBean.
     */
    public static class ChargeBean implements Serializable {
        public String date;     //汇入日
        public String total;    //金额
        public String company;  //单位名称
        public String money;    //汇缴金额
        public String remark;   //备注
        public String reason;   //变更原因
    }

    /**
     * One row from parseSupplementChargeList. It has the same fields as ChargeBean minus total.
     */
    public static class SupplementChargeBean implements Serializable {
        public String date;     //汇入日
        public String company;  //单位名称
        public String money;    //汇缴金额
        public String remark;   //备注
        public String reason;   //变更原因
    }
}
