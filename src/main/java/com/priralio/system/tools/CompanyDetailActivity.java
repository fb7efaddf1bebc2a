/*
 * Shows one insurance company, passed in as the "company" Parcelable extra, and offers actions for
 * it. onCreate binds the views and registers click listeners. initData then fills the header from
 * the bean and asks REQUEST_URL for the company's hot-service list. A successful reply fills
 * CompanyDetailHotServiceAdapter; otherwise the list's empty image stays visible. The phone button
 * opens a call dialog and the network button opens InsuranceNetworkQueryActivity, while the
 * website, claim and hot-service taps go through jump2Website to a web page. Each action, and
 * leaving the screen, is reported through ClickStatisticsUtils with its own code.
 */
package com.priralio.system.tools;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.priralio.system.R;
import com.priralio.system.base.BaseActivity;
import com.priralio.system.base.BaseBean;
import com.priralio.system.bean.CompanyBean;
import com.priralio.system.corepage.core.CoreSwitchBean;
import com.priralio.system.model.DataManager;
import com.priralio.system.utils.ClickStatisticsUtils;
import com.priralio.system.utils.FileUtils;
import com.priralio.system.utils.SharePreferenceUtils;
import com.priralio.system.view.utils.CircularImageNormal;
import com.priralio.system.view.utils.DialogUtils;
import com.priralio.system.view.utils.PhoneDialogUtils;
import com.priralio.system.volley.tool.JsonObjectRequest;
import com.priralio.system.volley.tool.RequestListener;
import com.priralio.system.volley.tool.RequestManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 公司详情
 *
 */
public class CompanyDetailActivity extends BaseActivity {

    /**
     * Endpoint queried once in initData for the company's hot services; the reply is parsed into
     * HotServiceBean.
     */
    public static final String REQUEST_URL = "https://www.insurance-app.example/util/getUrl";
    protected TextView mTitleTv;
    protected CircularImageNormal mCompanyIconIv;
    protected TextView mCompanyNameTv;
    protected TextView mCompancyDetail;
    protected RadioGroup mRadioGroup;
    protected ListView mListview;
    /**
     * Created in initData before the request is sent, so the response callback and the item
     * listener find it set.
     */
    protected CompanyDetailHotServiceAdapter mAdapter;
    /**
     * Company shown on this screen, read from the "company" Parcelable extra; initData and onClick
     * read its fields, so the extra must be present.
     */
    protected CompanyBean mCompanyBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.company_detail_activity);
        enableSystemBarTint();
        initViews();
        initListener();
        initData();
    }


    private void initViews() {
        mTitleTv = (TextView) findViewById(R.id.header_title_tv);
        findViewById(R.id.header_layout).setVisibility(View.VISIBLE);
        mCompanyIconIv = (CircularImageNormal) findViewById(R.id.company_detail_icon_img);
        mCompanyNameTv = (TextView) findViewById(R.id.company_detail_name_tv);
        mCompancyDetail = (TextView) findViewById(R.id.company_detail_desc_tv);
        mRadioGroup = (RadioGroup) findViewById(R.id.company_detail_function_rg);
        mListview = (ListView) findViewById(R.id.company_detail_hot_service_lv);
        // While the adapter holds no items, the no_hot_img view shows in place of the list; this
        // covers both a failed request and a reply without data.
        mListview.setEmptyView(findViewById(R.id.no_hot_img));
    }


    private void initListener() {
        findViewById(R.id.header_back_ib).setOnClickListener(this);
        findViewById(R.id.company_detail_tel_rb).setOnClickListener(this);
        findViewById(R.id.company_detail_network_rb).setOnClickListener(this);
        findViewById(R.id.company_detail_website_rb).setOnClickListener(this);
        findViewById(R.id.company_detail_claim_rb).setOnClickListener(this);
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ClickStatisticsUtils.click(CompanyDetailActivity.this, "H0106");
                // The adapter's item at the tapped position is cast to HotService; its name
                // becomes the web page title and its url the address.
                HotServiceBean.HotService hotService = (HotServiceBean.HotService) mAdapter.getItem(position);
                jump2Website(hotService.name, hotService.url);
            }
        });
    }


    private void initData() {
        mCompanyBean = getIntent().getParcelableExtra("company");
        mTitleTv.setText("保险服务");
        mCompanyIconIv.setImageBitmap(FileUtils.getBitmapFromFile(this, mCompanyBean.icon));
        mCompanyNameTv.setText(mCompanyBean.shortname);
        mCompancyDetail.setText(mCompanyBean.intro);
        mAdapter = new CompanyDetailHotServiceAdapter(this);
        mListview.setAdapter(mAdapter);
        Map<String, Object> params = new HashMap<>();
        params.put("company", mCompanyBean.shortname);
        // User id stored under "user_uid" in shared preferences; 0 is sent when none has been
        // saved.
        params.put("uid", SharePreferenceUtils.readInt(this, "user_uid", 0));
        params.put("cKey", "YOUR_C_KEY");
        JsonObjectRequest jsonObjectRequest = RequestManager.getJsonRequest(REQUEST_URL, HotServiceBean.class, params, new RequestListener() {
            @Override
            public void onResponse(Object response) {
                super.onResponse(response);
                HotServiceBean hotServiceBean = (HotServiceBean) response;
                List<HotServiceBean.HotService> hotServices = hotServiceBean.data;
                // Only status "1" with a non-null data list updates the adapter; any other reply
                // leaves the list as it was, so the empty view stays up.
                if (TextUtils.equals(hotServiceBean.status, "1")) {
                    if (hotServices == null) {
                        return;
                    }
                    mAdapter.setData(hotServices);
                }
            }


            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors get only the base listener's handling, and the hot-service list stays
                // empty.
                super.onErrorResponse(error);
            }
        });
        RequestManager.addRequest(null, jsonObjectRequest, "");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.company_detail_tel_rb:
                ClickStatisticsUtils.click(this, "H0102");
                showPhoneDialog(mCompanyBean.phone);
                break;
            case R.id.company_detail_network_rb:
                ClickStatisticsUtils.click(this, "H0103");
                Intent intent = new Intent(this, InsuranceNetworkQueryActivity.class);
                intent.putExtra("placeName", mCompanyBean.shortname);
                startActivity(intent);
                break;
            case R.id.company_detail_website_rb:
                ClickStatisticsUtils.click(this, "H0104");
                jump2Website(mCompanyBean.shortname, mCompanyBean.website);
                break;
            case R.id.company_detail_claim_rb:
                ClickStatisticsUtils.click(this, "H0105");
            	// TextUtils.isEmpty treats null and "" alike, so a company with no claim address
            	// falls back to its website under its short name; otherwise the claim page opens
            	// under a fixed title.
            	if (TextUtils.isEmpty(mCompanyBean.claim)) {
            		jump2Website(mCompanyBean.shortname, mCompanyBean.website);
            	} else {
            		jump2Website("理赔查询", mCompanyBean.claim);
            	}
                break;
            case R.id.header_back_ib:
                finish();
                break;
            default:
                break;
        }
    }


    private void jump2Website(String title, String url) {
        // Wraps the address and title in a CoreSwitchBean for the InsuranceWebHomePage page and
        // passes it to the base activity's startActivity overload, so every web target on this
        // screen opens the same page type.
        CoreSwitchBean switchBean = DataManager.createWebCoreSwitchBean("InsuranceWebHomePage", url, title);
        startActivity(switchBean);
    }


    private void showPhoneDialog(final String number) {
        // Reuses a two-line text layout for the dialog body: the first line shows the number and
        // the second is hidden.
        View view = inflater.inflate(R.layout.vertical_muti_text, null);
        TextView tv1 = (TextView) view.findViewById(R.id.tv1);
        TextView tv2 = (TextView) view.findViewById(R.id.tv2);
        tv1.setText(number);
        tv2.setVisibility(View.GONE);
        PhoneDialogUtils.showDialog(context, view, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On confirm the dialog closes first, then ACTION_CALL places the call directly
                // instead of opening the dialer, which Android allows only with the CALL_PHONE
                // permission.
                DialogUtils.dismissDialog();
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + number));
                startActivity(intent);
            }
        }, true);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Records a statistics event after the base teardown each time the screen is destroyed.
        ClickStatisticsUtils.click(this, "H0107");
    }

    /**
     * Reply shape for REQUEST_URL: status comes from BaseBean and data holds the services; both
     * classes are inner, non-static types of this activity.
     */
    public class HotServiceBean extends BaseBean {
        public List<HotService> data;

        public class HotService {
            public String img;
            public String name;
            public String url;
        }
    }
}
