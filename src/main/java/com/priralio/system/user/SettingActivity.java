/*
 * Settings screen with three rows: one starts the app update check, and the other two open the
 * about screen and the feedback screen.
 */
package com.priralio.system.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.priralio.system.R;
import com.priralio.system.base.BaseActivity;
import com.priralio.system.updateapp.UpdateHelper;

public class SettingActivity extends BaseActivity {
    private LinearLayout layout_version,layout_about_us, layout_feedback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setLeft(true, true, "设置");
        initviews();
    }

    private void initviews() {
        layout_version = (LinearLayout) findViewById(R.id.layout_version);
        layout_version.setOnClickListener(this);
        layout_about_us = (LinearLayout) findViewById(R.id.layout_about_us);
        layout_about_us.setOnClickListener(this);
        layout_feedback = (LinearLayout) findViewById(R.id.layout_feedback);
        layout_feedback.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks from other views fall through the switch and do nothing.
        switch (v.getId()) {
            case R.id.layout_version:
                UpdateHelper.getHelper().tryUpdateApk(this);
                break;
            case R.id.layout_about_us:
                Intent intent = new Intent(SettingActivity.this, AboutUsActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_feedback:
                // Reuses the intent variable declared in the previous case; a switch forms one
                // scope in Java, so it is assigned here but not declared again.
                intent = new Intent(SettingActivity.this, FeedBackActivity.class);
                startActivity(intent);
                break;
        }
    }

}
