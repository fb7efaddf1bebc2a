package com.priralio.system.utils;

import java.util.Calendar;

/**
 * 18位居民身份证号：6位地区码 + 8位出生日期(yyyyMMdd) + 3位顺序码（末位奇数为男，偶数为女）+ 1位校验码。
 */
public class IDCardUtils {

    /** 前17位的加权因子 */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /** 加权和模11对应的校验码 */
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    private IDCardUtils() {
    }

    /**
     * True for 17 digits, a real birth date not after today, and the right check code (x or X).
     */
    public static boolean validateCard(String idCard) {
        if (parseBirth(idCard) == null) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
        }
        return Character.toUpperCase(idCard.charAt(17)) == CHECK_CODES[sum % 11];
    }

    /**
     * "男" or "女" from the 17th digit, "" when the number has not the 18-character form.
     */
    public static String getGenderByIdCard(String idCard) {
        if (parseBirth(idCard) == null) {
            return "";
        }
        return (idCard.charAt(16) - '0') % 2 == 1 ? "男" : "女";
    }

    /**
     * Birth date as yyyy-MM-dd, "" when the number has not the 18-character form.
     */
    public static String getBirthByIdCard(String idCard) {
        if (parseBirth(idCard) == null) {
            return "";
        }
        return idCard.substring(6, 10) + "-" + idCard.substring(10, 12) + "-" + idCard.substring(12, 14);
    }

    /**
     * Full years lived as of today, 0 when the number has not the 18-character form.
     */
    public static int getAgeByIdCard(String idCard) {
        Calendar birth = parseBirth(idCard);
        if (birth == null) {
            return 0;
        }
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        // One year less while this year's birthday is still to come.
        if (now.get(Calendar.MONTH) * 100 + now.get(Calendar.DAY_OF_MONTH)
                < birth.get(Calendar.MONTH) * 100 + birth.get(Calendar.DAY_OF_MONTH)) {
            age--;
        }
        return age;
    }

    /**
     * The birth date when idCard is 17 digits plus a digit or X, and digits 7-14 form a real date
     * not after today; otherwise null.
     */
    private static Calendar parseBirth(String idCard) {
        if (idCard == null || !idCard.matches("\\d{17}[\\dXx]")) {
            return null;
        }
        int year = Integer.parseInt(idCard.substring(6, 10));
        int month = Integer.parseInt(idCard.substring(10, 12));
        int day = Integer.parseInt(idCard.substring(12, 14));
        Calendar birth = Calendar.getInstance();
        birth.clear();
        birth.setLenient(false);
        birth.set(year, month - 1, day);
        try {
            birth.getTimeInMillis();
        } catch (IllegalArgumentException e) {
            return null;
        }
        if (year < 1900 || birth.after(Calendar.getInstance())) {
            return null;
        }
        return birth;
    }
}
