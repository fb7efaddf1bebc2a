/*
 * Hosts the family cloud policy screen: it loads the shared base layout, sets a titled header with
 * back enabled, then switches in CloudPolicyFragment through a CoreSwitchBean, so all page content
 * comes from that fragment.
 */
package com.priralio.system.user;

import android.os.Bundle;

import com.priralio.system.R;
import com.priralio.system.base.BaseActivity;
import com.priralio.system.corepage.core.CoreAnim;
import com.priralio.system.corepage.core.CoreSwitchBean;

/**
 * 家庭云保单
 */
public class FamilyCloudPolicyActivity extends BaseActivity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        initViews();
        enableSystemBarTint();
    }
    
    
    public void initViews(){
        setLeft(true, true, "家庭云保单");
        CoreSwitchBean switchBean = new CoreSwitchBean(
                "FamilyCloudPolicyPage", CloudPolicyFragment.class);
        switchBean.setAddToBackStack(true);
        switchBean.setAnim(CoreAnim.none);
        Bundle bundle = new Bundle();
        // The isFromFamilyPolicy flag travels in the page bundle, so CloudPolicyFragment receives
        // it together with the switch.
        bundle.putBoolean("isFromFamilyPolicy", true);
        switchBean.setBundle(bundle);
        switchPage(switchBean);
    }
    
   
}
