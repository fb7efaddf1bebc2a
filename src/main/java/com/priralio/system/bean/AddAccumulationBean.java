/*
 * Parses one fund account record from JSON into public fields, loan details included, and builds
 * per-year lists of FConsume and FChargeList records. When isUpdate is false, the object is a
 * wrapped response: its Version is read and its "data" object is parsed. When isUpdate is true,
 * the object itself is the data. Gid is read before the lists because every record copies it. A
 * JSONException in the main block is logged and swallowed, so a failed parse leaves a partly
 * filled bean rather than throwing.
 */
package com.priralio.system.bean;

import android.content.Context;

import com.priralio.system.base.BaseBean;
import com.priralio.system.greendao.database.FChargeList;
import com.priralio.system.greendao.database.FConsume;
import com.priralio.system.utils.Constants;
import com.priralio.system.utils.JsonUtil;
import com.priralio.system.utils.LogUtils;
import com.priralio.system.utils.SharePreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddAccumulationBean extends BaseBean {

    private static final long serialVersionUID = -4512461874910769622L;
    private static final long serialVersionUID1 = 1385123924148694171L;

    /**
     * Taken from the JSON when it is present as an int, otherwise from the stored user_uid
     * preference, defaulting to 0.
     */
    public int Uid;
    public int Gid;
    /**
     * Not assigned by the constructor, so it stays 0 after parsing.
     */
    public long id;
    public String Name;
    public String IDCard;
    public String AccountName;
    public String City;
    public String RemainSum;
    public String Phone;
    public String AddTime;
    public String UpdateTime;
    public String FundID;
    /**
     * Keyed by the year strings Constants.currentYear and Constants.nextYear. It is empty when the
     * JSON has no ConsumeList object, and null if parsing fails before it is created.
     */
    public HashMap<String, List<FConsume>> ConsumeList;
    /**
     * Same year keys as ConsumeList. It is empty when the JSON has no ChargeList object, and null
     * if parsing stops before it is created.
     */
    public HashMap<String, List<FChargeList>> ChargeList;
    /**
     * Neither url nor cid is set by the constructor, so both stay null after parsing.
     */
    public String url;
    public String cid;
    public String openDate;
    public String company;
    public String lastMonth;
    public String monthlyPayment;
    public String accountStatus;
    public String nowStatus;
    public String timeLimit;
    public String total;
    public String balance;
    public String lastBackTime;
    public String bank;
    public String fundLoanAccount;
    public String loanOpenDate;
    public String returnStyle;

    /**
     * isUpdate selects the JSON shape: false for a wrapped response carrying Version and data,
     * true for an element that already is the data object, as AddAccumulationList passes. context
     * is used only for the Uid fallback.
     */
    public AddAccumulationBean(JSONObject json, boolean isUpdate, Context context) {
        super();

        try {
            JSONObject jsonData;
            if (!isUpdate) {
                // Version is inherited from BaseBean and is only set for the wrapped shape.
                this.Version = json.getInt("Version");
                jsonData = json.getJSONObject("data");
            } else {
                jsonData = json;
            }

            try {
                this.Uid = jsonData.getInt("Uid");
            } catch (Exception e) {
                // The catch covers any exception, including a missing or non-integer Uid, so the
                // user id saved in preferences is used instead.
                this.Uid = SharePreferenceUtils.readInt(context, "user_uid", 0);
            }
            // Unlike Uid, a missing Gid throws to the outer catch, which leaves every later field,
            // both maps included, null.
            this.Gid = jsonData.getInt("Gid");

            this.FundID = jsonData.getString("FundID");

            this.Name = jsonData.getString("Name");
            this.AccountName = jsonData.getString("AccountName");
            this.City = jsonData.getString("City");
            this.RemainSum = jsonData.getString("RemainSum");
            this.IDCard = jsonData.getString("IDCard");
            this.Phone = jsonData.getString("Phone");
            this.AddTime = JsonUtil.getValue(jsonData, "AddTime");
            this.UpdateTime = jsonData.getString("UpdateTime");

            this.openDate = jsonData.getString("openDate");//开户时间
            this.company = jsonData.getString("company");//缴纳单位
            this.lastMonth = jsonData.getString("lastMonth");//缴费至月份
            this.monthlyPayment = jsonData.getString("monthlyPayment");//公积金月缴费额
            this.accountStatus = jsonData.getString("accountStatus");//账户状态
            this.nowStatus = jsonData.getString("nowStatus");//当前状态
            this.timeLimit = jsonData.getString("timeLimit");//贷款期限
            this.total = jsonData.getString("total");//贷款发放额
            this.balance = jsonData.getString("balance");//贷款余额
            this.lastBackTime = jsonData.getString("lastBackTime");//上次还款日期
            this.bank = jsonData.getString("bank");//贷款银行
            this.fundLoanAccount = jsonData.getString("fundLoanAccount");//公积金贷款账号
            this.loanOpenDate = jsonData.getString("loanOpenDate");//贷款开户日期
            this.returnStyle = jsonData.getString("returnStyle");//还款方式

            // Created before the lookup, so an absent ConsumeList object still yields an empty
            // map.
            ConsumeList = new HashMap<String, List<FConsume>>();
            JSONObject jsonConsume = null;
            try {
                // getJSONObject throws on a missing or non-object key; the catch turns that into
                // null so the charge section still runs.
                jsonConsume = jsonData.getJSONObject("ConsumeList");
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e("BXDD/AddAcumulation", "ChargeList 解析错误...");
                jsonConsume = null;
            }
            if (jsonConsume != null) {
                List<FConsume> consumeList = new ArrayList<>();
                // Once ConsumeList exists, both year arrays are required. A missing one throws to
                // the outer catch, leaving ChargeList null and this map holding only the years
                // added so far: none if currentYear is missing, one if nextYear is.
                JSONArray consumeArray = jsonConsume.getJSONArray(Constants.currentYear);
                for (int i = 0; i < consumeArray.length(); i++) {
                    FConsume fConsume = new FConsume();
                    // Each record copies the Gid parsed above, which is why Gid must be read
                    // before this loop.
                    fConsume.setGid(Gid);
                    fConsume.setDate(consumeArray.getJSONObject(i).getString("date"));

                    // The year stored on the record comes from the key being filled, not from the
                    // JSON entry.
                    fConsume.setYear(Constants.currentYear);
                    fConsume.setRepaymentDate(consumeArray.getJSONObject(i).getString("repaymentDate"));
                    fConsume.setAmountOfCapital(consumeArray.getJSONObject(i).getString("amountOfCapital"));
                    fConsume.setAmountOfInterest(consumeArray.getJSONObject(i).getString("amountOfInterest"));
                    fConsume.setBusinessLines(consumeArray.getJSONObject(i).getString("businessLines"));
                    consumeList.add(fConsume);
                }
                ConsumeList.put(Constants.currentYear, consumeList);

                List<FConsume> consumeList1 = new ArrayList<>();
                // The same parse repeats for the next year into a separate list, reusing the array
                // variable.
                consumeArray = jsonConsume.getJSONArray(Constants.nextYear);
                for (int i = 0; i < consumeArray.length(); i++) {
                    FConsume fConsume = new FConsume();
                    fConsume.setGid(Gid);
                    fConsume.setDate(consumeArray.getJSONObject(i).getString("date"));
                    fConsume.setYear(Constants.nextYear);
                    fConsume.setRepaymentDate(consumeArray.getJSONObject(i).getString("repaymentDate"));
                    fConsume.setAmountOfCapital(consumeArray.getJSONObject(i).getString("amountOfCapital"));
                    fConsume.setAmountOfInterest(consumeArray.getJSONObject(i).getString("amountOfInterest"));
                    fConsume.setBusinessLines(consumeArray.getJSONObject(i).getString("businessLines"));
                    consumeList1.add(fConsume);
                }
                ConsumeList.put(Constants.nextYear, consumeList1);

            }

            JSONObject jsonCharge = null;
            try {
                jsonCharge = jsonData.getJSONObject("ChargeList");
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e("BXDD/AddAcumulation", "ChargeList 解析错误...");
                jsonCharge = null;
            }
            // Created after the lookup but before any year array is read, so a missing ChargeList
            // object gives an empty map.
            ChargeList = new HashMap<String, List<FChargeList>>();
            if (jsonCharge != null) {
                List<FChargeList> chargeList = new ArrayList<>();
                // As with consumption, a missing year array here jumps to the outer catch with
                // this map partly filled.
                JSONArray chargeArray = jsonCharge.getJSONArray(Constants.currentYear);
                for (int i = 0; i < chargeArray.length(); i++) {
                    FChargeList fCharge = new FChargeList();
                    fCharge.setGid(Gid);
                    fCharge.setDate(chargeArray.getJSONObject(i).getString("date"));

                    fCharge.setYear(Constants.currentYear);
                    fCharge.setCompany(chargeArray.getJSONObject(i).getString("company"));
                    fCharge.setMoney(chargeArray.getJSONObject(i).getString("money"));
                    fCharge.setTotal(chargeArray.getJSONObject(i).getString("total"));
                    fCharge.setRemark(chargeArray.getJSONObject(i).getString("remark"));
                    fCharge.setReason(chargeArray.getJSONObject(i).getString("reason"));
                    chargeList.add(fCharge);
                }
                ChargeList.put(Constants.currentYear, chargeList);

                List<FChargeList> nextYearChargeList = new ArrayList<>();
                chargeArray = jsonCharge.getJSONArray(Constants.nextYear);
                for (int i = 0; i < chargeArray.length(); i++) {
                    FChargeList fCharge = new FChargeList();
                    fCharge.setGid(Gid);
                    fCharge.setDate(chargeArray.getJSONObject(i).getString("date"));
                    fCharge.setYear(Constants.nextYear);
                    fCharge.setCompany(chargeArray.getJSONObject(i).getString("company"));
                    fCharge.setMoney(chargeArray.getJSONObject(i).getString("money"));
                    fCharge.setTotal(chargeArray.getJSONObject(i).getString("total"));
                    fCharge.setRemark(chargeArray.getJSONObject(i).getString("remark"));
                    fCharge.setReason(chargeArray.getJSONObject(i).getString("reason"));
                    nextYearChargeList.add(fCharge);
                }
                ChargeList.put(Constants.nextYear, nextYearChargeList);

            }

        } catch (JSONException e) {
            // Only JSONException is caught here; the bean is still constructed, keeping whatever
            // fields were set before the failure.
            LogUtils.e("BXDD/AddAcumulation", "json 解析错误...");
            e.printStackTrace();
        }
    }

}
