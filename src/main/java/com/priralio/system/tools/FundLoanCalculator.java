package com.priralio.system.tools;

import android.app.Activity;

/**
* 公积金贷款计算器
*
*/
public class FundLoanCalculator extends Activity{
}
