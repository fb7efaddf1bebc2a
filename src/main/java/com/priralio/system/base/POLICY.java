/*
 * Constants for insurance policies: integer state codes, integer policy type codes and payment
 * frequency labels.
 */
package com.priralio.system.base;

/**
 * 保单相关
 */

public class POLICY {

    public static class State {

        /**
         * Stands for all states; -1 to -3 are exceptional outcomes, and 0 to 10 are the regular
         * states from awaiting payment to activated.
         */
        public static final int ALL = -100;//全部
        public static final int UNREGISTER_COMMIT = -1;//未登录提交
        public static final int FAILED = -2;//已失败
        public static final int MANUAL = -3;//人工核保

        /**
         * Zero means awaiting payment, and each code up to INSURED marks the next step toward
         * issuing the policy.
         */
        public static final int APPLY = 0;//等待支付
        public static final int OBLIGATIONS = 1;//待核保
        public static final int PAYED = 2;//等待出单
        public static final int INSURED = 3;//已出单，出单日期依旧安全时间为准
        public static final int PROTECTING = 4;//保障中，无需出单
        /*
        * 未出单、生效后/出单后30天内-保险生效时间小于当前时间并在一个月内，已超时的
        * */
        public static final int TIMEOUT = 5;//已超时
        public static final int ABOLISHED = 6;//已结束
        public static final int WAIT_RENEW = 7;//等待续保
        /*
        * 保险即将到期前10天内-保险生效时间小于当前时间+10天内及一个月内，提示即将到期未续保的
        * */
        public static final int NEED_RENEW = 8;//需要续保
        /*
        * 已结束、保险到期/出单后三个月保护结束后-保险生效时间小于当前时间+一个月后，提醒使用
        * */
        public static final int WAIT_SENSITIZE = 9;//等待激活
        /*
        * 已激活/已完成激活-等待激活中已去激活，且后方有其他保单
        * */
        public static final int HAS_INSURED = 10;//已激活
    }

    public static class Type {
        /**
         * Policy kind codes run from 0 to 5 with no gaps.
         */
        public static final int TYPE_COMMON = 0;//常规险
        public static final int TYPE_PERSONAL_CAR = 1;//个人车险
        public static final int TYPE_COMPANY_CAR = 2;//单位车险
        public static final int TYPE_LONG_LIFE = 3;//长意险
        public static final int TYPE_COMPULSORY_INSURANCE = 4;//交强险
        public static final int TYPE_COMPANY_TRANS_PRO = 5;// 运输货物险
    }

    public static class PayType {
        /**
         * The values are the Chinese label strings themselves, not numeric codes.
         */
        public static final String PAY_TYPE_MONTH = "月缴";//月缴
        public static final String PAY_TYPE_QUARTER = "季缴";                    //季缴
        public static final String PAY_TYPE_HALF_YEAR = "半年缴";                //半年缴
        public static final String PAY_TYPE_YEAR = "年缴";                        //年缴
        public static final String PAY_TYPE_HALF_DISPOSABLE = "趸缴";            //趸缴
    }


}
