/*
 * Sends a drug search by name through the Volley request manager, typing the JSON reply as
 * DrugsInfoBean.
 */
package com.priralio.system.test;

import android.test.AndroidTestCase;

import com.android.volley.VolleyError;
import com.priralio.system.bean.DrugsInfoBean;
import com.priralio.system.volley.tool.JsonObjectRequest;
import com.priralio.system.volley.tool.RequestListener;
import com.priralio.system.volley.tool.RequestManager;

import java.util.HashMap;
import java.util.Map;

public class VolleyTest extends AndroidTestCase {

    @Override
    public void testAndroidTestCaseSetupProperly() {
        super.testAndroidTestCaseSetupProperly();
        searchByDrugsName("阿");
    }

    /**
     * 搜索药品
     */
    private void searchByDrugsName(String name) {
        // Takes three entries despite the capacity of 1; the HashMap grows as they are added.
        Map<String, Object> map = new HashMap<>(1);
        map.put("cnName", name);
        map.put("cKey", "YOUR_CKEY");
        // Removing "市" sends the city as "上海".
        map.put("city", "上海市".replace("市", ""));
        JsonObjectRequest<DrugsInfoBean> drugsSearch = RequestManager.getJsonRequest("http://data.policyapp.example/MedicalDrugs/findDrugs", DrugsInfoBean.class, map, new RequestListener<DrugsInfoBean>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }

            @Override
            public void onResponse(DrugsInfoBean response) {
                super.onResponse(response);
                // A response counts as a success only when it is non-null, has data and its status
                // is the string "200".
                if (response != null && response.data != null && "200".equals(response.status)) {
                }
            }
        });
        RequestManager.addRequest(null, drugsSearch, "");
    }

}
