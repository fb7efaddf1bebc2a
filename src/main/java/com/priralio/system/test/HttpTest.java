/*
 * Builds a POST-style string request to the update endpoint, carrying the app's version code and
 * dType "1", and registers a listener that logs the response text.
 */
package com.priralio.system.test;

import android.test.AndroidTestCase;
import android.util.Log;

import com.priralio.system.http.BaseRequest;
import com.priralio.system.http.StringRequest;
import com.priralio.system.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class HttpTest extends AndroidTestCase {

    @Override
    protected void setUp() throws Exception {
        super.setUp();
    }

    @Override
    public void testAndroidTestCaseSetupProperly() {
        super.testAndroidTestCaseSetupProperly();

        Map<String, String> params = new HashMap<>();
        // Concatenating with "" turns the int version code into the String the map needs.
        params.put("upVersion", "" + Utils.getAppVersionCode(mContext));
        params.put("dType", "1");

        StringRequest stringRequest = new StringRequest("http://up.vendor.example/index.php", params);
        stringRequest.setOnSuccessedListener(new BaseRequest.OnRequestSuccessedListener() {
            @Override
            public void onRequestSuccessed(Object data) {
                // Casts to String, since a StringRequest delivers its body as text.
                v((String) data);
            }
        });
    }

    public void v(String text){
        // Logs at error level under the simple class name.
        Log.e(getClass().getSimpleName(),text);
    }
}
