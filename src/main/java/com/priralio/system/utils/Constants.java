/*
 * Holds the app-wide string keys and int codes that separate parts of the app must agree on:
 * broadcast actions, bundle and intent extra keys, message codes, request codes and result keys.
 * Besides plain literals, it holds two millisecond durations and three values computed once when
 * the class is first initialised: the device id and two year strings. Because those three are
 * static finals, they keep their first values for the rest of the process. A sender and a receiver
 * must both use the same constant, since the match is made on the value, not on the field name.
 */
package com.priralio.system.utils;

import com.priralio.system.application.BXDDApplication;

public class Constants {

    /**
     * Broadcast action strings. A receiver only gets a broadcast whose action equals this exact
     * text, so changing a value breaks any sender or receiver still holding the old one.
     */
    public static final String BROADCAST_LOGIN = "broadcast_login";
    public static final String BROADCAST_CARD_REDDOT = "broadcast_card_reddot";
    public static final String BROADCAST_CARD_CHANGED = "broadcast_card_changed";
    public static final String BROADCAST_RECEIVER_MESSAGE = "broadcast_receiver_message";
    public static final String BROADCAST_REFRESH_UI = "broadcast_refresh_UI";
    public static final String BROADCAST_REFRESH_HEADER= "broadcast_refreshHeader";
    public static final String BROADCAST_REFRESH_INSURANCE = "broadcast_refresh_insurance";
    public static final String BROADCAST_REFRESH_FUND = "broadcast_refresh_fund";
    public static final String BROADCAST_REFRESH_MEDICAL = "broadcast_refresh_medial";
    public static final String BROADCAST_HOME_TREASUREGUIDE = "broadcast_treasure_guide";
    public static final String BROADCAST_TO_FOREGROUND = "broadcast_to_foreground";

    public static final String BUNDLE_PARAM_TYPE = "bundle_params_type";
    public static final String BUNDLE_PARAM_START_ACTIVITYNAME = "bundle_params_start_activityName";
    public static final String BUNDLE_PARAM_MAIN_FRAGMENT_NAME = "bundle_params_framgment_name";

    public static final String BUNDLE_PARAM_MEDICAL_CITY = "bundle_params_medical_city";
    public static final String BUNDLE_PARAM_MEDICAL_NAME = "bundle_params_medical_name";
    public static final String BUNDLE_PARAM_OP =  "bundle_params_op";
    public static final String BUNDLE_PARAM_OPID = "bundle_params_opid";

    public static final String LOCATION_TIPS_NAME = "tips";
    public static final String LOCATION_POLICYDETAIL_NAME = "policyDetail";
    public static final String LOCATION_SINGLECARD_NAME = "singleCard";
    public static final String LOCATION_COMPANYICONS_NAME = "companyIcons";
    public static final String LOCATION_COMPANIES_NAME = "companies";
    public static final String LOCATION_GENERALIZE_NAME = "generalize";
    public static final String LOCATION_MEDICALCITIES_NAME = "medicalCities";
    public static final String LOCATION_FUNDLOANS_NAME = "fundLoans";
    public static final String LOCATION_ONLINEPREFS_NAME = "onlinePrefs";
    public static final String LOCATION_FUNDSCITIES_NAME = "fundCities";

    public static final String INTENT_IS_LOAD_DIALOG = "intent_is_load_dialog";
    public static final String INTENT_USER_UID = "intent_Uid";
    /**
     * The (long) cast binds to 1000 before the multiplications, so the product is computed in
     * long: 1000*24*60*60 = 86,400,000 ms. It is boxed as Long, so comparing it with another Long
     * needs equals or unboxing, not ==.
     */
    public static final Long ONE_DAY = (long)1000*24*60*60;
    /**
     * 1000*60*8 = 480,000 ms, eight minutes, also computed in long and boxed.
     */
    public static final Long ONCE_USER_UPDATE = (long)1000*60*8;
    public static final String INTENT_MODIFY_RESPONSE = "modify_response";
    /**
     * Consecutive codes 151 to 158. They must stay distinct so that code switching on them can
     * tell the fields apart.
     */
    public static final int INTENT_MODIFY_USER_NAME = 151;
    public static final int INTENT_MODIFY_USER_IDCARD = 152;
    public static final int INTENT_MODIFY_USER_LOCATION = 153;
    public static final int INTENT_MODIFY_USER_PHONE = 154;
    public static final int INTENT_MODIFY_USER_BAODAN_NUM = 155;
    public static final int INTENT_MODIFY_CONTACT_NAME = 156;
    public static final int INTENT_MODIFY_CONTACT_IDCARD = 157;
    public static final int INTENT_MODIFY_CONTACT_PHONE = 158;

    public static final String INTENT_ADD_INSURED = "intent_add_insured";
    public static final String INTENT_MODIFY = "intent_modify";

    public static final String INTENT_WEBVIEW_SHOW_TITLE = "intent_show_title";
    public static final String INTENT_WEBVIEW_TITLE = "intent_webview_title";
    public static final String INTENT_PARAMS = "intent_params";
    public static final String INTENT_URL = "intent_url";
    public static final String INTENT_ISURL = "intent_isUrl";
    public static final String INTENT_IS_HTML = "intent_is_html";
    public static final String INTENT_CITY = "intent_city";
    public static final String INTENT_PAGENAME = "intent_pageName";
    public static final String INTENT_TOLOGIN_ACCUMULATION_PARAMS = "intent_toLogin_accumulation_params";
    public static final String INTENT_isBackOnce = "intent_isbackonce";
    public static final String INTENT_type = "intent_type";

    /**
     * Int message codes. Any code that dispatches on them by value needs each one to differ from
     * every other code handled in the same place.
     */
    public static final int MSG_arg0 = 1000;
    public static final int MSG_arg1 = 1001;
    public static final int MSG_arg2 = 1002;
    public static final int MSG_arg3 = 1003;
    public static final int MSG_getVerifyCode = 1005;
    public static final int MSG_download_singleCard =1006;
    public static final int MSG_download_policyDetail = 1007;
    public static final int MSG_download_onlinePrefs = 10011;
    public static final int MSG_download_generalize = 1012;
    public static final int MSG_download_medicalCities = 1013;
    public static final int MSG_download_fundsCities = 1014;
    public static final int MSG_download_companylcons = 1015;
    public static final int MSG_download_companies = 1016;
    public static final int MSG_download_tips = 1017;
    public static final int MSG_download_supportCompanies = 1018;
    public static final int MSG_download_fundLoans = 1030;

    public static final String NEWS_VERSION = "news_version";
    public static final int INTENT_REFRESH = 1011;

    public static final int MSG_REQUEST_HTML =1020;                     //请求webviewjavascript
    public static final int MSG_REQUEST_HTML_FAILED =1021;              //请求webviewJavascrip失败
    public static final int MSG_JS_GETVERIFYCODE = 1022;       //调用验证码
    public static final int MSG_JS_OPENQUERYAPGE = 1023;       //进入保单查询页面
    public static final int MSG_JS_OPENNEARBY = 1024;          //进入附近网点列表
    public static final int MSG_JS_OPENLOGINPAGE = 1025;       //进入登录页面
    public static final int MSG_JS_GETNAME = 1026;             //返回用户姓名
    public static final int MSG_JS_ADDFUND = 1027;             //新增公积金
    public static final int MSG_JS_ADDFUN_SUCCESS = 1029;      //添加公积金结果
    public static final int MSG_JS_QUERYFUND = 1031;            //查看公积金
    public static final int MSG_JS_ADDMEDICAL = 1033;          //添加安康通
    public static final int MSG_JS_QUERYMEDICAL = 1034;        //查看安康通
    public static final int MSG_JS_SHOW_DIALOG = 1041;         //弹出框

    public static final int REFRESH_MEDICAL_FRAGMENT=0;
    public static final int REFRESH_INSURANCE_FRAGMENT=1;
    public static final int REFRESH_FUND_FRAGMENT=2;

    /**
     * Evaluated once, when Constants is first initialised. Reading a String or int literal
     * constant here does not trigger that, because the compiler inlines those. Reading ONE_DAY,
     * ONCE_USER_UPDATE or any of the three computed fields does, so the application object must be
     * available by then.
     */
    public static final String deviceID = AndroidUtils.getDeviceId(BXDDApplication.getApplication());

    /**
     * Computed once with offset 0 at class initialisation and never recomputed. nextYear uses
     * offset -1 from the same helper.
     */
    public static final String currentYear = Utils.getCurrentYear(0);

    /**
     * The year the fund history pages step to after currentYear: the year before it. A new fund
     * account's reply holds records under these two years.
     */
    public static final String nextYear = Utils.getCurrentYear(-1);
}
