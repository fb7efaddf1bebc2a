package com.priralio.system.user.view;

import android.content.Context;

import com.priralio.system.base.BaseVI;

/**
 * The broker list page (two or more brokers).
 */
public interface BrokerListView extends BaseVI {

    Context getViewContext();

    /**
     * The broker at this list position was deleted on the server and in the cache.
     */
    void deleteSuccess(int position);

    /**
     * The cached broker list changed; the page reloads it.
     */
    void notifyDataChanged();
}
