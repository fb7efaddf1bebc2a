/*
 * Supplies the three values POIBaseActivity asks its subclasses for: a fixed left-side text, an
 * empty request parameter map and the request address.
 */
package com.priralio.system.tools;

import com.priralio.system.tools.medical.agency.POIBaseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 公积金办理机构
 *
 */
public class FundAgencyActivity extends POIBaseActivity {

	@Override
	public String getLeftText() {
		return "公积金办理机构";
	}

	@Override
	public Map<String, Object> getRequestParams() {
		Map<String, Object> params = new HashMap<String, Object>();
		return params;
	}

	@Override
	public String getRequestAddress() {
		return "https://data.insurance-app.example/GeographicalPosition/findFundServiceCenter";
	}
}
