/*
 * Checks that DataManager's static tables, filled from the asset start-up packages once the app
 * has started, hold cities, companies, categories and tips, and answer lookups by name and number.
 */
package com.priralio.system.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start-up packages shipped in assets, as the app reads them once it has started.
 */
@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {

    @Test
    public void startUpPackagesFeedCitiesCompaniesCategoriesAndTips() {
        Context context = RuntimeEnvironment.getApplication();

        assertFalse(DataManager.medicalCities.isEmpty());
        // The same name with 9 instead of 2 yields null rather than an exception.
        assertEquals("上海", DataManager.getCityInfo("上海", 2).name);
        assertNull(DataManager.getCityInfo("上海", 9));
        assertEquals("95519", DataManager.getBase("中国人寿", 1));
        assertFalse(DataManager.compnies.isEmpty());

        // parseCategory reads the assets through the context; the codes for 医疗 must include 101.
        List<String> medical = DataManager.parseCategory(context, "医疗");
        assertTrue(medical.contains("101"));
        assertEquals("医保小贴士", DataManager.getFundOrMedicalTips(context, "medical").title);
    }
}
