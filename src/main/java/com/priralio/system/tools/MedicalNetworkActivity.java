package com.priralio.system.tools;

import com.priralio.system.tools.medical.agency.POIBaseActivity;
import com.priralio.system.volley.tool.RequestManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 医保网点: designated hospitals near the user's position.
 */
public class MedicalNetworkActivity extends POIBaseActivity {

	@Override
	public String getLeftText() {
		return "医保网点";
	}

	@Override
	public Map<String, Object> getRequestParams() {
		// No parameters of its own; POIBaseActivity adds the position and city.
		return new HashMap<String, Object>();
	}

	@Override
	public String getRequestAddress() {
		return RequestManager.MEDICAL_FIND_HOSPITAL;
	}
}
