/*
 * Callbacks the card adapter fires from each card row's delete, detail, share and use buttons.
 */
package com.priralio.system.card;

import com.priralio.system.bean.CardBean;

public interface OnCardOperateInterface {
    void onDeletedCard(CardBean.Card card);

    void onCardDetail(CardBean.Card card);

    void onShareCard(CardBean.Card card);

    void onUseCard(CardBean.Card card);
}
