/*
 * Persisted user row for greenDAO, holding a Long row id, the account's Uid and seven int version
 * fields, each with a plain getter and setter. DBHelper.insertUser matches rows by Uid and copies
 * the stored id into a User before updating, so the id decides which row an update touches.
 */
package com.priralio.system.greendao.database;

import java.io.Serializable;

public class User implements Serializable{

	/**
	 * A fixed serialVersionUID keeps Java serialization of User compatible as long as the fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = -676588973132067924L;
	/**
	 * The id is a Long, so a User built by the no-argument constructor has a null id until one is
	 * set.
	 */
	private Long id;
	private int Uid;
	private int M_version;
	private int P_version;
	private int F_version;
	private int H_version;
	private int I_version;
	private int N_version;
	private int C_version;
	public User(Long id, int Uid, int M_version, int P_version, int F_version,
			int H_version, int I_version, int N_version, int C_version) {
		this.id = id;
		this.Uid = Uid;
		this.M_version = M_version;
		this.P_version = P_version;
		this.F_version = F_version;
		this.H_version = H_version;
		this.I_version = I_version;
		this.N_version = N_version;
		this.C_version = C_version;
	}
	public User() {
	}
	public User(Long id) {
		this.id = id;
	}
	public Long getId() {
		return this.id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public int getUid() {
		return this.Uid;
	}
	public void setUid(int Uid) {
		this.Uid = Uid;
	}
	public int getM_version() {
		return this.M_version;
	}
	public void setM_version(int M_version) {
		this.M_version = M_version;
	}
	public int getP_version() {
		return this.P_version;
	}
	public void setP_version(int P_version) {
		this.P_version = P_version;
	}
	public int getF_version() {
		return this.F_version;
	}
	public void setF_version(int F_version) {
		this.F_version = F_version;
	}
	public int getH_version() {
		return this.H_version;
	}
	public void setH_version(int H_version) {
		this.H_version = H_version;
	}
	public int getI_version() {
		return this.I_version;
	}
	public void setI_version(int I_version) {
		this.I_version = I_version;
	}
	public int getN_version() {
		return this.N_version;
	}
	public void setN_version(int N_version) {
		this.N_version = N_version;
	}
	public int getC_version() {
		return this.C_version;
	}
	public void setC_version(int C_version) {
		this.C_version = C_version;
	}
}
