/*
 * Web view page with a header text button "积分规则". A click on it records click statistic "J0901"
 * and opens the rule URL in a new web page through the page switcher.
 */
package com.priralio.system.score;

import android.view.View;

import com.priralio.system.R;
import com.priralio.system.base.BaseWebViewFragment;
import com.priralio.system.corepage.core.CoreSwitchBean;
import com.priralio.system.model.DataManager;
import com.priralio.system.utils.ClickStatisticsUtils;

public class ScoreFragment extends BaseWebViewFragment {


    /**
     * Rule page the header button opens; it is also passed as the page's address in the switch
     * bean.
     */
    private static final String url = "http://jifen.vendor.example/index.php/IntegralRecord/integralRule";


    @Override
    public void onInitViews() {
        super.onInitViews();
    }

    @Override
    public void onInitData() {

    }

    @Override
    public void onInitListener() {
        setRightText("积分规则", this);
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own views first; only the header right text is handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.header_right_text:
                ClickStatisticsUtils.click(mActivity, "J0901");
                CoreSwitchBean switchBean = DataManager.createWebCoreSwitchBean("ScoreRulePage", url, "积分规则");
                getSwitcher().startActivity(switchBean);
                break;
        }
    }

}
