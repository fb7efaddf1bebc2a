package com.priralio.system.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class IDCardUtilsTest {

    // 11010519491231002X: the sample number of GB 11643 (female, born 1949-12-31)
    private static final String WOMAN = "11010519491231002X";
    // 110101199003070011: check digit computed by hand (male, born 1990-03-07)
    private static final String MAN = "110101199003070011";

    @Test
    public void checkDigitDateAndFormDecideValidity() {
        assertTrue(IDCardUtils.validateCard(WOMAN));
        assertTrue(IDCardUtils.validateCard(WOMAN.toLowerCase()));
        assertTrue(IDCardUtils.validateCard(MAN));
        assertFalse(IDCardUtils.validateCard("110105194912310021"));  // wrong check digit
        assertFalse(IDCardUtils.validateCard("110105194902300020"));  // 30 February, right check digit
        assertFalse(IDCardUtils.validateCard("11010519491231002"));   // 17 characters
        assertFalse(IDCardUtils.validateCard(null));
    }

    @Test
    public void birthGenderAndAgeAreReadFromTheNumber() {
        assertEquals("1949-12-31", IDCardUtils.getBirthByIdCard(WOMAN));
        assertEquals("女", IDCardUtils.getGenderByIdCard(WOMAN));
        assertEquals("男", IDCardUtils.getGenderByIdCard(MAN));
        // born 31 December: the birthday of this year is still to come except on that day
        Calendar now = Calendar.getInstance();
        boolean birthday = now.get(Calendar.MONTH) == Calendar.DECEMBER && now.get(Calendar.DAY_OF_MONTH) == 31;
        assertEquals(now.get(Calendar.YEAR) - 1949 - (birthday ? 0 : 1), IDCardUtils.getAgeByIdCard(WOMAN));
    }
}
