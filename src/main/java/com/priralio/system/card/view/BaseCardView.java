/*
 * Card screen view contract: refresh when cards change and provide the context for dialogs,
 * broadcasts and navigation.
 */
package com.priralio.system.card.view;

import android.content.Context;

import com.priralio.system.base.BaseVI;

public interface BaseCardView extends BaseVI {
    /**
     * 视图内容发生变化
     */
    void notifyDataChanged();

    Context getViewContext();
}
