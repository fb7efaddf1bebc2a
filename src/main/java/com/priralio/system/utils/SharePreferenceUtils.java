package com.priralio.system.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.priralio.system.application.BXDDApplication;

/**
 * SharePerference的工具类
 */
public class SharePreferenceUtils {
    /**
     * File name of the default preferences. Renaming it, or changing any key value below, leaves
     * data already stored under the old name unreachable.
     */
    static final String PREFERENCES_NAME = "BAOXIANDAIDAI";
    /**
     * Always write and read each key with the same type. Reading a key with a getter of a
     * different type throws ClassCastException.
     */
    public static final String REFERENCES_FIRSTIN = "isFirstIn";// 浏览过新手引导
    public static final String PREFERENCES_LOGINED = "isLogined";// 是否已经登录
    public static final String PREFERENCES_USER_SKEY = "user_skey";// 上次登录的skey
    public static final String PREFERENCES_USER_NAME = "user_name";// 上次登录的user
    public static final String PREFERENCES_USER_UID = "user_uid";// 上次登录的uid
    public static final String PREFERENCES_FROMID = "login_fromID";// 上次登录的fromId
    public static final String PREFERENCES_LOGINTYPE = "login_type";
    /** 手机号码*/
    public static final String PREFERENCES_USER_INFO = "user_info";
    /** 城市名称*/
    public static final String PREFERENCES_CITY = "city";
    /** 手机别名*/
    public static final String PREFERENCES_ALIAS = "alias";
    /** 上次更新时间点*/
    public static final String PREFERENCES_LAST_UPDATE_TIME ="last_update_time";
    /** 上次更新用户数据的时间点*/
    public static final String PREFERENCES_LAST_UPDATE_USERDATA_TIME ="last_update_userData_time";
    /** 开始使用的时间*/
    public static final String PREFERENCES_START_TIME ="use_start_time";
    /** 保险添加提醒数字*/
    public static final String PREFERENCES_IMOUNT_NUM ="insurance_amount";
    /** 保险点击提醒数字*/
    public static final String PREFERENCES_I_NUM ="insurance_num";
    /** 保险点击次数提醒数字*/
    public static final String PREFERENCES_C_NUM ="insurancer_num";
    /** 联系人数字*/
    public static final String PREFERENCES_L_NUM ="contact_num";
    /** 保险图片地址*/
    public static final  String PREFERENCES_FAMILY_INSURANCE_PIC = "family_cloud_insurance";
    /** 公积金统计*/
    public static final String PREFERENCES_F_AMOUNT = "fund_amount";
    /** 公积金点击提醒数字*/
    public static final String PREFERENCES_F_NUM = "fund_num";
    /** 公积金月缴存额*/
    public static final String PREFERENCES_FUND_MONTHPAY = "fund_monthPay";
    /** 公积金账户余额*/
    public static final String PREFERENCES_FUND_CHARGEAMOUNT = "fund_chargeAmount";
    /** 医保统计*/
    public static final String PREFERENCES_M_AMOUNT = "medical_amount";
    /** 医保点击提醒数字*/
    public static final String PREFERENCES_M_NUM = "medical_num";
    /** 上次点击的时间，用于统计上传分析  */
    public static final String PREFERENCES_CLICK_HISTORY = "click_history";
    public static final String PREFERENCES_CLICK_STATISTICS = "click_num_history";
    /** 点击统计上传的日期  */
    public static final String PREFERENCES_UPLOAD_DATE = "click_upload_date";
    /** 是否已登录*/
    public static final String PREFERENCES_IS_DAIDAILOGINED = "is_daidai_logined";
    public static final String PREFERENCES_LAST_SHOWYINDAO_VERSION = "lastShowYindao_version";//最后一次记录的显示引导页的Versuion
    public static final String PREFERENCES_LASTSHOWDIALOG = "last_show_dialog";// 最后一次记录的显示弹窗的时间yyyy-MM-dd HH:mm:ss
    public static final String PREFERENCES_IS_FUNDSHOWSPLASH = "isFund_showSplash";// 公积金不能贷款
    public static final String PREFERENCES_HAS_FUNDLOAN = "has_fundloan";// 公积金有贷款的账户
    public static final String PREFERENCES_IS_SEARCH_FUNDSHOWSPLASH ="isFund_search_showSplash";// 公积金贷款搜索有差异显示
    public static final String PREFERENCES_IS_MEDICALSHOWSPLASH = "isMedical_showSplash";// 医保贷款显示
    public static final String PREFERENCES_IS_SEARCH_MedicalSHOWSPLASH ="isMedical_search_showSplash";// 医保贷款搜索有差异显示
    public static final String PREFERENCES_PLATFORM_TYPE="login_platform_type";
    public static final String PREFERENCES_UPLOAD_APPLIST_FAIL_TIME="uploap_appList_fail";
    public static final String PREFERENCES_UPDATEVERSIONDIALOGCREATE ="count_showUpdate";// 是否显示过更新弹窗
    public static final String PREFERENCES_IS_DEVICEID_UPLOADSUCCESS="is_deviceID_uploadSuccess";

    public static final String PREFERENCES_CARD_DATA="preference_card_data";//购卡首页开关，保证开关，上水印开关等
    public static final String PREFERENCES_NICKNAME="user_nickname";//保存微信登录的昵称
	// 保证服务流程保存信息
    public static final String INSURANCE_SWITCH_TYPE="insurance_switch_type";//保证保险类型
    public static final String INSURANCE_SWITCH_TYPE_SELECTED_INDEX="insurance_switch_type_selected_index";//保证保险类型选中位置
    public static final String INSURANCE_SWITCH_STATUS_SELECTED_INDEX="insurance_switch_status_selected_index";//保证保险状态
	
    /**
     * This is a separate file from PREFERENCES_NAME, so clear() on the default preferences leaves
     * it untouched.
     */
    static final String USER_DATA_PREFERENCES_NAME = "user_data";// 用户基础数据存贮tag

    /**
     * Read once when the class loads. Every method uses this instead of the Context it is given,
     * so all calls reach the same application-wide files.
     */
    private static final Context GLOBLE_CONTEXT = BXDDApplication.getApplication();

    private SharePreferenceUtils() {
    }

    /**
     * 向默认的SharedPreferences存贮基本类型的数据
     * 
     * @param context 调用方的context（未使用，始终使用应用的context）
     * @param tag 存贮的tag，可取本类中定义的常量 ，请开发者按照前缀进行分类，防止无意中覆盖别的模块的数据
     * @param content 存贮的内容，目前支持Boolean,String,Long,Integer类型的数据
     */
    public static void keepContent(Context context, String tag, Object content) {
        // Passing null selects the default "BAOXIANDAIDAI" file.
        keepContent(GLOBLE_CONTEXT, null, tag, content);
    }

    /**
     * 向 SharedPreferences存贮基本类型的数据
     * 
     * @param context 调用方的context（未使用，始终使用应用的context）
     * @param sp 要存放到的SharedPreferences ， 传null时为默认的sp
     * @param tag 存贮的tag，可取本类中定义的常量 ，请开发者按照前缀进行分类，防止无意中覆盖别的模块的数据
     * @param content 存贮的内容，目前支持Boolean,String,Long,Integer类型的数据
     */
    public static void keepContent(Context context, SharedPreferences sp, String tag, Object content) {
        // Only Boolean, String, Long and Integer are written. Any other type, or null, writes
        // nothing, but the commit still runs. An Integer and a Long with the same value are stored
        // as different types, so 5 must be read with readInt and 5L with readLong.
        SharedPreferences.Editor ed;
        if (sp == null) {
            sp = getDefaultSharedPreferences(GLOBLE_CONTEXT);
        }
        ed = sp.edit();
        if (content instanceof Boolean) {
            Boolean bol = (Boolean) content;
            ed.putBoolean(tag, bol);
        } else if (content instanceof String) {
            String string = (String) content;
            ed.putString(tag, string);
        } else if (content instanceof Long) {
            Long content2 = (Long) content;
            ed.putLong(tag, content2);
        } else if (content instanceof Integer) {
            Integer content2 = (Integer) content;
            ed.putInt(tag, content2);
        }
        // commit writes to disk synchronously on the calling thread, and its success result is
        // ignored.
        ed.commit();
    }

    /**
     * 存贮用户基本数据的SharedPreferences
     * 
     * @param context 调用方的context（未使用，始终使用应用的context）
     * @return 存贮用户基础数据的 SharedPreferences
     */
    public static SharedPreferences getUserDataSharedPreferences(Context context) {
        // The context argument is ignored; see GLOBLE_CONTEXT.
        return GLOBLE_CONTEXT.getSharedPreferences(USER_DATA_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 获取默认的SharedPreferences
     * 
     * @param context 调用方的context（未使用，始终使用应用的context）
     * @return 默认的SharedPreferences
     */
    public static SharedPreferences getDefaultSharedPreferences(Context context) {
        return GLOBLE_CONTEXT.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 
     * 获取存贮的Boolean类型的值
     * 
     * @param context 调用方的context（未使用，始终使用应用的context）
     * @param tag 可取本类中定义的常量
     * @param defaultBol 如果没有该tag对应的数据，将返回默认值
     * @return 返回获得的值
     */
    public static boolean readBoolean(Context context, String tag, boolean defaultBol) {
        return readBoolean(GLOBLE_CONTEXT, null, tag, defaultBol);
    }

    /**
     * 获取存贮的Boolean类型的值
     * 
     * 
     * @param context 调用方的context（未使用，始终使用应用的context）
     * @param sp 要读取的SharedPreferences ， 传null时为默认的sp
     * @param tag tag，可取本类中定义的常量
     * @param defaultBol 如果没有该tag对应的数据，将返回默认值
     * @return 返回获得的值
     */
    public static boolean readBoolean(Context context, SharedPreferences sp, String tag, boolean defaultBol) {
        // A null sp always means the default file, never the user_data file. For that one, pass
        // getUserDataSharedPreferences explicitly.
        if (sp == null) {
            sp = getDefaultSharedPreferences(GLOBLE_CONTEXT);
        }
        return sp.getBoolean(tag, defaultBol);
    }

    /**
     * 
     * 获取存贮的String类型的值
     * 
     * @param context 调用方的context（未使用，始终使用应用的context）
     * @param tag 可取本类中定义的常量
     * @return 返回获得的值
     */
    public static String readString(Context context, String tag) {
        return readString(GLOBLE_CONTEXT, null, tag);
    }

    /**
     * 获取存贮的String类型的值
     * 
     * 
     * @param context 调用方的context（未使用，始终使用应用的context）
     * @param sp 要读取的SharedPreferences ， 传null时为默认的sp
     * @param tag 可取本类中定义的常量
     * @return 返回获得的值
     */
    public static String readString(Context context, SharedPreferences sp, String tag) {
        if (sp == null) {
            sp = getDefaultSharedPreferences(GLOBLE_CONTEXT);
        }
        // A missing key and a stored empty string both return "", so callers cannot tell them
        // apart.
        return sp.getString(tag, "");
    }

    /**
     * 
     * 获取存贮的Long类型的值
     * 
     * @param context 调用方的context（未使用，始终使用应用的context）
     * @param tag 可取本类中定义的常量
     * @param defaultLong 如果没有该tag对应的数据，将返回默认值
     * @return 返回获得的值
     */
    public static long readLong(Context context, String tag, long defaultLong) {
        return readLong(GLOBLE_CONTEXT, null, tag, defaultLong);
    }

    /**
     * 获取存贮的Long类型的值
     * 
     * 
     * @param context 调用方的context（未使用，始终使用应用的context）
     * @param sp 要读取的SharedPreferences ， 传null时为默认的sp
     * @param tag tag，可取本类中定义的常量
     * @param defaultLong 如果没有该tag对应的数据，将返回默认值
     * @return 返回获得的值
     */
    public static long readLong(Context context, SharedPreferences sp, String tag, long defaultLong) {
        if (sp == null) {
            sp = getDefaultSharedPreferences(GLOBLE_CONTEXT);
        }
        return sp.getLong(tag, defaultLong);
    }

    /**
     * 获取存贮的Int类型的值
     * 
     * 
     * @param context 调用方的context（未使用，始终使用应用的context）
     * @param tag 可取本类中定义的常量
     * @param defaultInt 如果没有该tag对应的数据，将返回默认值
     * @return 返回获得的值
     */
    public static int readInt(Context context, String tag, int defaultInt) {
        return readInt(GLOBLE_CONTEXT, null, tag, defaultInt);
    }

    /**
     * 获取存贮的Int类型的值
     * 
     * 
     * @param context 调用方的context（未使用，始终使用应用的context）
     * @param sp 要读取的SharedPreferences ， 传null时为默认的sp
     * @param tag tag，可取本类中定义的常量
     * @param defaultInt 如果没有该tag对应的数据，将返回默认值
     * @return 返回获得的值
     */
    public static int readInt(Context context, SharedPreferences sp, String tag, int defaultInt) {
        if (sp == null) {
            sp = getDefaultSharedPreferences(GLOBLE_CONTEXT);
        }
        // Throws ClassCastException if the tag was stored as a Long or any other type.
        return sp.getInt( tag, defaultInt);
    }

    /**
     * 清空所有数据
     * 
     * @param context 调用方的context（未使用，始终使用应用的context）
     */
    public static void clear(Context context) {
        clear(GLOBLE_CONTEXT, null);
    }

    /**
     * 清空所有数据
     * 
     * @param context 调用方的context（未使用，始终使用应用的context）
     * @param sp 要清空的SharedPreferences ， 传null时为默认的sp
     */
    public static void clear(Context context, SharedPreferences sp) {
    	
    	SharedPreferences.Editor ed;
        if (sp == null) {
            sp = getDefaultSharedPreferences(GLOBLE_CONTEXT);
        }
        ed = sp.edit();
        // Removes every key in the chosen file. With the default file, this includes the login,
        // uid and skey entries.
        ed.clear();
        ed.commit();
    }

    /**
     * 清除某个tag的数据
     * 
     * @param context 调用方的context（未使用，始终使用应用的context）
     * @param tag 要清除数据的tag
     */
    public static void remove(Context context, String tag) {
        remove(GLOBLE_CONTEXT, null, tag);
    } 

    /**
     * 清除某个tag的数据
     * 
     * @param context 调用方的context（未使用，始终使用应用的context）
     * @param sp 要清除数据的SharedPreferences ， 传null时为默认的sp
     * @param tag
     *            要清除数据的tag
     */
    public static void remove(Context context, SharedPreferences sp, String tag) {
        if (sp == null) {
            sp = getDefaultSharedPreferences(GLOBLE_CONTEXT);
        }
        SharedPreferences.Editor ed = sp.edit();
        // Removing an absent tag changes nothing, but the commit still runs.
        ed.remove(tag);
        ed.commit();
    }
}
