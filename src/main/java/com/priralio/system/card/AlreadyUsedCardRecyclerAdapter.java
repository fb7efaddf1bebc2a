/*
 * Styles a used-card row in grey. The base adapter binds the text and listeners first, then
 * applyStyle removes the use button and swaps both layout backgrounds.
 */
package com.priralio.system.card;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.priralio.system.R;
import com.priralio.system.bean.CardBean;

/**
 * Description: 已用Adapter  
 */
public class AlreadyUsedCardRecyclerAdapter extends CardRecyclerAdapter {

    public AlreadyUsedCardRecyclerAdapter(Context context) {
        super(context);
    }

    @Override
    protected void applyStyle(RecyclerView.ViewHolder holder, int position, CardBean.Card card) {
        CommonViewHolder viewHolder = (CommonViewHolder) holder;

        // Used cards cannot be used again, so the button is removed rather than just disabled.
        setViewGone(viewHolder.immediatelyUseTv);
        viewHolder.topLayout.setBackgroundResource(R.drawable.card_layout_bg_gray_top);
        viewHolder.bottomLayout.setBackgroundResource(R.drawable.card_layout_bg_gray_bottom);
    }
}
