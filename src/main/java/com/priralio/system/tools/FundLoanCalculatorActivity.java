/*
 * Displays the fund_loan_calculator layout as its whole content, which onCreate sets right after
 * the platform setup.
 */
package com.priralio.system.tools;

import android.app.Activity;
import android.os.Bundle;

import com.priralio.system.R;

/**
 * 公积金贷款计算器
 * 
 *
 */

public class FundLoanCalculatorActivity extends Activity{
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.fund_loan_calculator);
    }
}
