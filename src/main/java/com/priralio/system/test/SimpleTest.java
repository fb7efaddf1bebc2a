/*
 * Test case for local helpers: the test method parses "2016.05.20" and checks year, month and day.
 * The class also holds a version comparison, a seconds-to-date formatter and a logging helper.
 */
package com.priralio.system.test;

import android.test.AndroidTestCase;
import android.text.TextUtils;
import android.util.Log;

import com.priralio.system.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SimpleTest extends AndroidTestCase {

    int version = 0;

    @Override
    protected void setUp() throws Exception {
        super.setUp();
    }

    @Override
    public void testAndroidTestCaseSetupProperly() {
        super.testAndroidTestCaseSetupProperly();
        Date date = parseDate("2016.05.20");
        // Date.getYear() counts from 1900 and getMonth() from 0
        assertEquals(2016, date.getYear() + 1900);
        assertEquals(5, date.getMonth() + 1);
        assertEquals(20, date.getDate());

    }

    /**
     * Compares dotted versions by dropping the dots and padding the shorter digit string with
     * zeros; "1.2.0" against "1.3" gives 120 and 13, addZero is 1, 13 becomes 130 and the result
     * is false.
     */
    private boolean compareVersionNum(String ver1, String ver2) {
        String versionStr1 = ver1.replace(".", "");
        int verNum1 = Utils.parseInteger(versionStr1);
        String versionStr2 = ver2.replace(".", "");
        int verNum2 = Utils.parseInteger(versionStr2);

        // 版本位数对齐
        int addZero = versionStr1.length() - versionStr2.length();
        if (addZero > 0) {
            verNum2 = (int) (verNum2 * Math.pow(10, addZero));
        } else {
            // Equal lengths also land here, with a multiplier of 10^0 = 1.
            verNum1 = (int) (verNum1 * Math.pow(10, Math.abs(addZero)));
        }
        return verNum1 > verNum2;
    }

    /**
     * @param timeStam
     * @return string 时间戳 to 时间
     */
    public String timeStamp2String(String timeStam) {
        String re_time = null;
        // Null or empty input returns "" rather than a formatted date.
        if (TextUtils.isEmpty(timeStam)) {
            re_time = "";
        } else {
            // Input is seconds; multiplying by 1000 gives the milliseconds Date expects. Non-digit
            // input throws NumberFormatException.
            long longTime_t = Long.parseLong(timeStam) * 1000;
            // Formats in the device's default time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            re_time = sdf.format(new Date(longTime_t));
        }
        return re_time;
    }

    public void v(String msg) {

        Log.v(this.getClass().getCanonicalName(), msg);
    }

    /**
     * 解析日期
     *
     * @param dateString 日期字符串
     * @return 日期
     */
    private Date parseDate(String dateString) {

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
        try {
            return simpleDateFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // On parse failure the current date is returned, so a bad string fails the asserts rather
        // than throwing.
        return new Date();
    }
}
