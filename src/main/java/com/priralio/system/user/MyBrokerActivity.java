/*
 * Shows a titled screen with a back button and an Edit action on the right; its click handler is
 * empty, so tapping Edit does nothing.
 */
package com.priralio.system.user;

import android.os.Bundle;
import android.view.View;

import com.priralio.system.base.BaseActivity;

/**
 * 我的经纪人
 */
public class MyBrokerActivity extends BaseActivity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLeft(true, true, "我的经纪人");
        setRight("编辑", MyBrokerActivity.this);
    }
    
    @Override
    public void onClick(View v) {
        
        
    }
}
