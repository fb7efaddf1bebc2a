/*
 * Shows a screen titled "余额查询" with a search button and an amount text view; the button's clicks
 * reach onClick, whose switch has only a default case that does nothing.
 */
package com.priralio.system.accumulation;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.priralio.system.R;
import com.priralio.system.base.BaseActivity;

public class AccumulationAmountSearchActivity extends BaseActivity {

    private static final String TAG = "BXDD/AccumulationAmountSearchActivity";

    private TextView amount;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accumulation_amount_search);

        setLeft(true, true, "余额查询");

        findViewById(R.id.accumulation_search_amount).setOnClickListener(this);
        amount = (TextView) findViewById(R.id.search_amount1);

    }

    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }

    }

}
