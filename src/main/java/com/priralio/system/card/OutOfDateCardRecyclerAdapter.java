/*
 * Styles expired cards in the shared card list: each holder is cast to CommonViewHolder, its
 * immediate-use view is hidden, and the bottom half gets a grey background.
 */
package com.priralio.system.card;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.priralio.system.R;
import com.priralio.system.bean.CardBean;

/**
 * <p> 用途:用于显示过期保险卷的适配器.<br>
 */
public class OutOfDateCardRecyclerAdapter extends CardRecyclerAdapter {

    public OutOfDateCardRecyclerAdapter(Context context) {
        super(context);
    }

    @Override
    protected void applyStyle(final RecyclerView.ViewHolder holder, int position, CardBean.Card card) {
        CommonViewHolder ch = (CommonViewHolder) holder;
        setViewGone(ch.immediatelyUseTv);

        ch.topLayout.setBackgroundResource(R.drawable.card_layout_bg_top);
        ch.bottomLayout.setBackgroundResource(R.drawable.card_layout_bg_bottom_gray);
    }
}
