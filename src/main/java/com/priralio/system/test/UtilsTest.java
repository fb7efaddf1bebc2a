/*
 * Test case that holds fixed ID card and phone values and runs only the base setup check.
 */
package com.priralio.system.test;

import android.test.AndroidTestCase;
import android.util.Log;

public class UtilsTest extends AndroidTestCase {

    public static final String ID_CARD = "110101199001011234";
    public static final String PHONE = "13800000002";

    @Override
    public void testAndroidTestCaseSetupProperly() {
        super.testAndroidTestCaseSetupProperly();

    }


    public void v(String msg) {

        // Logs at verbose level under the full class name.
        Log.v(this.getClass().getCanonicalName(), msg);
    }
}
