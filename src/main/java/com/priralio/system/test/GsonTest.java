/*
 * Checks that Gson turns an empty JSON array into a zero-length Object[] field rather than null.
 */
package com.priralio.system.test;

import android.test.AndroidTestCase;

import com.google.gson.Gson;

public class GsonTest extends AndroidTestCase {

    private Bean mBean;

    private Gson mGson = new Gson();
    private String mEmptyJson = "{\"data\":[]}";

    @Override
    protected void setUp() throws Exception {
        super.setUp();
        mBean = mGson.fromJson(mEmptyJson,Bean.class);
    }

    @Override
    public void testAndroidTestCaseSetupProperly() {
        super.testAndroidTestCaseSetupProperly();
        assertEquals(mBean.data.length,0);
    }

    class Bean{
        /**
         * Filled by Gson from the "data" key of mEmptyJson.
         */
        Object[] data;
    }
}
