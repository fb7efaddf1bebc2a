package com.priralio.system.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.priralio.system.model.DataManager;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 通用工具：字符串转换、金额与日期格式化、输入检查、界面小工具。
 * Times the server sends are Unix seconds as text; dates are shown in the device's time zone.
 */
public class Utils {

    private static final String DAY_FORMAT = "yyyy-MM-dd";
    private static final long DOUBLE_CLICK_MILLIS = 500;
    private static long lastClickTime;

    private Utils() {
    }

    /* ---------------- 字符串转换：null、空串或非数字均得0 ---------------- */

    public static int String2Int(String str) {
        try {
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static int parseInteger(String str) {
        return String2Int(str);
    }

    public static long String2Long(String str) {
        try {
            return Long.parseLong(str.trim());
        } catch (Exception e) {
            return 0L;
        }
    }

    public static float string2Float(String str) {
        try {
            return Float.parseFloat(str.trim());
        } catch (Exception e) {
            return 0f;
        }
    }

    public static Float parseFloat(String str) {
        return string2Float(str);
    }

    public static double string2Double(String str) {
        try {
            return Double.parseDouble(str.trim());
        } catch (Exception e) {
            return 0d;
        }
    }

    /**
     * null gives "", anything else its text.
     */
    public static String getString(Object obj) {
        return obj == null ? "" : obj.toString();
    }

    /* ---------------- 格式化 ---------------- */

    /**
     * Two decimals with thousands separators: "12345.6" gives "12,345.60"; not a number gives "0.00".
     */
    public static String moneyFormat(String money) {
        return decimalFormat("#,##0.00").format(string2Double(money));
    }

    /**
     * Rounded to a whole number with thousands separators: "500000" gives "500,000".
     */
    public static String moneyFormatInt(String money) {
        return decimalFormat("#,##0").format(string2Double(money));
    }

    /**
     * part as a percentage of total with one decimal, without the "%": (1, 3) gives "33.3". A total
     * of 0 or less gives "0.0".
     */
    public static String ratioFormat(double part, double total) {
        return decimalFormat("0.0").format(total > 0 ? part * 100 / total : 0);
    }

    /**
     * Byte count in B, KB, MB or GB with two decimals: 1536 gives "1.50KB".
     */
    public static String FormetFileSize(long size) {
        DecimalFormat df = decimalFormat("0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024d) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024d * 1024)) + "MB";
        }
        return df.format(size / (1024d * 1024 * 1024)) + "GB";
    }

    private static DecimalFormat decimalFormat(String pattern) {
        return new DecimalFormat(pattern, new DecimalFormatSymbols(Locale.US));
    }

    /**
     * str with characters start (inclusive) to end (exclusive) in color and sizeDip.
     */
    public static SpannableString convertString(String str, int color, int sizeDip, int start, int end) {
        SpannableString ss = new SpannableString(str);
        ss.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new AbsoluteSizeSpan(sizeDip, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * Escapes backslashes, single quotes and line breaks so that str can sit inside a
     * single-quoted JavaScript string, as in javascript:callback('...').
     */
    public static String moveSingleQuotes(String str) {
        if (str == null) {
            return "";
        }
        return str.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    /* ---------------- 日期 ---------------- */

    /**
     * A date given with or without separators ("2016-05-20", "2016/5/20", "20160520"): type 1 gives
     * "2016-05-20", type 2 "05-20". Text with no such date comes back as it was.
     */
    public static String dateFormat(String date, int type) {
        if (date == null) {
            return "";
        }
        String[] parts = date.trim().split("\\D+");
        String y;
        String m;
        String d;
        if (parts.length >= 3 && parts[0].length() == 4) {
            y = parts[0];
            m = parts[1];
            d = parts[2];
        } else if (parts.length == 1 && parts[0].length() == 8) {
            y = parts[0].substring(0, 4);
            m = parts[0].substring(4, 6);
            d = parts[0].substring(6, 8);
        } else {
            return date;
        }
        String md = pad2(m) + "-" + pad2(d);
        return type == 2 ? md : y + "-" + md;
    }

    private static String pad2(String s) {
        return s.length() == 1 ? "0" + s : s;
    }

    /**
     * Update time (seconds as text) as "yyyy-MM-dd HH:mm"; empty or 0 gives "".
     */
    public static String getRefreshDate(String seconds) {
        long sec = String2Long(seconds);
        return sec <= 0 ? "" : parseCalendarToString(sec, "yyyy-MM-dd HH:mm");
    }

    /**
     * Seconds as text to "yyyy-MM-dd"; empty or 0 gives "".
     */
    public static String parseCalendarToString(String seconds) {
        long sec = String2Long(seconds);
        return sec <= 0 ? "" : parseCalendarToString(sec);
    }

    public static String parseCalendarToString(long seconds) {
        return parseCalendarToString(seconds, DAY_FORMAT);
    }

    public static String parseCalendarToString(long seconds, String format) {
        return parseDate(seconds * 1000, format);
    }

    public static String parseDate(long millis, String format) {
        return new SimpleDateFormat(format, Locale.CHINA).format(new Date(millis));
    }

    /**
     * Message time (seconds as text): "HH:mm" for today, "yyyy-MM-dd" for other days; empty gives "".
     */
    public static String parseTime(String seconds) {
        long sec = String2Long(seconds);
        if (sec <= 0) {
            return "";
        }
        String day = parseCalendarToString(sec);
        return day.equals(getToday()) ? parseCalendarToString(sec, "HH:mm") : day;
    }

    /**
     * Today as "yyyy-MM-dd", the form isToday reads.
     */
    public static String getToday() {
        return parseDate(System.currentTimeMillis(), DAY_FORMAT);
    }

    public static boolean isToday(String day) {
        return getToday().equals(day);
    }

    /**
     * This year plus offset, e.g. "2016" for 0 and "2015" for -1.
     */
    public static String getCurrentYear(int offset) {
        return String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + offset);
    }

    /**
     * Seconds at the start of the day month (1-12) / day of year.
     */
    public static long parseSeconds(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        return c.getTimeInMillis() / 1000;
    }

    /**
     * True when more than limitSeconds have passed since the time given (seconds as text); a
     * missing time counts as long ago.
     */
    public static boolean isLonger(String seconds, long limitSeconds) {
        return System.currentTimeMillis() / 1000 - String2Long(seconds) > limitSeconds;
    }

    /* ---------------- 检查 ---------------- */

    /** 中国大陆手机号：1开头的11位数字，第二位3-9 */
    public static boolean isMobileNO(String mobile) {
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }

    public static boolean isEmail(String email) {
        return email != null && email.matches("[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}");
    }

    /**
     * True when str is not empty and holds only Chinese characters (姓名可含间隔号·).
     */
    public static boolean isChineseChar(String str) {
        return str != null && str.matches("[\\u4e00-\\u9fa5·]+");
    }

    /**
     * True when source contains key, ignoring case ("ShangHai" contains "sh").
     */
    public static boolean isContain(String source, String key) {
        return source != null && key != null
                && source.toLowerCase(Locale.US).contains(key.toLowerCase(Locale.US));
    }

    /**
     * True when any of the texts is null or empty.
     */
    public static boolean isEmpty(String... strs) {
        for (String s : strs) {
            if (TextUtils.isEmpty(s)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isIntentAvailable(Context context, Intent intent) {
        return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    public static boolean checkAppAvailable(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        // weibo and "all" share without a client app
        if (com.priralio.system.model.JavaScriptInterface.APP_DO_NOT_NEED_CHECK.equals(packageName)) {
            return true;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * True when the previous call came less than 500 ms ago.
     */
    public static boolean isFastDoubleClick() {
        return isFastDoubleClick(DOUBLE_CLICK_MILLIS);
    }

    /**
     * True when the previous call came less than millis ago. Every call, fast or not, becomes the
     * new previous one.
     */
    public static synchronized boolean isFastDoubleClick(long millis) {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < millis;
        lastClickTime = now;
        return fast;
    }

    /* ---------------- 身份证 ---------------- */

    /**
     * Birth date "yyyy-MM-dd" of a valid ID card number, "" for anything else.
     */
    public static String parseIDCardBirthday(String idCard) {
        return IDCardUtils.validateCard(idCard) ? IDCardUtils.getBirthByIdCard(idCard) : "";
    }

    /**
     * "男" or "女" of a valid ID card number, "" for anything else.
     */
    public static String parseIDCardSex(String idCard) {
        return IDCardUtils.validateCard(idCard) ? IDCardUtils.getGenderByIdCard(idCard) : "";
    }

    /* ---------------- 应用与界面 ---------------- */

    /**
     * versionCode of the app (the agency database uses it as its version), 1 when unknown.
     */
    public static int getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 1;
        }
    }

    /**
     * 保险公司信息：type 1 电话，2 网址，3 简称（see DataManager.getBase）.
     */
    public static String getBase(String companyName, int type) {
        return DataManager.getBase(companyName, type);
    }

    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void hideInputMethodManager(Activity activity, View view) {
        if (view != null) {
            WindowUtils.hideInputMethod(activity, view);
        }
    }

    /**
     * Camera intent that writes the photo to output.
     */
    public static Intent openCamera(Uri output) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        return intent;
    }

    /**
     * Intent to pick one image from the gallery; the result's data is its content Uri.
     */
    public static Intent openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        return intent;
    }

    /* ---------------- 首页F值：三项合计0-100 ---------------- */

    /**
     * Medical part, 0-30: 0 without a bound card, else 10 plus 1 per 500 of balance up to 20.
     */
    public static int getMedicalF(float amount, int cardNum) {
        if (cardNum <= 0) {
            return 0;
        }
        return 10 + Math.min(20, Math.max(0, (int) (amount / 500)));
    }

    /**
     * Housing fund part, 0-30: 10 with a balance, plus 1 per 2000 of balance up to 15, plus 5 with
     * a fund loan.
     */
    public static int getAccumulationF(float amount, boolean hasLoan) {
        int f = amount > 0 ? 10 + Math.min(15, (int) (amount / 2000)) : 0;
        return hasLoan ? f + 5 : f;
    }

    /**
     * Insurance part, 0-40: 0 without premium, else 10 plus 1 per 1000 of premium up to 30.
     */
    public static int getInsuranceF(float amount) {
        if (amount <= 0) {
            return 0;
        }
        return 10 + Math.min(30, (int) (amount / 1000));
    }
}
