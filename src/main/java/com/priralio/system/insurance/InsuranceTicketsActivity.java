/*
 * Hosts the card page. It inflates the shared base layout and tints the system bar, then switches
 * to CardFragmentNew under the name "CardPage" with no animation, adding that page to the back
 * stack.
 */
package com.priralio.system.insurance;

import android.os.Bundle;

import com.priralio.system.R;
import com.priralio.system.base.BaseActivity;
import com.priralio.system.card.CardFragmentNew;
import com.priralio.system.corepage.core.CoreAnim;
import com.priralio.system.corepage.core.CoreSwitchBean;

/**
 * 保单
 *
 */
public class InsuranceTicketsActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        enableSystemBarTint();
        CoreSwitchBean coreSwitchBean = new CoreSwitchBean("CardPage", CardFragmentNew.class);
        coreSwitchBean.setAddToBackStack(true);
        coreSwitchBean.setAnim(CoreAnim.none);
        switchPage(coreSwitchBean);
    }
}
