/*
 * Sets up the shared POI screen for medical insurance agencies: it supplies the header text, an
 * empty parameter map and the server endpoint to query.
 */
package com.priralio.system.tools.medical.agency;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能描述：医保办理机构的POI控件
 */
public class MedicalAgencyActivity extends POIBaseActivity {
    @Override
    public String getLeftText() {
        return "医保办理机构";
    }

    @Override
    public Map<String, Object> getRequestParams() {
        Map<String, Object> hmap = new HashMap<String, Object>();

        return hmap;
    }

    @Override
    public String getRequestAddress() {
        return "http://data.insurer.example/GeographicalPosition/findMedicalCares";
    }
}
