/*
 * Serializable holder for a record with a nullable Long id, two int fields Gid and Uid, and six
 * String fields for dates, amounts and business lines; each constructor and setter assigns its
 * values without checks or conversion.
 */
package com.priralio.system.greendao.database;

import java.io.Serializable;

public class FConsume implements Serializable {
	/**
	 * Fixed so that serialized instances stay readable after compatible edits to the class;
	 * changing it makes data serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 8821951134630888807L;

	/**
	 * Boxed so it can be null, as the no-arg constructor leaves it; Gid and Uid are primitives and
	 * start at 0.
	 */
	private Long id;
	
    private int Gid;
    /**系统唯一用户id*/
    private int Uid;
    /**贷款明细日期*/
    private String date;
    private String year;
    private String repaymentDate;
    /**
     * Amounts are stored as text, so any sum or comparison must parse them first.
     */
    private String amountOfCapital;
    private String amountOfInterest;
    private String businessLines;
    
    public FConsume() {
    }

    public FConsume(Long id) {
        this.id = id;
    }

    public FConsume(Long id, int Gid, int Uid, String date, String year, String repaymentDate, String amountOfCapital, String amountOfInterest, String businessLines) {
        this.id = id;
        this.Gid = Gid;
        this.Uid = Uid;
        this.date = date;
        this.year = year;
        this.repaymentDate = repaymentDate;
        this.amountOfCapital = amountOfCapital;
        this.amountOfInterest = amountOfInterest;
        this.businessLines = businessLines;
    }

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

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getRepaymentDate() {
		return repaymentDate;
	}

	public void setRepaymentDate(String repaymentDate) {
		this.repaymentDate = repaymentDate;
	}

	public String getAmountOfCapital() {
		return amountOfCapital;
	}

	public void setAmountOfCapital(String amountOfCapital) {
		this.amountOfCapital = amountOfCapital;
	}

	public String getAmountOfInterest() {
		return amountOfInterest;
	}

	public void setAmountOfInterest(String amountOfInterest) {
		this.amountOfInterest = amountOfInterest;
	}

	public String getBusinessLines() {
		return businessLines;
	}

	public void setBusinessLines(String businessLines) {
		this.businessLines = businessLines;
	}

    

	
}
