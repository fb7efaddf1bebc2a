/*
 * Holds one medical-card consumption record as a serializable object with a nullable Long key, a
 * server record id, an owning user id and nine text fields for date, business type, institution
 * and the cost breakdown. An instance is built in one of two ways: from a
 * MedicalCardResponse.ConsumeBean plus a record id and a user id, or from every field value at
 * once. After that it is read and changed through plain getters and setters, and nothing here
 * links one field's value to another's.
 */
package com.priralio.system.greendao.database;

import com.priralio.system.bean.MedicalCardResponse;
import com.priralio.system.utils.Utils;

import java.io.Serializable;

public class MConsumeList implements Serializable{
	/** 序列化版本号 **/
    private static final long serialVersionUID=-7776637270039737771L;
	/** id 数据库主键 **/
	private Long id;
	/** 服务器端返回的id **/
    private int Mid;
	/** 这条数据所属 用户id - userID **/
    private int Uid;
	/** 日期 **/
    private String date; 
	/** 业务类型 **/
    private String type;
	/** 医疗机构 **/
    private String organizationName;
	/** 总费用 **/
    private String totalCost;
	/** 现金支出 **/
    private String currentPayment;
	/** 统筹支出 **/
    private String historyPayment;
	/** 帐户支出 **/
    private String cashPayment;
	/** 个人负担 **/
    private String overallPaymentt;
	/** 起付 **/
    private String additionalPayment;

public MConsumeList() {
}

/**
 * Sets only the key. Mid and Uid stay at 0 and every text field stays null until a setter assigns
 * it.
 */
public MConsumeList(Long id) {
	this.id = id;
}

	/**
	 * Copies one consumption entry out of the server response and leaves id null. consume must be
	 * non-null, because its fields are read directly.
	 */
	public MConsumeList(int mid, MedicalCardResponse.ConsumeBean consume, int uid) {
            // A mid of zero or less is skipped, so Mid keeps its default 0. For example, mid -5
            // gives getMid() 0 and mid 12 gives 12.
            if(mid>0)Mid = mid;
            // Each of the nine text values passes through Utils.getString before it is stored, so
            // all of them get the same treatment of what the server sent.
            date=Utils.getString(consume.date);
            type=Utils.getString(consume.type);
            // uid has no check, unlike mid, so 0 or a negative uid is stored as it is.
            Uid=uid;
            organizationName=Utils.getString(consume.organizationName);
            totalCost=Utils.getString(consume.totalCost);
            currentPayment=Utils.getString(consume.currentPayment);
            historyPayment=Utils.getString(consume.historyPayment);
            cashPayment=Utils.getString(consume.cashPayment);
            overallPaymentt=Utils.getString(consume.overallPaymentt);
            additionalPayment=Utils.getString(consume.additionalPayment);
	}


/**
 * Assigns every argument unchanged. It skips both the Utils.getString pass and the mid > 0 check
 * of the response constructor, so a negative Mid is kept.
 */
public MConsumeList(Long id, int Mid, int Uid, String date, String type, String organizationName, String totalCost,
		String currentPayment, String historyPayment, String cashPayment, String overallPaymentt,
		String additionalPayment) {
	this.id = id;
	this.Mid = Mid;
	this.Uid = Uid;
	this.date = date;
	this.type = type;
	this.organizationName = organizationName;
	this.totalCost = totalCost;
	this.currentPayment = currentPayment;
	this.historyPayment = historyPayment;
	this.cashPayment = cashPayment;
	this.overallPaymentt = overallPaymentt;
	this.additionalPayment = additionalPayment;
}

	public Long getId() {
		return this.id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public int getMid() {
		return this.Mid;
	}

	/**
	 * Stores any value, including 0 or a negative one, which the response constructor would have
	 * dropped.
	 */
	public void setMid(int Mid) {
		this.Mid = Mid;
	}

	public int getUid() {
		return this.Uid;
	}

	public void setUid(int Uid) {
		this.Uid = Uid;
	}

	public String getDate() {
		return this.date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getType() {
		return this.type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getOrganizationName() {
		return this.organizationName;
	}

	public void setOrganizationName(String organizationName) {
		this.organizationName = organizationName;
	}

	public String getTotalCost() {
		return this.totalCost;
	}

	public void setTotalCost(String totalCost) {
		this.totalCost = totalCost;
	}

	public String getCurrentPayment() {
		return this.currentPayment;
	}

	public void setCurrentPayment(String currentPayment) {
		this.currentPayment = currentPayment;
	}

	public String getHistoryPayment() {
		return this.historyPayment;
	}

	public void setHistoryPayment(String historyPayment) {
		this.historyPayment = historyPayment;
	}

	public String getCashPayment() {
		return this.cashPayment;
	}

	public void setCashPayment(String cashPayment) {
		this.cashPayment = cashPayment;
	}

	public String getOverallPaymentt() {
		return this.overallPaymentt;
	}

	public void setOverallPaymentt(String overallPaymentt) {
		this.overallPaymentt = overallPaymentt;
	}

	/**
	 * additionalPayment and the other cost fields are independent text values, and nothing here
	 * checks that they add up to totalCost.
	 */
	public String getAdditionalPayment() {
		return this.additionalPayment;
	}

	public void setAdditionalPayment(String additionalPayment) {
		this.additionalPayment = additionalPayment;
	}
}
