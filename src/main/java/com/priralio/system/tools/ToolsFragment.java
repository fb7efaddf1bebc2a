/*
 * Builds the service tab: it hides the header back arrow, sets the title and routes each tool
 * entry's click to one handler. Most entries record a click-statistics code and then open a
 * matching activity or a web page. The traffic-violation entry first asks the server for an entry
 * URL and then opens it in a web page. The fund-loan entry downloads an HTML file for the cached
 * city through AsyncService and opens it once the download reports success. mType is the state
 * shared between that download call and its callbacks.
 */
package com.priralio.system.tools;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.android.volley.VolleyError;
import com.priralio.system.R;
import com.priralio.system.base.BaseFragment;
import com.priralio.system.base.Initialization;
import com.priralio.system.corepage.core.CoreSwitchBean;
import com.priralio.system.main.MainActivity;
import com.priralio.system.model.DataManager;
import com.priralio.system.model.LocalManager;
import com.priralio.system.receiver.AsyncService;
import com.priralio.system.tools.medical.agency.MedicalAgencyActivity;
import com.priralio.system.utils.CacheUtil;
import com.priralio.system.utils.ClickStatisticsUtils;
import com.priralio.system.utils.JsonUtil;
import com.priralio.system.utils.SystemUtils;
import com.priralio.system.utils.ToastUtils;
import com.priralio.system.view.utils.DialogUtils;
import com.priralio.system.volley.tool.RequestListener;
import com.priralio.system.volley.tool.RequestManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 功能描述：工具箱
 */
public class ToolsFragment extends BaseFragment implements Initialization {

    /**
     * Set to "fundLoan" in gotoWebView before the download starts. The success callback reads it
     * again, so the download and LocalManager.getHtmlPath always use the same type key.
     */
    private String mType;

    @Override
    public View setContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_tool, null);
    }

    @Override
    public void onInitViews() {
        // 隐藏返回键
        findViewById(R.id.header_back_ib).setVisibility(View.GONE);
    }

    @Override
    public void onInitListener() {
        // Every view registered here sends its clicks to onClick below. An id must also have a
        // case there, or clicking it does nothing.
        findViewById(R.id.tool_insurance_server).setOnClickListener(this);// 保险公司查询
        findViewById(R.id.tool_insurance_claims).setOnClickListener(this);// 理赔查询
        findViewById(R.id.tool_insurance_net).setOnClickListener(this);// 保险网点查询
        findViewById(R.id.tool_medical_drugs).setOnClickListener(this);// 医保药品查询
        findViewById(R.id.tool_medical_hospital).setOnClickListener(this);// 定点医院查询
        findViewById(R.id.tool_medical_net).setOnClickListener(this);// 医保网点查询
        findViewById(R.id.tool_fund_loan).setOnClickListener(this);// 贷款政策查询
        findViewById(R.id.tool_fund_calculator).setOnClickListener(this);// 贷款计算器
        findViewById(R.id.tool_fund_net).setOnClickListener(this);// 公积金网点
        findViewById(R.id.tool_peccancy).setOnClickListener(this);// 违章查询
        // The back button does not pop this fragment. It asks MainActivity to return to the home
        // fragment.
        findViewById(R.id.btn_back).setOnClickListener(this);


    }

    @Override
    public void onInitData() {
        setTitle("服务");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // The cast requires that the fragment is hosted by MainActivity. Any other host
                // activity throws a ClassCastException here.
                MainActivity activity = (MainActivity) getActivity();
                activity.back2HomeFromOtherFragment();
                break;
            case R.id.tool_insurance_server:// 保险公司查询
                // 埋点
                ClickStatisticsUtils.click(getActivity(), "H01");

                // All three insurance entries open CompanyListActivity and differ only in the
                // "type" extra (65537, 65538 or 4096) and an optional "title" extra. This first
                // entry sends no title.
                Intent intent1 = new Intent(getActivity(), CompanyListActivity.class);
                intent1.putExtra("type", 65537);
                startActivity(intent1);
                break;
            case R.id.tool_insurance_claims:// 理赔查询
                // 埋点
                ClickStatisticsUtils.click(getActivity(), "H02");

                Intent intent2 = new Intent(getActivity(), CompanyListActivity.class);
                intent2.putExtra("type", 65538);
                intent2.putExtra("title", "理赔查询");
                startActivity(intent2);
                break;
            case R.id.tool_insurance_net:// 保险网点查询
                // 埋点
                ClickStatisticsUtils.click(getActivity(), "H03");

                Intent intent3 = new Intent(getActivity(), CompanyListActivity.class);
                intent3.putExtra("type", 4096);
                intent3.putExtra("title", "网点查询");
                startActivity(intent3);
                break;
            case R.id.tool_medical_drugs:// 医保药品查询
                // 埋点
                ClickStatisticsUtils.click(getActivity(), "H04");

                Intent intent4 = new Intent(getActivity(), MedicalDrugsActivity.class);
                startActivity(intent4);
                break;
            case R.id.tool_medical_hospital:// 定点医院查询
                // 埋点
                ClickStatisticsUtils.click(getActivity(), "H05");

                Intent intent5 = new Intent(getActivity(), MedicalNetworkActivity.class);
                startActivity(intent5);
                break;
            case R.id.tool_medical_net:// 医保网点查询
                // 埋点
                ClickStatisticsUtils.click(getActivity(), "H06");

                Intent intent6 = new Intent(getActivity(), MedicalAgencyActivity.class);
                startActivity(intent6);
                break;
            case R.id.tool_fund_loan:// 贷款政策查询,走本地WebView
                // 埋点
                ClickStatisticsUtils.click(getActivity(), "H07");

                // The city cached by CacheUtil picks which policy HTML is downloaded. It also
                // becomes part of the page title in the success callback.
                gotoWebView(CacheUtil.getFundLoanCity());
                break;
            case R.id.tool_fund_calculator:// 贷款计算器，走本地WebView
                // 埋点
                ClickStatisticsUtils.click(getActivity(), "H08");

                // Unlike the loan policy page, the calculator is a bundled asset file, so nothing
                // is downloaded. It opens through the page switcher under its page name.
                CoreSwitchBean webCoreSwitchBean = DataManager.createWebCoreSwitchBean(
                        "ProvidentCalculatoPage", "file:///android_asset/business.html", "贷款计算器");
                getSwitcher().startActivity(webCoreSwitchBean);
                break;
            case R.id.tool_fund_net:// 公积金网点
                // 埋点
                ClickStatisticsUtils.click(getActivity(), "H09");

                Intent intent9 = new Intent(getActivity(), FundAgencyActivity.class);
                startActivity(intent9);
                break;
            case R.id.tool_peccancy:// 违章查询
                gotoWZ();
                break;
        }
    }


    /**
     * Picks the request parameters from the login state and posts one request tagged "getCarUrl".
     * A status of 1 opens the returned URL as the "CarPage" web page. Any other status, or a
     * network error, only shows a toast.
     */
    private void gotoWZ() {
        Map<String, Object> params;
        if (application.isLogin) {
            // When logged in, the shared base parameters from RequestManager are sent. Otherwise
            // the map holds only the fixed cKey entry.
            params = RequestManager.generalizeBaseParams(mActivity);
        } else {
            params = new HashMap<String, Object>();
            params.put("cKey", "5ZC05Yas");
        }
        RequestManager.addRequest(RequestManager.getJsonStringRequest("/index.php/IllegalQuery/getUrl", params, new RequestListener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                super.onResponse(response);
                // Only a status of exactly 1 counts as success. A missing status or any other
                // value takes the else branch.
                if (JsonUtil.getInt(response, "status") == 1) {
                    String url = "";
                    // The URL is read from data.url when a "data" object is present, and from a
                    // top-level "url" otherwise.
                    if (response.has("data")) {
                        url = JsonUtil.getValue(JsonUtil.getObject(response, "data"), "url");
                    } else {
                        url = JsonUtil.getValue(response, "url");
                    }
                    CoreSwitchBean webCoreSwitchBean = DataManager.createWebCoreSwitchBean(
                            "CarPage", url, "违章查询");
                    getSwitcher().startActivity(webCoreSwitchBean);
                } else {// 加载不出来
                    ToastUtils.show(mActivity, "无法获取查询入口");
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // SystemUtils turns the Volley error into the text shown to the user.
                ToastUtils.show(mActivity, SystemUtils.getVolleyErrorToast(error));
            }
        }), "getCarUrl");
    }

    /**
     * 本地打开公积金贷款
     */
    private void gotoWebView(final String selectedCity) {
        // mType must be assigned before downloadHtml, because the callbacks read the field rather
        // than a local copy.
        mType = "fundLoan";
        AsyncService.downloadHtml(getActivity(), selectedCity, mType, new AsyncService.Listener() {
            @Override
            public void showLoading() {
                // Dialog and navigation work is posted to the UI thread so these callbacks can
                // arrive on any thread. Once the fragment has left its activity they do nothing.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.showLoadingDialog(mActivity, "加载中...");
                    }
                });
            }

            @Override
            public void success(String filePath) {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.dismissDialog();
                        // The page path is rebuilt from the same type and city that were passed to
                        // downloadHtml.
                        String htmlPath = LocalManager.getHtmlPath(mType, selectedCity);
                        Intent intent = new Intent(getActivity(), FundLoanWebviewActivity.class);
                        intent.putExtra("intent_url", htmlPath);
                        intent.putExtra("intent_webview_title", selectedCity + "贷款政策");
                        startActivity(intent);
                    }
                });
            }

            @Override
            public void failed(int type) {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Closes the loading dialog opened by showLoading before showing the
                        // failure toast.
                        DialogUtils.dismissDialog();
                        ToastUtils.show(getActivity(), "获取数据失败");
                    }
                });
            }
        });
    }
}
