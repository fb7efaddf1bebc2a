/*
 * Response wrapper whose data field holds one medical card record: holder and account names, city,
 * remaining sum, card id, phone, id card and timestamps.
 */
package com.priralio.system.bean;

import com.priralio.system.base.BaseBean;

import java.io.Serializable;

public class AddMedicalCardBean extends BaseBean{

	private static final long serialVersionUID = 893294888585959499L;

	public AddMedicalCardResponse data;

	public class AddMedicalCardResponse implements Serializable{
		private static final long serialVersionUID = 252045842401717944L;
		
		public String Name;
		public String AccountName;
		public String City;
		public String RemainSum;
		public String MedicalID;
		public String Phone;
		/**
		 * Mid is the only integer field; the rest are kept as strings.
		 */
		public int Mid;
		public String IDCard;
		public String UpdateTime;
		public String AddTime;
	}
}
