/*
 * Screen that starts the app update check through the shared UpdateHelper on creation and starts
 * it again on each click.
 */
package com.priralio.system.test;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.priralio.system.R;
import com.priralio.system.updateapp.UpdateHelper;

public class UpdateActivity extends Activity {
    String url = "http://download.vendor.example/BXDD/Android/Bxdd_Setup_V1.2.0.apk";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_view);

        UpdateHelper.getHelper().tryUpdateApk(this);
    }

    public void onClick(View view){
        // Repeats the same call as onCreate, so the check can be rerun without reopening the
        // screen.
        UpdateHelper.getHelper().tryUpdateApk(this);
    }

}
