/*
 * Holds one fund account as a Serializable object whose fields are nearly all Strings, plus a
 * nullable Long id and the ints Gid and Uid. The constructor that takes an AddAccumulationBean
 * passes most text fields through Utils.getString and falls back to a stored user id when the bean
 * has none. refresh copies another Fund into this one in a similar way but leaves id untouched.
 * The all-fields constructor and the setters assign values exactly as given.
 */
package com.priralio.system.greendao.database;

import android.content.Context;

import com.priralio.system.bean.AddAccumulationBean;
import com.priralio.system.utils.SharePreferenceUtils;
import com.priralio.system.utils.Utils;

import java.io.Serializable;

public class Fund implements Serializable {

    /**
     * Fixed so that serialized Fund objects stay readable after compatible edits; changing it
     * breaks reading data serialized earlier.
     */
    private static final long serialVersionUID = 4695445083547776793L;

    /**
     * Stays null unless a constructor or setId gives it a value.
     */
    private Long id;

    /**
     * Both the bean constructor and refresh copy this as given, including 0.
     */
    private int Gid;
    /**用户id*/
    private int Uid;
    /**
     * Both the bean constructor and refresh pass this through Utils.getString.
     */
    private String FundID;
    /**姓名*/
    private String Name;
    /**账号名称*/
    private String AccountName;
    /**所在地*/
    private String City;
    /**剩余总额*/
    private String RemainSum;
    /**身份证号*/
    private String IDCard;
    /**联系号码*/
    private String Phone;
    /**账户生成时间*/
    private String AddTime;
    /**最近同步时间*/
    private String UpdateTime;
    /**开户日期*/
    private String openDate;
    /**分公司*/
    private String company;
    /**缴存至*/
    private String lastMonth;
    /**月缴计*/
    private String monthlyPayment;

    /**账户状态*/
    private String accountStatus;
    /**当前状态*/
    private String nowStatus;
    /**期次总数*/
    private String timeLimit;
    /**缴存总额*/
    private String total;
    /**账户余额*/
    private String balance;
    /**最近还款时间*/
    private String lastBackTime;
    /**开户银行*/
    private String bank;
    /**贷款账号*/
    private String fundLoanAccount;

    /**贷款开户日期*/
    private String loanOpenDate;

    /**还款方式*/
    private String returnStyle;



    public Fund() {
    }

    public Fund(Long id) {
        this.id = id;
    }

    /**
     * mContext is used only to read the fallback user id.
     */
    public Fund(AddAccumulationBean bean, Context mContext){
        // A bean id of 0 or less leaves id null: bean.id = 0 gives a Fund with no id, while
        // bean.id = 7 gives id 7.
        if (bean.id > 0)
            this.id = bean.id;
        this.Gid = bean.Gid;
        // A positive bean Uid is used as it is; for 0 or a negative value the Uid comes from
        // SharePreferenceUtils.readInt under the key "user_uid" with 0 as its last argument, so
        // bean.Uid = 0 yields whatever that read returns.
        if (bean.Uid > 0)
            this.Uid = bean.Uid;
        else
            this.Uid = SharePreferenceUtils.readInt(mContext, "user_uid", 0);
        this.FundID = Utils.getString(bean.FundID);
        this.Name = Utils.getString(bean.Name);
        this.AccountName = Utils.getString(bean.AccountName);
        this.City = Utils.getString(bean.City);
        // RemainSum, AddTime, UpdateTime and monthlyPayment are the only text fields here copied
        // without Utils.getString, so their values pass through unchanged.
        this.RemainSum = bean.RemainSum;
        this.IDCard = Utils.getString(bean.IDCard);
        this.Phone = Utils.getString(bean.Phone);
        this.AddTime = bean.AddTime;
        this.UpdateTime = bean.UpdateTime;
        this.openDate = Utils.getString(bean.openDate);
        this.company = Utils.getString(bean.company);
        this.lastMonth = Utils.getString(bean.lastMonth);
        this.monthlyPayment = bean.monthlyPayment;
        this.accountStatus = Utils.getString(bean.accountStatus);
        this.nowStatus = Utils.getString(bean.nowStatus);
        this.timeLimit = Utils.getString(bean.timeLimit);
        this.total = Utils.getString(bean.total);
        this.balance = Utils.getString(bean.balance);
        this.lastBackTime = Utils.getString(bean.lastBackTime);
        this.bank = Utils.getString(bean.bank);
        this.fundLoanAccount = Utils.getString(bean.fundLoanAccount);
        this.loanOpenDate = Utils.getString(bean.loanOpenDate);
        this.returnStyle = Utils.getString(bean.returnStyle);
    }

    /**
     * Unlike the bean constructor, this copies Uid as it is, even when it is 0, and needs no
     * Context, so a refreshed Fund can hold Uid 0.
     */
    public void refresh(Fund bean){
        this.Gid = bean.Gid;
        this.Uid = bean.Uid;
        this.FundID = Utils.getString(bean.FundID);
        this.Name = Utils.getString(bean.Name);
        this.AccountName = Utils.getString(bean.AccountName);
        this.City = Utils.getString(bean.City);
        this.RemainSum = bean.RemainSum;
        this.IDCard = Utils.getString(bean.IDCard);
        this.Phone = Utils.getString(bean.Phone);
        this.AddTime = bean.AddTime;
        this.UpdateTime = bean.UpdateTime;
        this.openDate = Utils.getString(bean.openDate);
        this.company = Utils.getString(bean.company);
        this.lastMonth = Utils.getString(bean.lastMonth);
        this.monthlyPayment = bean.monthlyPayment;
        this.accountStatus = Utils.getString(bean.accountStatus);
        this.nowStatus = Utils.getString(bean.nowStatus);
        // timeLimit, total and balance are copied directly here, whereas the bean constructor
        // passes them through Utils.getString; these three, together with RemainSum, AddTime,
        // UpdateTime and monthlyPayment, are the seven fields refresh copies unchanged.
        this.timeLimit = bean.timeLimit;
        this.total = bean.total;
        this.balance = bean.balance;
        this.lastBackTime = Utils.getString(bean.lastBackTime);
        this.bank = Utils.getString(bean.bank);
        this.fundLoanAccount = Utils.getString(bean.fundLoanAccount);
        this.loanOpenDate = Utils.getString(bean.loanOpenDate);
        this.returnStyle = Utils.getString(bean.returnStyle);
    }

    /**
     * Assigns every argument unchanged with no Utils.getString pass, so null arguments stay null
     * in the fields.
     */
    public Fund(Long id, int Gid, int Uid, String FundID, String Name, String AccountName,
                String City, String RemainSum, String IDCard, String Phone, String AddTime,
                String UpdateTime, String openDate, String company, String lastMonth,
                String monthlyPayment, String accountStatus, String nowStatus, String timeLimit,
                String total, String balance, String lastBackTime, String bank,
                String fundLoanAccount, String loanOpenDate, String returnStyle) {
        this.id = id;
        this.Gid = Gid;
        this.Uid = Uid;
        this.FundID = FundID;
        this.Name = Name;
        this.AccountName = AccountName;
        this.City = City;
        this.RemainSum = RemainSum;
        this.IDCard = IDCard;
        this.Phone = Phone;
        this.AddTime = AddTime;
        this.UpdateTime = UpdateTime;
        this.openDate = openDate;
        this.company = company;
        this.lastMonth = lastMonth;
        this.monthlyPayment = monthlyPayment;
        this.accountStatus = accountStatus;
        this.nowStatus = nowStatus;
        this.timeLimit = timeLimit;
        this.total = total;
        this.balance = balance;
        this.lastBackTime = lastBackTime;
        this.bank = bank;
        this.fundLoanAccount = fundLoanAccount;
        this.loanOpenDate = loanOpenDate;
        this.returnStyle = returnStyle;
    }

	/**
	 * The accessors below read and write fields directly, and the setters skip the Utils.getString
	 * pass that the bean constructor and refresh apply.
	 */
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public int getGid() {
		return Gid;
	}

	public void setGid(int gid) {
		Gid = gid;
	}

	public int getUid() {
		return Uid;
	}

	public void setUid(int uid) {
		Uid = uid;
	}

	public String getFundID() {
		return FundID;
	}

	public void setFundID(String fundID) {
		FundID = fundID;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getAccountName() {
		return AccountName;
	}

	public void setAccountName(String accountName) {
		AccountName = accountName;
	}

	public String getCity() {
		return City;
	}

	public void setCity(String city) {
		City = city;
	}

	public String getRemainSum() {
		return RemainSum;
	}

	public void setRemainSum(String remainSum) {
		RemainSum = remainSum;
	}

	public String getIDCard() {
		return IDCard;
	}

	public void setIDCard(String iDCard) {
		IDCard = iDCard;
	}

	public String getPhone() {
		return Phone;
	}

	public void setPhone(String phone) {
		Phone = phone;
	}

	public String getAddTime() {
		return AddTime;
	}

	public void setAddTime(String addTime) {
		AddTime = addTime;
	}

	public String getUpdateTime() {
		return UpdateTime;
	}

	public void setUpdateTime(String updateTime) {
		UpdateTime = updateTime;
	}

	public String getOpenDate() {
		return openDate;
	}

	public void setOpenDate(String openDate) {
		this.openDate = openDate;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getLastMonth() {
		return lastMonth;
	}

	public void setLastMonth(String lastMonth) {
		this.lastMonth = lastMonth;
	}

	public String getMonthlyPayment() {
		return monthlyPayment;
	}

	public void setMonthlyPayment(String monthlyPayment) {
		this.monthlyPayment = monthlyPayment;
	}

	public String getAccountStatus() {
		return accountStatus;
	}

	public void setAccountStatus(String accountStatus) {
		this.accountStatus = accountStatus;
	}

	public String getNowStatus() {
		return nowStatus;
	}

	public void setNowStatus(String nowStatus) {
		this.nowStatus = nowStatus;
	}

	public String getTimeLimit() {
		return timeLimit;
	}

	public void setTimeLimit(String timeLimit) {
		this.timeLimit = timeLimit;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getLastBackTime() {
		return lastBackTime;
	}

	public void setLastBackTime(String lastBackTime) {
		this.lastBackTime = lastBackTime;
	}

	public String getBank() {
		return bank;
	}

	public void setBank(String bank) {
		this.bank = bank;
	}

	public String getFundLoanAccount() {
		return fundLoanAccount;
	}

	public void setFundLoanAccount(String fundLoanAccount) {
		this.fundLoanAccount = fundLoanAccount;
	}

	public String getLoanOpenDate() {
		return loanOpenDate;
	}

	public void setLoanOpenDate(String loanOpenDate) {
		this.loanOpenDate = loanOpenDate;
	}

	public String getReturnStyle() {
		return returnStyle;
	}

	public void setReturnStyle(String returnStyle) {
		this.returnStyle = returnStyle;
	}

	
}
