package com.priralio.system.user.view;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.priralio.system.base.BaseVI;

/**
 * The broker screen, which shows the detail, list or add page by the number of brokers.
 */
public interface BrokerView extends BaseVI {

    Context getViewContext();

    void deleteSuccess(int position);

    /**
     * Shows the named page; returns the fragment when it was switched to, else null.
     */
    Fragment switchPage(String pageName);
}
