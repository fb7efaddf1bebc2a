/*
 * Configures the shared POI search screen for insurance outlets: a title, a request endpoint and
 * one request parameter. The parameter is the company name read from the launching intent.
 */
package com.priralio.system.tools;

import com.priralio.system.tools.medical.agency.POIBaseActivity;
import com.priralio.system.utils.ClickStatisticsUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 保险网点查询
 */
public class InsuranceNetworkQueryActivity extends POIBaseActivity{


    public static final String COMPANY_NAME = "placeName";
    @Override
    public String getLeftText() {
        // A click statistic is recorded each time the base class asks for the title text, not once
        // per screen.
        ClickStatisticsUtils.click(this, "H0301");
        return "保险网点查询";
    }

    @Override
    public Map<String, Object> getRequestParams() {
        Map<String , Object > params = new HashMap<>();
        // COMPANY_NAME is both the intent extra read and the request key sent; the value is null
        // if the extra is missing.
        params.put(COMPANY_NAME , getIntent().getStringExtra(COMPANY_NAME));
        return params;
    }

    @Override
    public String getRequestAddress() {
        return "http://data.policyhelper.example/GeographicalPosition/findInsuranceCompany";
    }
}
