/*
 * Supplies the shared card fragment with the expired-card specifics: the type label, an adapter
 * that greys cards out, the status2 list of the cached CardBean, and the tab title count.
 */
package com.priralio.system.card;

import android.widget.RadioButton;

import com.priralio.system.R;
import com.priralio.system.bean.CardBean;

import java.util.List;

/**
 * <p><p> 过期保险卷
 */
public class OutOfDateCardFragment extends BaseCardFragment {
    @Override
    protected String getCardTypeStr() {
        return "过期";
    }

    @Override
    protected CardRecyclerAdapter getAdapter() {
        return new OutOfDateCardRecyclerAdapter(getActivity());
    }

    @Override
    protected List<CardBean.Card> parseCard(CardBean cardBean) {
        return cardBean.data.status2;
    }

    @Override
    protected void updateAppearance(int size) {
        RadioButton rb = (RadioButton) getActivity().getWindow().getDecorView().findViewById(R.id.card_out_of_date_rb);
        // For a size of 3 the tab reads 过期(3); the button is found through the host activity's
        // decor view, so the fragment must be attached.
        rb.setText(String.format("过期(%s)", size));
    }
}
