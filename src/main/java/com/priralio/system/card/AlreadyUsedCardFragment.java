package com.priralio.system.card;

import android.widget.RadioButton;

import com.priralio.system.R;
import com.priralio.system.bean.CardBean;

import java.util.List;

/**
 * Description: 保险卷 -> 已用  
 */
public class AlreadyUsedCardFragment extends BaseCardFragment{

    @Override
    protected String getCardTypeStr() {
        return "已用";
    }

    @Override
    protected CardRecyclerAdapter getAdapter() {
        return new AlreadyUsedCardRecyclerAdapter(getActivity());
    }

    @Override
    protected List<CardBean.Card> parseCard(CardBean cardBean) {
        // Used cards are the status1 list (已使用), the same list CardFragmentNew passes as the "card"
        // argument for this tab.
        return cardBean.data.status1;
    }

    @Override
    protected void updateAppearance(int size) {
        // The tab button is in the parent fragment's layout, so it is looked up through the
        // activity window.
        RadioButton alreadyUsedRb = (RadioButton) getActivity().getWindow().getDecorView().findViewById(
                R.id.card_already_used_rb);
        alreadyUsedRb.setText(String.format("已用(%s)", size));
    }
}
