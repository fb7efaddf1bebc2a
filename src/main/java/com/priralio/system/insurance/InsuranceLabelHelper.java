package com.priralio.system.insurance;

import com.priralio.system.base.POLICY;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Status labels of the policy lists (保障中, 待续保, 待生效, 已失效, 投保失败) and the policy status
 * codes (POLICY.State, as the text of InsuranceBean.Status) each label stands for.
 */
public class InsuranceLabelHelper {

    private static InsuranceLabelHelper sHelper;

    private final Map<String, List<String>> mLabels = new HashMap<String, List<String>>();

    private InsuranceLabelHelper() {
        put("保障中", POLICY.State.PROTECTING);
        put("待续保", POLICY.State.WAIT_RENEW, POLICY.State.NEED_RENEW);
        put("待生效", POLICY.State.APPLY, POLICY.State.OBLIGATIONS, POLICY.State.PAYED, POLICY.State.INSURED);
        put("已失效", POLICY.State.TIMEOUT, POLICY.State.ABOLISHED);
        put("投保失败", POLICY.State.FAILED);
    }

    public static synchronized InsuranceLabelHelper getHelper() {
        if (sHelper == null) {
            sHelper = new InsuranceLabelHelper();
        }
        return sHelper;
    }

    private void put(String label, int... states) {
        List<String> values = new ArrayList<String>();
        for (int state : states) {
            values.add(String.valueOf(state));
        }
        mLabels.put(label, values);
    }

    /** The status codes of the label; empty for an unknown label. */
    public List<String> getLabelValuesByName(String label) {
        List<String> values = mLabels.get(label);
        return values != null ? new ArrayList<String>(values) : new ArrayList<String>();
    }

    /** Whether the status code (e.g. "4") is one of the label's codes. */
    public boolean isContainsValues(String label, String status) {
        List<String> values = mLabels.get(label);
        return values != null && status != null && values.contains(status.trim());
    }
}
