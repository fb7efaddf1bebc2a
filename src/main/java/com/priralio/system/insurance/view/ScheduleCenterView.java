/*
 * Receives schedule lists keyed by integer; the shown presenter always passes true for
 * isAddMessage.
 */
package com.priralio.system.insurance.view;

import com.priralio.system.base.BaseVI;
import com.priralio.system.bean.SchedulePolicyBean;

import java.util.List;
import java.util.Map;

public interface ScheduleCenterView extends BaseVI {
    void notifyDataChanged(Map<Integer, List<SchedulePolicyBean>> data, boolean isAddMessage);
}
