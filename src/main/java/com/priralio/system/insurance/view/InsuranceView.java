/*
 * Gives the insurance presenter a Context for resources and a way to open a prepared web page.
 */
package com.priralio.system.insurance.view;

import android.content.Context;

import com.priralio.system.base.BaseVI;
import com.priralio.system.corepage.core.CoreSwitchBean;

public interface InsuranceView extends BaseVI {
    Context getViewContext();

    void gotoWebView(CoreSwitchBean switchBean);
}
