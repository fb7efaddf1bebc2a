/*
 * Serializable medical card record holding identity and contact fields, account and card statuses,
 * balances and payment amounts, all as strings except the Mid and Uid ids. It also carries a list
 * of consumption entries. MedicalCardBean uses this type for a single record and MedicalCardList
 * for several, so a field change affects both.
 */
package com.priralio.system.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MedicalCardResponse implements Serializable {

    private static final long serialVersionUID = 252045842401717944L;

    public int Mid;
    public int Uid;
    public String Name;
    public String AccountName;
    public String City;
    public String RemainSum;
    // 医疗证号
    public String MedicalID;
    public String Phone;
    public String IDCard;
    public String UpdateTime;
    public String AddTime;
    /**
     * One ConsumeBean per consumption entry; the list is null unless it is filled from outside.
     */
    public ArrayList<ConsumeBean> ConsumeList;
    
    public String url;
    public String cid;

    public String accountStatus;
    public String jobStatus;
    public String mCardStatus;
    public String sCardStatus;
    public String calAccountBalance;
    public String curAccountBalance;
    public String medicalRecordNum;
    public String formOfFund;
    public String insuranceMethod;
    public String personalPayment;
    public String companyPayment;
    public String personnelCategory;
    public String allPayment;
    // 在院状态
    public String statusInHospital;
    // 急救状态
    public String statusInEmergency;
    // 本人关系
    public String relationShip;

    /**
     * Each entry records the date, organization and type of one consumption, with the amounts
     * split into cash, history, current, additional, overall and total cost strings.
     */
    public class ConsumeBean implements Serializable {
        private static final long serialVersionUID = 5255384625095221088L;
        
        public String date;
        public String organizationName;
        public String type;
        // 门诊费用 & 现金支付
        public String cashPayment;
        // 历史金额
        public String historyPayment;
        // 本次金额
        public String currentPayment;
        // 起付后补充
        public String additionalPayment;
        // 统筹
        public String overallPayment;
        public String overallPaymentt;
        // 总金额
        public String totalCost;
    }
}
