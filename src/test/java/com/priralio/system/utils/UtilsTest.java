package com.priralio.system.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UtilsTest {

    @Test
    public void badNumbersReadAsZero() {
        assertEquals(0, Utils.String2Int(null));
        assertEquals(0, Utils.String2Int(""));
        assertEquals(0, Utils.String2Int("12a"));
        assertEquals(0, Utils.String2Int("99999999999"));
        assertEquals(42, Utils.String2Int(" 42 "));
        assertEquals(0L, Utils.String2Long("x"));
        assertEquals(0d, Utils.string2Double(null), 0);
    }

    @Test
    public void moneyAndRatioFormats() {
        assertEquals("12,345.60", Utils.moneyFormat("12345.6"));
        assertEquals("0.00", Utils.moneyFormat(null));
        assertEquals("500,000", Utils.moneyFormatInt("500000"));
        assertEquals("33.3", Utils.ratioFormat(1, 3));
        assertEquals("0.0", Utils.ratioFormat(5, 0));
        assertEquals("1.50KB", Utils.FormetFileSize(1536));
    }

    @Test
    public void secondsAndDatesRoundTrip() {
        long sec = Utils.parseSeconds(2016, 5, 20);
        assertEquals("2016-05-20", Utils.parseCalendarToString(String.valueOf(sec)));
        assertEquals("2016.05.20 00:00", Utils.parseDate(sec * 1000, "yyyy.MM.dd HH:mm"));
        assertEquals("", Utils.parseCalendarToString(""));
        assertEquals("2016-05-20", Utils.dateFormat("20160520", 1));
        assertEquals("05-20", Utils.dateFormat("2016/5/20", 2));
        assertTrue(Utils.isToday(Utils.getToday()));
        assertTrue(Utils.isLonger(String.valueOf(sec), 7L * 24 * 3600));
        assertFalse(Utils.isLonger(String.valueOf(System.currentTimeMillis() / 1000), 7L * 24 * 3600));
    }
}
