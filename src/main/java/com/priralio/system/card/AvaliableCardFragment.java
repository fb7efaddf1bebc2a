/*
 * Shows the status0 cards in the available tab through AvailableCardRecyclerAdapter, and keeps the
 * tab's radio button label showing a count.
 */
package com.priralio.system.card;

import android.widget.RadioButton;

import com.priralio.system.R;
import com.priralio.system.bean.CardBean;

import java.util.List;

/**
 * Description: 保险卷->可用Fragment  
 */
public class AvaliableCardFragment extends BaseCardFragment {

    @Override
    protected String getCardTypeStr() {
        return "可用";
    }

    @Override
    protected CardRecyclerAdapter getAdapter() {
        AvailableCardRecyclerAdapter adapter = new AvailableCardRecyclerAdapter(getActivity());
        // The adapter calls this on every notifyDataChanged, including the first one in
        // onInitData, so the label is set even before onResume. Its count includes any divider
        // row.
        adapter.setOnAvailableCardCountCallback(new AvailableCardRecyclerAdapter
                .OnAvailableCardCountCallback() {
            @Override
            public void OnAvailableCardCountCallback(int availableCardCount) {
                // The radio button lives in the parent fragment's layout, so it is looked up from
                // the activity window, not from this fragment's view.
                RadioButton availableRb = (RadioButton) getActivity().getWindow().getDecorView
                        ().findViewById(R.id.card_available_rb);
                availableRb.setText(String.format("可用(%s)", availableCardCount));

            }
        });
        return adapter;
    }

    @Override
    protected List<CardBean.Card> parseCard(CardBean cardBean) {
        // Available cards are the status0 list (未使用).
        return cardBean.data.status0;
    }

    /**
     * BaseCardFragment.notifyDataChanged calls this after the adapter callback, so this status0
     * size replaces the callback's row count.
     */
    @Override
    protected void updateAppearance(int size) {
        RadioButton availableRb = (RadioButton) getActivity().getWindow().getDecorView
                ().findViewById(R.id.card_available_rb);
        availableRb.setText(String.format("可用(%s)", size));
    }
}
