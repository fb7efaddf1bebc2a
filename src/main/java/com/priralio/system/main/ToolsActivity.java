/*
 * Shows a grid of tools and opens the screen that serves each one when it is tapped. initView
 * looks up nine rows and makes this activity the click listener for all of them, so every tap
 * reaches onClick. onClick switches on the view id and starts one activity per case. Three entries
 * reuse CompanyListActivity with different extras, the loan calculator opens a bundled HTML page
 * in WebViewActivity, and the rest start their own screens with no extras.
 */
package com.priralio.system.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.priralio.system.R;
import com.priralio.system.base.BaseActivity;
import com.priralio.system.base.WebViewActivity;
import com.priralio.system.tools.CompanyListActivity;
import com.priralio.system.tools.FundAgencyActivity;
import com.priralio.system.tools.FundLoanPolicyActivity;
import com.priralio.system.tools.MedicalDrugsActivity;
import com.priralio.system.tools.MedicalNetworkActivity;
import com.priralio.system.tools.medical.agency.MedicalAgencyActivity;

/**
 * 工具界面Activity
 */
public class ToolsActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * One field per tappable row. Each is set once in initView and is then used only as a click
	 * target.
	 */
	private LinearLayout ll_on_key_report;
	private LinearLayout ll_phone_hall;
	private LinearLayout ll_network_query;
	private LinearLayout ll_medical_drugs;
	private LinearLayout ll_medical_network;
	private LinearLayout ll_medical_agency;
	private LinearLayout ll_fund_loan_policy;
	private LinearLayout ll_fund_loan_calculator;
	private LinearLayout ll_fund_agency;

	private ImageButton ibtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because findViewById searches the content view
		// set here and finds nothing before it.
		setContentView(R.layout.activity_tools);
		setLeft(true, true, "工具");
		initView();
	}

	private void initView() {
		findViewById(R.id.left_arrow).setVisibility(View.VISIBLE);

		// Each row is looked up and then given this activity as its listener. If a row id is
		// missing from the layout, the setOnClickListener call right after its lookup throws a
		// NullPointerException.
		ll_on_key_report = (LinearLayout) findViewById(R.id.on_key_report);
		ll_on_key_report.setOnClickListener(this);
		ll_phone_hall = (LinearLayout) findViewById(R.id.ll_phone_hall);
		ll_phone_hall.setOnClickListener(this);
		ll_network_query = (LinearLayout) findViewById(R.id.ll_network_query);
		ll_network_query.setOnClickListener(this);
		ll_medical_drugs = (LinearLayout) findViewById(R.id.ll_medical_drugs);
		ll_medical_drugs.setOnClickListener(this);
		ll_medical_network = (LinearLayout) findViewById(R.id.ll_medical_network);
		ll_medical_network.setOnClickListener(this);
		ll_medical_agency = (LinearLayout) findViewById(R.id.ll_medical_agency);
		ll_medical_agency.setOnClickListener(this);
		ll_fund_loan_policy = (LinearLayout) findViewById(R.id.ll_fund_loan_policy);
		ll_fund_loan_policy.setOnClickListener(this);
		ll_fund_loan_calculator = (LinearLayout) findViewById(R.id.ll_fund_loan_calculator);
		ll_fund_loan_calculator.setOnClickListener(this);
		ll_fund_agency = (LinearLayout) findViewById(R.id.ll_fund_agency);
		ll_fund_agency.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Ids that match no case fall to default and do nothing.
		switch (v.getId()) {
		// The three CompanyListActivity entries differ only in their extras. type picks the
		// mode (claim for the report entry, normal for the service hall, network for the outlet
		// query), and title sets the heading. The report entry passes no title.
		case R.id.on_key_report:
			// 一键报案
			Intent intent1 = new Intent(this,CompanyListActivity.class);
			intent1.putExtra(CompanyListActivity.FLAG_TYPE, CompanyListActivity.FLAG_TYPE_CLAIM);
			startActivity(intent1);
			break;
		case R.id.ll_phone_hall:
			Intent intent2 = new Intent(this,CompanyListActivity.class);
			intent2.putExtra(CompanyListActivity.FLAG_TYPE, CompanyListActivity.FLAG_TYPE_NORMAL);
			intent2.putExtra("title", "保险服务");
			startActivity(intent2);
			break;
		case R.id.ll_network_query: // 网点查询
			Intent intent3 = new Intent(this,CompanyListActivity.class);
			intent3.putExtra(CompanyListActivity.FLAG_TYPE, CompanyListActivity.FLAG_TYPE_NETWORK);
			intent3.putExtra("title", "网点查询");
			startActivity(intent3);
			break;
		// This entry and the three after it (other than the loan calculator) start their screens
		// with no extras, so each of those screens picks its own content.
		case R.id.ll_medical_drugs: // 医保药品
			Intent intent4 = new Intent(this,MedicalDrugsActivity.class);
			startActivity(intent4);
			break;
		case R.id.ll_medical_network:
			Intent intent5 = new Intent(this,MedicalNetworkActivity.class);
			startActivity(intent5);
			break;
		case R.id.ll_medical_agency:
			Intent intent6 = new Intent(this, MedicalAgencyActivity.class);
			startActivity(intent6);
			break;
		case R.id.ll_fund_loan_policy:
			Intent intent7 = new Intent(this,FundLoanPolicyActivity.class);
			startActivity(intent7);
			break;
		case R.id.ll_fund_loan_calculator: // 贷款计算器
			// The calculator is a local asset page opened in the shared web view screen. Its
			// settings travel under the keys intent_url, intent_isbackonce and
			// intent_webview_title, so the receiving screen must look them up by those exact
			// names.
			Intent intent = new Intent(context, WebViewActivity.class);
			intent.putExtra("intent_url", "file:///android_asset/business.html");
			intent.putExtra("intent_isbackonce",true);
			intent.putExtra("intent_webview_title","贷款计算器");
			startActivity(intent);
			break;
		case R.id.ll_fund_agency:
			Intent intent9 = new Intent(this,FundAgencyActivity.class);
			startActivity(intent9);
			break;
		default:
			break;
		}
		
	}

}
