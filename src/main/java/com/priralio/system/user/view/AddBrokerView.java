package com.priralio.system.user.view;

import android.content.Context;

import com.priralio.system.base.BaseVI;

/**
 * The add-broker page as AddBrokerPresenter sees it.
 */
public interface AddBrokerView extends BaseVI {

    String getBrokerName();

    String getBrokerPhone();

    Context getViewContext();

    /**
     * Asks the user whether to add a broker that is not certified; confirming calls addBroker.
     */
    void alertConfirmDialog();
}
