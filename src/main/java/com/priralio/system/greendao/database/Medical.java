/*
 * Holds one user's medical insurance card profile: a nullable Long key, a server id, an owning
 * user id and twenty-five text fields for times, card and account ids, holder details, statuses,
 * balances and payment totals. An instance is filled from a MedicalCardResponse, or from every
 * field value at once. When the response has no positive user id, the owner falls back to the id
 * stored in shared preferences under "user_uid". refresh copies every field except the key from
 * another Medical, so an object that already has a key can take new data and keep that key.
 */
package com.priralio.system.greendao.database;

import android.content.Context;

import com.priralio.system.bean.MedicalCardResponse;
import com.priralio.system.utils.SharePreferenceUtils;
import com.priralio.system.utils.Utils;

public class Medical {
	/** id 数据库主键 **/
	private Long id;
	/** 服务器端返回的id **/
    private int Mid;
	/** 这条数据所属 用户id - userID **/
    private int Uid;
	/** 添加时间 **/
    private String AddTime; 
	/** 更新时间 **/
    private String UpdateTime;
	/** 医保卡ID **/
    private String MedicalID;
	/** 账户姓名 **/
    private String AccountName;
	/** 医保余额 **/
    private String RemainSum;
	/** 名字 **/
    private String Name;
	/** 手机 **/
    private String Phone;
	/** 身份证号 **/
    private String IDCard;
	/** 城市 **/
    private String City;
	/** 工作状态 **/
    private String jobStatus;
	/** 帐户状态 **/
    private String accountStatus;
	/** 参保方式 **/
    private String insuranceMethod;
	/** 人员类别 **/
    private String personnelCategory;
	/** 与户主关系 **/
    private String relationShip;
	/** 资金形态 **/
    private String formOfFund;
	/** 主卡状态 **/
    private String mCardStatus;
	/** 卡状态 **/
    private String sCardStatus;
	/** 病历号 **/
    private String medicalRecordNum;
	/** 当前帐户余额 **/
    private String curAccountBalance;
	/** 可计算帐户余额 **/
    private String calAccountBalance;
	/** 急诊状态 **/
    private String statusInEmergency;
	/** 住院状态 **/
    private String statusInHospital;
	/** 个人共计缴费 **/
    private String personalPayment;
	/** 单位共计缴费 **/
    private String companyPayment;
	/** 共计缴费 **/
    private String allPayment;

public Medical() {
}
/**
 * Sets only the key. Mid and Uid read 0 and every text field reads null until a setter or refresh
 * assigns them.
 */
public Medical(Long id) {
	this.id = id;
}
    /**
     * Builds the profile from the server response and leaves id null. mc must be non-null, while
     * context is used only when mc.Uid is not positive.
     */
    public Medical(MedicalCardResponse mc, Context context) {
    	// Mid is copied without any check, so 0 or a negative value is stored as sent.
    	// MConsumeList's response constructor skips non-positive ids instead.
    	Mid=mc.Mid;
        // mc.Uid 37 gives Uid 37. mc.Uid 0 or -1 takes the else branch and reads "user_uid" from
        // shared preferences, passing 0 as the fallback value.
        if(mc.Uid>0)Uid=mc.Uid;
        else{
            // 服务器未返回用户id时，使用本地保存的当前用户id
            Uid= SharePreferenceUtils.readInt(context, "user_uid", 0);
        }
        // Each text value goes through Utils.getString rather than being assigned straight from
        // mc, so all twenty-five fields get the same handling.
        AddTime=Utils.getString(mc.AddTime);
        UpdateTime=Utils.getString(mc.UpdateTime);
        MedicalID=Utils.getString(mc.MedicalID);
        AccountName=Utils.getString(mc.AccountName);
        RemainSum=Utils.getString(mc.RemainSum);
        Name=Utils.getString(mc.Name);
        Phone=Utils.getString(mc.Phone);
        IDCard=Utils.getString(mc.IDCard);
        City=Utils.getString(mc.City);
        jobStatus=Utils.getString(mc.jobStatus);
        accountStatus=Utils.getString(mc.accountStatus);
        insuranceMethod=Utils.getString(mc.insuranceMethod);
        personnelCategory=Utils.getString(mc.personnelCategory);
        relationShip=Utils.getString(mc.relationShip);
        formOfFund=Utils.getString(mc.formOfFund);
        mCardStatus=Utils.getString(mc.mCardStatus);
        sCardStatus=Utils.getString(mc.sCardStatus);
        medicalRecordNum=Utils.getString(mc.medicalRecordNum);
        curAccountBalance=Utils.getString(mc.curAccountBalance);
        calAccountBalance=Utils.getString(mc.calAccountBalance);
        statusInEmergency=Utils.getString(mc.statusInEmergency);
        statusInHospital=Utils.getString(mc.statusInHospital);
        personalPayment=Utils.getString(mc.personalPayment);
        companyPayment=Utils.getString(mc.companyPayment);
        allPayment=Utils.getString(mc.allPayment);
    }

    /**
     * Overwrites every field but id with the values from m, so the receiver keeps its key. m must
     * be non-null.
     */
    public void refresh(Medical m) {
    	Mid=m.Mid;
        // Uid is copied as is, without the shared-preference fallback, so a 0 in m becomes a 0
        // here.
        Uid= m.Uid;
        // The strings from m go through Utils.getString again, the same step the response
        // constructor applies to server values.
        AddTime=Utils.getString(m.AddTime);
        UpdateTime=Utils.getString(m.UpdateTime);
        MedicalID=Utils.getString(m.MedicalID);
        AccountName=Utils.getString(m.AccountName);
        RemainSum=Utils.getString(m.RemainSum);
        Name=Utils.getString(m.Name);
        Phone=Utils.getString(m.Phone);
        IDCard=Utils.getString(m.IDCard);
        City=Utils.getString(m.City);
        jobStatus=Utils.getString(m.jobStatus);
        accountStatus=Utils.getString(m.accountStatus);
        insuranceMethod=Utils.getString(m.insuranceMethod);
        personnelCategory=Utils.getString(m.personnelCategory);
        relationShip=Utils.getString(m.relationShip);
        formOfFund=Utils.getString(m.formOfFund);
        mCardStatus=Utils.getString(m.mCardStatus);
        sCardStatus=Utils.getString(m.sCardStatus);
        medicalRecordNum=Utils.getString(m.medicalRecordNum);
        curAccountBalance=Utils.getString(m.curAccountBalance);
        calAccountBalance=Utils.getString(m.calAccountBalance);
        statusInEmergency=Utils.getString(m.statusInEmergency);
        statusInHospital=Utils.getString(m.statusInHospital);
        personalPayment=Utils.getString(m.personalPayment);
        companyPayment=Utils.getString(m.companyPayment);
        allPayment=Utils.getString(m.allPayment);
	}
    
/**
 * Assigns every argument unchanged. It skips Utils.getString and the user id fallback, so the
 * values are kept exactly as passed.
 */
public Medical(Long id, int Mid, int Uid, String AddTime, String UpdateTime, String MedicalID, String AccountName,
		String RemainSum, String Name, String Phone, String IDCard, String City, String jobStatus,
		String accountStatus, String insuranceMethod, String personnelCategory, String relationShip,
		String formOfFund, String mCardStatus, String sCardStatus, String medicalRecordNum, String curAccountBalance,
		String calAccountBalance, String statusInEmergency, String statusInHospital, String personalPayment,
		String companyPayment, String allPayment) {
	this.id = id;
	this.Mid = Mid;
	this.Uid = Uid;
	this.AddTime = AddTime;
	this.UpdateTime = UpdateTime;
	this.MedicalID = MedicalID;
	this.AccountName = AccountName;
	this.RemainSum = RemainSum;
	this.Name = Name;
	this.Phone = Phone;
	this.IDCard = IDCard;
	this.City = City;
	this.jobStatus = jobStatus;
	this.accountStatus = accountStatus;
	this.insuranceMethod = insuranceMethod;
	this.personnelCategory = personnelCategory;
	this.relationShip = relationShip;
	this.formOfFund = formOfFund;
	this.mCardStatus = mCardStatus;
	this.sCardStatus = sCardStatus;
	this.medicalRecordNum = medicalRecordNum;
	this.curAccountBalance = curAccountBalance;
	this.calAccountBalance = calAccountBalance;
	this.statusInEmergency = statusInEmergency;
	this.statusInHospital = statusInHospital;
	this.personalPayment = personalPayment;
	this.companyPayment = companyPayment;
	this.allPayment = allPayment;
}

	/**
	 * Returns null unless the key was given through setId, the key-only constructor or the full
	 * constructor. Neither the response constructor nor refresh ever sets it.
	 */
	public Long getId() {
		return this.id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public int getMid() {
		return this.Mid;
	}

	public void setMid(int Mid) {
		this.Mid = Mid;
	}

	public int getUid() {
		return this.Uid;
	}

	/**
	 * Stores any value directly, with no shared-preference fallback for 0 or negative ids.
	 */
	public void setUid(int Uid) {
		this.Uid = Uid;
	}

	public String getAddTime() {
		return this.AddTime;
	}

	public void setAddTime(String AddTime) {
		this.AddTime = AddTime;
	}

	public String getUpdateTime() {
		return this.UpdateTime;
	}

	public void setUpdateTime(String UpdateTime) {
		this.UpdateTime = UpdateTime;
	}

	public String getMedicalID() {
		return this.MedicalID;
	}

	public void setMedicalID(String MedicalID) {
		this.MedicalID = MedicalID;
	}

	public String getAccountName() {
		return this.AccountName;
	}

	public void setAccountName(String AccountName) {
		this.AccountName = AccountName;
	}

	/**
	 * Balances are kept as text, exactly as stored, so a caller that compares or adds them has to
	 * parse them first.
	 */
	public String getRemainSum() {
		return this.RemainSum;
	}

	public void setRemainSum(String RemainSum) {
		this.RemainSum = RemainSum;
	}

	public String getName() {
		return this.Name;
	}

	public void setName(String Name) {
		this.Name = Name;
	}

	public String getPhone() {
		return this.Phone;
	}

	public void setPhone(String Phone) {
		this.Phone = Phone;
	}

	public String getIDCard() {
		return this.IDCard;
	}

	public void setIDCard(String IDCard) {
		this.IDCard = IDCard;
	}

	public String getCity() {
		return this.City;
	}

	public void setCity(String City) {
		this.City = City;
	}

	public String getJobStatus() {
		return this.jobStatus;
	}

	public void setJobStatus(String jobStatus) {
		this.jobStatus = jobStatus;
	}

	public String getAccountStatus() {
		return this.accountStatus;
	}

	public void setAccountStatus(String accountStatus) {
		this.accountStatus = accountStatus;
	}

	public String getInsuranceMethod() {
		return this.insuranceMethod;
	}

	public void setInsuranceMethod(String insuranceMethod) {
		this.insuranceMethod = insuranceMethod;
	}

	public String getPersonnelCategory() {
		return this.personnelCategory;
	}

	public void setPersonnelCategory(String personnelCategory) {
		this.personnelCategory = personnelCategory;
	}

	public String getRelationShip() {
		return this.relationShip;
	}

	public void setRelationShip(String relationShip) {
		this.relationShip = relationShip;
	}

	public String getFormOfFund() {
		return this.formOfFund;
	}

	public void setFormOfFund(String formOfFund) {
		this.formOfFund = formOfFund;
	}

	/**
	 * The accessor capitalises the letter after the leading m, so the field mCardStatus is read as
	 * getMCardStatus. sCardStatus follows the same pattern.
	 */
	public String getMCardStatus() {
		return this.mCardStatus;
	}

	public void setMCardStatus(String mCardStatus) {
		this.mCardStatus = mCardStatus;
	}

	public String getSCardStatus() {
		return this.sCardStatus;
	}

	public void setSCardStatus(String sCardStatus) {
		this.sCardStatus = sCardStatus;
	}

	public String getMedicalRecordNum() {
		return this.medicalRecordNum;
	}

	public void setMedicalRecordNum(String medicalRecordNum) {
		this.medicalRecordNum = medicalRecordNum;
	}

	/**
	 * curAccountBalance, calAccountBalance and RemainSum are separate fields, and nothing here
	 * keeps them in step with each other.
	 */
	public String getCurAccountBalance() {
		return this.curAccountBalance;
	}

	public void setCurAccountBalance(String curAccountBalance) {
		this.curAccountBalance = curAccountBalance;
	}

	public String getCalAccountBalance() {
		return this.calAccountBalance;
	}

	public void setCalAccountBalance(String calAccountBalance) {
		this.calAccountBalance = calAccountBalance;
	}

	public String getStatusInEmergency() {
		return this.statusInEmergency;
	}

	public void setStatusInEmergency(String statusInEmergency) {
		this.statusInEmergency = statusInEmergency;
	}

	public String getStatusInHospital() {
		return this.statusInHospital;
	}

	public void setStatusInHospital(String statusInHospital) {
		this.statusInHospital = statusInHospital;
	}

	public String getPersonalPayment() {
		return this.personalPayment;
	}

	public void setPersonalPayment(String personalPayment) {
		this.personalPayment = personalPayment;
	}

	public String getCompanyPayment() {
		return this.companyPayment;
	}

	public void setCompanyPayment(String companyPayment) {
		this.companyPayment = companyPayment;
	}

	/**
	 * personalPayment, companyPayment and allPayment are stored independently, and nothing here
	 * keeps allPayment equal to the sum of the other two.
	 */
	public String getAllPayment() {
		return this.allPayment;
	}

	public void setAllPayment(String allPayment) {
		this.allPayment = allPayment;
	}
}
