/*
 * Holds one account record built from a JSON object, with its consumption list kept as a
 * JSONArray. The constructor fills every field from the JSON, refresh later overwrites most fields
 * from a newer copy, and writeObject/readObject carry the list through Java serialization as text.
 * Equality uses Mid alone while compareTo uses UpdateTime, so two records can compare as 0 yet be
 * unequal, or be equal yet compare non-zero.
 */
package com.priralio.system.bean;

import com.priralio.system.utils.JsonUtil;
import com.priralio.system.utils.Utils;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MedicalBean implements Serializable, Comparable {

	/**
	 * Sole key for equals and hashCode; refresh copies it too, so a refreshed bean takes on the
	 * source bean's identity.
	 */
	public int Mid;
	public int Uid;
	/**是否上传机构变更*/
	public int ifChangeName;
	public String MedicalID;
	public String AccountName;
	public String RemainSum;
	public String Name;
	public String Phone;
	public String IDCard;
	public String City;
	public String AddTime;
	public String UpdateTime;
	/**缴费状态*/
	public String jobStatus;
	/**医保费计算*/
	public String noDetail;
	/**个人账户状态*/
	public String accountStatus;
	/**投保合同*/
	public String insuranceMethod;
	/** 人员类别*/
	public String personnelCategory;
	/**与主岗关系*/
	public String relationShip;
	/**资金形式*/
	public String formOfFund;
	/**门急诊卡状态*/
	public String mCardStatus;
	/**住院卡状态*/
	public String sCardStatus;
	/**病历数*/
	public String medicalRecordNum;
	/**当前账户余额*/
	public String curAccountBalance;
	/**截至今日账户余额*/
	public String calAccountBalance;
	/**门急诊消费状态*/
	public String statusInEmergency;
	/**住院消费状态*/
	public String statusInHospital;
	/**个人缴纳*/
	public String personalPayment;
	/**公司缴纳*/
	public String companyPayment;
	/**最近月份缴费情况*/
	public String allPayment;
	/**
	 * Like Uid, ifChangeName and ConsumeList, cid and url are set by the constructor but never
	 * copied by refresh.
	 */
	public String cid;
	public String url;
	/**消费记录*/
	public transient JSONArray ConsumeList;

	/**
	 * ConsumeList is transient, so default serialization skips it; its JSON text (or null) is
	 * written right after the default fields, and readObject must read in that same order.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		out.writeObject(ConsumeList == null ? null : ConsumeList.toString());
	}

	/**
	 * Restores the default fields first and then the list text; a null string gives a null list,
	 * and text that is not a JSON array raises InvalidObjectException, so the failure surfaces as
	 * an IOException.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		String list = (String) in.readObject();
		try {
			ConsumeList = list == null ? null : new JSONArray(list);
		} catch (JSONException e) {
			throw new InvalidObjectException(e.getMessage());
		}
	}

	/**
	 * Each field is read by its own key: ints through JsonUtil.getInt, strings through
	 * JsonUtil.getValue and the list through JsonUtil.getArray, so missing keys get whatever those
	 * helpers return.
	 */
	public MedicalBean(JSONObject object){
		Mid = JsonUtil.getInt(object, "Mid");
		Uid = JsonUtil.getInt(object, "Uid");
		ifChangeName = JsonUtil.getInt(object, "ifChangeName");
		MedicalID = JsonUtil.getValue(object, "MedicalID");
		AccountName = JsonUtil.getValue(object, "AccountName");
		RemainSum = JsonUtil.getValue(object, "RemainSum");
		Name = JsonUtil.getValue(object, "Name");
		Phone = JsonUtil.getValue(object, "Phone");
		IDCard = JsonUtil.getValue(object, "IDCard");
		City = JsonUtil.getValue(object, "City");
		AddTime = JsonUtil.getValue(object, "AddTime");
		UpdateTime = JsonUtil.getValue(object, "UpdateTime");
		jobStatus = JsonUtil.getValue(object, "jobStatus");
		noDetail = JsonUtil.getValue(object, "noDetail");
		accountStatus = JsonUtil.getValue(object, "accountStatus");
		insuranceMethod = JsonUtil.getValue(object, "insuranceMethod");
		personnelCategory = JsonUtil.getValue(object, "personnelCategory");
		relationShip = JsonUtil.getValue(object, "relationShip");
		formOfFund = JsonUtil.getValue(object, "formOfFund");
		mCardStatus = JsonUtil.getValue(object, "mCardStatus");
		sCardStatus = JsonUtil.getValue(object, "sCardStatus");
		medicalRecordNum = JsonUtil.getValue(object, "medicalRecordNum");
		curAccountBalance = JsonUtil.getValue(object, "curAccountBalance");
		calAccountBalance = JsonUtil.getValue(object, "calAccountBalance");
		statusInEmergency = JsonUtil.getValue(object, "statusInEmergency");
		statusInHospital = JsonUtil.getValue(object, "statusInHospital");
		personalPayment = JsonUtil.getValue(object, "personalPayment");
		companyPayment = JsonUtil.getValue(object, "companyPayment");
		allPayment = JsonUtil.getValue(object, "allPayment");
		cid = JsonUtil.getValue(object, "cid");
		url = JsonUtil.getValue(object, "url");
		ConsumeList = JsonUtil.getArray(object, "ConsumeList");
	}
	
	/**
	 * Copies Mid and each remaining string field through Utils.getString; Uid, ifChangeName, cid,
	 * url and ConsumeList keep this bean's values, and bean must not be null.
	 */
	public void refresh(MedicalBean bean){
		this.Mid = bean.Mid;
		this.AddTime = Utils.getString(bean.AddTime);
		this.UpdateTime = Utils.getString(bean.UpdateTime);
		this.MedicalID = Utils.getString(bean.MedicalID);
		this.AccountName = Utils.getString(bean.AccountName);
		this.RemainSum = Utils.getString(bean.RemainSum);
		this.Name = Utils.getString(bean.Name);
		this.Phone = Utils.getString(bean.Phone);
		this.IDCard = Utils.getString(bean.IDCard);
		this.City = Utils.getString(bean.City);
		this.jobStatus = Utils.getString(bean.jobStatus);
		this.accountStatus = Utils.getString(bean.accountStatus);
		this.insuranceMethod = Utils.getString(bean.insuranceMethod);
		this.personnelCategory = Utils.getString(bean.personnelCategory);
		this.relationShip = Utils.getString(bean.relationShip);
		this.formOfFund = Utils.getString(bean.formOfFund);
		this.mCardStatus = Utils.getString(bean.mCardStatus);
		this.sCardStatus = Utils.getString(bean.sCardStatus);
		this.medicalRecordNum = Utils.getString(bean.medicalRecordNum);
		this.curAccountBalance = Utils.getString(bean.curAccountBalance);
		this.calAccountBalance = Utils.getString(bean.calAccountBalance);
		this.noDetail = Utils.getString(bean.noDetail);
		this.statusInEmergency = Utils.getString(bean.statusInEmergency);
		this.statusInHospital = Utils.getString(bean.statusInHospital);
		this.personalPayment = Utils.getString(bean.personalPayment);
		this.companyPayment = Utils.getString(bean.companyPayment);
		this.allPayment = Utils.getString(bean.allPayment);
	}

	@Override
	public int compareTo(Object another) {
		int ret = 0;
		if(another instanceof MedicalBean){
			MedicalBean tmp = (MedicalBean)another;
			// Newest UpdateTime first: with this at 200 and another at 100 the result is 100 - 200
			// = -100, so this sorts ahead; anything that is not a MedicalBean compares as 0.
			ret = (int) (Utils.String2Long(tmp.UpdateTime) - Utils.String2Long(this.UpdateTime));
		}
		return ret;
	}
	
	/**
	 * Built from Mid alone, matching equals.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// With Mid 5 this gives 31 * 1 + 5 = 36.
		result = prime * result + Mid;
		return result;
	}
	
	@Override
	public boolean equals(Object object) {
		if(object != null && object instanceof MedicalBean){
			MedicalBean bean = (MedicalBean) object;
			// Every field but Mid is ignored, so a stale copy and a refreshed copy of the same
			// record are equal, and HashSet.add of the newer one keeps the older one.
			return bean.Mid == this.Mid ? true : false;
		}
		return false;
	}

}
