package com.priralio.system.greendao.database;

import java.io.Serializable;

/**
 * One housing fund charge record of a year, belonging to the fund with the same Gid. Mirrors
 * FConsume for the charge side.
 */
public class FChargeList implements Serializable {
	private static final long serialVersionUID = -3093126352214846570L;

	private int Gid;
	private String date;
	private String year;
	private String company;
	private String money;
	private String total;
	private String remark;
	private String reason;

	public FChargeList() {
	}

	public void setGid(int gid) {
		Gid = gid;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}
}
