/*
 * Lists available cards, with every unavailable one grouped below a single divider row.
 * notifyDataChanged sorts the incoming cards, copies them into mCardBeans and lets
 * dividerOfAvailable regroup them. It then reports the row count to the optional callback and
 * refreshes the RecyclerView. applyStyle enables the use button only for available cards and
 * alternates the bottom background.
 */
package com.priralio.system.card;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.priralio.system.R;
import com.priralio.system.bean.CardBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Description: 可用保险卷Adapter  
 */
public class AvailableCardRecyclerAdapter extends CardRecyclerAdapter {

    private OnAvailableCardCountCallback mListener;

    public AvailableCardRecyclerAdapter(Context context) {
        super(context);
    }

    @Override
    protected void applyStyle(RecyclerView.ViewHolder viewHolder, int position, CardBean.Card card) {
        CommonViewHolder viewHolder1 = (CommonViewHolder) viewHolder;
        if (card.isAvailable()) {
            viewHolder1.immediatelyUseTv.setEnabled(true);
        } else {
            viewHolder1.immediatelyUseTv.setEnabled(false);
        }
        viewHolder1.topLayout.setBackgroundResource(R.drawable.card_layout_bg_top);
        // Odd positions get orange and even ones grey. The divider row also takes a position, so
        // it shifts the pattern for the cards after it.
        if (position % 2 != 0) {
            viewHolder1.bottomLayout.setBackgroundResource(R.drawable.card_layout_bg_bottom_orange);
        } else {
            viewHolder1.bottomLayout.setBackgroundResource(R.drawable.card_layout_bg_bottom_gray);
        }
    }

    @Override
    public void notifyDataChanged(List<CardBean.Card> cards) {
        if (mCardBeans == null) {
            mCardBeans = new ArrayList<>();
        }
        mCardBeans.clear();
        if (cards != null) {
            // Sorts the caller's list in place, unlike the base class. The grouping below keeps
            // this order within each group.
            Collections.sort(cards);
            if (cards != null) {
                mCardBeans.addAll(cards);
            }
            dividerOfAvailable();
        }

        if (null != mListener) {
            // The count includes the divider row: 3 available and 2 unavailable cards report 6.
            mListener.OnAvailableCardCountCallback(mCardBeans.size());
        }

        notifyDataSetChanged();
    }

    /**
     * divde line between available card and unAvailable card
     */
    private void dividerOfAvailable() {
        // A sorted list [A1, U1, A2] becomes [A1, A2, divider, U1]. With no unavailable card the
        // list stays as it is and no divider is added.
        List<CardBean.Card> drawables = new ArrayList<>();
        List<CardBean.Card> drawDisabled = null;

        for (CardBean.Card card : mCardBeans) {
            if (card.isAvailable()) {
                drawables.add(card);
            } else {
                if (drawDisabled == null) {
                    drawDisabled = new ArrayList<>();
                }
                drawDisabled.add(card);
            }
        }

        //append the divider and then the unavailable cards
        if (drawDisabled != null) {
            CardBean.Card drawable = new CardBean.Card();
            drawable.Status = DIVIDER;
            drawables.add(drawable);
            drawables.addAll(drawDisabled);

            mCardBeans.clear();
            mCardBeans.addAll(drawables);
        }
    }

    public void setOnAvailableCardCountCallback(OnAvailableCardCountCallback listener) {
        mListener = listener;
    }

    public interface OnAvailableCardCountCallback {
        void OnAvailableCardCountCallback(int availableCardCount);
    }
}
