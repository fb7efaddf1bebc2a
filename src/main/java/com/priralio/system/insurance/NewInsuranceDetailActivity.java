/*
 * Shows one locally stored insurance policy, found by the "InsuranceId" intent extra in the Policy
 * table, as a ViewPager. The first page is an ElectriDetailFragment, and each later page shows one
 * URL from the policy's imagesUrl. A row of non-clickable RadioButtons follows the selected page.
 * The bottom buttons open a dial dialog, a claim web page, a network query screen or the policy
 * preview, or they delete the policy. A delete first goes to the server and then removes the local
 * row, returning RESULT_OK so the caller can reload. initViews fills mInsuranceBean and cName, and
 * every click handler and the adapter read them afterwards.
 */
package com.priralio.system.insurance;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.priralio.system.R;
import com.priralio.system.base.BaseActivity;
import com.priralio.system.base.BaseBean;
import com.priralio.system.bean.InsuranceBean;
import com.priralio.system.corepage.core.CoreSwitchBean;
import com.priralio.system.data.Policy;
import com.priralio.system.model.DataManager;
import com.priralio.system.model.UserDataManager;
import com.priralio.system.tools.InsuranceNetworkQueryActivity;
import com.priralio.system.utils.ClickStatisticsUtils;
import com.priralio.system.utils.SystemUtils;
import com.priralio.system.utils.ToastUtils;
import com.priralio.system.view.utils.DialogUtils;
import com.priralio.system.view.utils.PhoneDialogUtils;
import com.priralio.system.volley.tool.JsonObjectRequest;
import com.priralio.system.volley.tool.RequestListener;
import com.priralio.system.volley.tool.RequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 保险单详情页
 */
public class NewInsuranceDetailActivity extends BaseActivity{

    //页面指示器
    private RadioGroup mGroup;
    //viewPager
    private ViewPager mViewPager;
    //RadioButton
    private RadioButton[] mRadioButtons;

    /**
     * Built in initViews from the local Policy row. The adapter reads its imagesUrl, and
     * downloadElecPolicy reads PolicyUrl and BXGSid.
     */
    private InsuranceBean mInsuranceBean;

    //布局加载器
    private LayoutInflater mInflater;

    //详情条数
    private int mImageCount;

    //线上下载按钮
    private LinearLayout mDownloadLayout;

    //保险公司名称
    private String cName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_insurance_detail);
        // Kept so showPhoneDialog and showAssetDialog can inflate their dialog bodies.
        mInflater = inflater;
        // Must run after setContentView, because initViews looks up views in that layout.
        initViews();
        enableSystemBarTint();
    }

    public void initViews() {
        // 初始化条目View
        mViewPager = (ViewPager) findViewById(R.id.insurance_detail_container);
        mGroup = (RadioGroup) findViewById(R.id.insurance_bottom_rg);

        mDownloadLayout = (LinearLayout) findViewById(R.id.ll_download);

        //设置点击事件
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.ll_onkeyreport).setOnClickListener(this);
        findViewById(R.id.ll_insurance_pay).setOnClickListener(this);
        findViewById(R.id.ll_net_query).setOnClickListener(this);
        findViewById(R.id.ll_delete).setOnClickListener(this);
        findViewById(R.id.ll_download).setOnClickListener(this);

        if(getIntent() == null){
            ToastUtils.show(context, "保单不存在");
            finish();
        }else{
            //获取保单ID
            String insuranceId = getIntent().getStringExtra("InsuranceId");
            // Matches the "id" column against the extra; a null result means no stored policy with
            // that id.
            JSONObject policyJson = new Policy().query(new String[]{"id"}, new Object[]{insuranceId});

            if(policyJson == null){
                ToastUtils.show(context, "保单不存在");
                finish();
                // Returning here skips building pages for a policy that does not exist.
                return;
            }
            mInsuranceBean = new InsuranceBean(policyJson);

            // With no PolicyUrl the download button is hidden, so downloadElecPolicy's own empty
            // check is a second guard.
            if(TextUtils.isEmpty(mInsuranceBean.PolicyUrl)){
                mDownloadLayout.setVisibility(View.GONE);
            }

            //获取公司
            cName = mInsuranceBean.Company;
            //获取详情长度
            if(mInsuranceBean.imagesUrl != null){
                // Stays 0 when imagesUrl is null, which leaves just the detail page.
                mImageCount = mInsuranceBean.imagesUrl.length();
            }
        }

        //初始化fragment
        List<Fragment> lists = new ArrayList<>();
        // One slot per page: the detail page plus one per image. For example, 3 images give 4
        // pages and 4 indicator dots.
        mRadioButtons = new RadioButton[mImageCount + 1];
        RadioButton radioButton;
        for (int i = 0; i < mImageCount + 1; i++) {
            if (i == 0) {
                lists.add(new ElectriDetailFragment());
            } else {
                lists.add(new OneCloudFragment());
            }

            // Dots are created only when there is at least one image. With none, the array holds a
            // single null entry, which onPageSelected skips.
            if(mImageCount > 0){
                radioButton = new RadioButton(context); // 创建RadioButton的实例
                radioButton.setButtonDrawable(R.drawable.insurance_detail_selector);
                // The view id equals the page index it stands for.
                radioButton.setId(i); // 设置Button的ID
                // Not clickable, so the dots only reflect swipes and cannot change the page.
                radioButton.setClickable(false);
                mGroup.addView(radioButton);
                radioButton.setPadding(10, 0, 10, 0);

                if (i == 0) {
                    radioButton.setChecked(true);
                }
                mRadioButtons[i] = radioButton;
            }
        }

        mViewPager.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager(), lists));

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The null check covers the no-image case, where no dot was ever created.
                if (mRadioButtons[position] != null) {
                    mRadioButtons[position].setChecked(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back :
                finish();
                break;
            case R.id.ll_download: {     //下载电子保单
                ClickStatisticsUtils.click(this, "G19");
                downloadElecPolicy();
                break;
            }

            case R.id.ll_delete:
                ClickStatisticsUtils.click(this, "G15");
                showAssetDialog();
                break;
            case R.id.ll_onkeyreport: {   //一键报案
                ClickStatisticsUtils.click(this, "G16");
                // The number shown and dialled is DataManager.getBase for this company with key 1.
                showPhoneDialog(DataManager.getBase(cName, 1));
                break;
            }

            case R.id.ll_insurance_pay: {  // 理赔流程
                ClickStatisticsUtils.click(this, "G17");
                // Uses key 4 for this company and falls back to key 2 when that is empty; the
                // result opens in a web page titled for claims.
                String url = DataManager.getBase(cName, 4);
                if(TextUtils.isEmpty(url)){
                    url = DataManager.getBase(cName, 2);
                }
                CoreSwitchBean switchBean = DataManager.createWebCoreSwitchBean("InsuranceWebHomePage", url, "保险理赔");
                startActivity(switchBean);
                break;
            }

            case R.id.ll_net_query: {    // 网点查询
                ClickStatisticsUtils.click(this, "G18");
                Intent intent = new Intent(context, InsuranceNetworkQueryActivity.class);
                // The network query screen receives key 3 for this company as "placeName".
                intent.putExtra("placeName",DataManager.getBase(cName, 3));
                startActivity(intent);
                break;
            }
        }
    }

    /**
     * 下载电子保单
     */
    private void downloadElecPolicy() {
        String url = mInsuranceBean.PolicyUrl;
        // An empty PolicyUrl makes the button do nothing.
        if(!TextUtils.isEmpty(url)){
            Intent intent = new Intent(context, PreviewPolicyActivity.class);
            intent.putExtra("policyUrl",url);
            // The preview screen also gets the company id, "bxgsid", together with the URL.
            intent.putExtra("bxgsid",mInsuranceBean.BXGSid);
            startActivity(intent);
        }
    }

    // 展示拨打电话的view
    private void showPhoneDialog(final String number) {
        View view = mInflater.inflate(R.layout.vertical_muti_text, null);
        TextView tv1 = (TextView) view.findViewById(R.id.tv1);
        TextView tv2 = (TextView) view.findViewById(R.id.tv2);
        tv1.setText(number);
        tv2.setVisibility(View.GONE);

        // On confirm, the dialog is closed and ACTION_CALL dials the number directly, which
        // Android allows only with the CALL_PHONE permission.
        PhoneDialogUtils.showDialog(context, view, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DialogUtils.dismissDialog();
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + number));
                startActivity(intent);
            }
        }, true);
    }

    /**
     * 删除保单弹出对话框
     */
    private void showAssetDialog(){
        View view = mInflater.inflate(R.layout.vertical_muti_text, null);
        TextView tv1 = (TextView) view.findViewById(R.id.tv1);
        TextView tv2 = (TextView) view.findViewById(R.id.tv2);
        tv2.setVisibility(View.GONE);

        tv1.setText("确定要删除吗？");
        // Confirming runs deleteInsurance; cancelling leaves the policy untouched.
        DialogUtils.showDialog(context, "提示", view, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DialogUtils.dismissDialog();
                deleteInsurance();
            }
        }, true);
    }

    /**
     * 删除保单，删除完成后，删除数据库记录
     */
    private void deleteInsurance(){
        //获取当前点击的数据
        String mInsuranceId = getIntent().getStringExtra("InsuranceId");
        // Re-reads the row by the same extra. The bean is final so that the success callback can
        // remove exactly this record.
        final InsuranceBean info = new InsuranceBean(new Policy().query(new String[]{"id"}, new Object[]{mInsuranceId}));

        Map<String, Object> hmap = new HashMap<String, Object>();
        hmap.put("Uid", UserDataManager.getUserID(context));
        hmap.put("cKey", "5ZC05Yas");
        hmap.put("sKey", UserDataManager.getSKey(context));
        hmap.put("BIDCard", info.BIDCard);
        hmap.put("BPid", info.BPid);
        // A policy with an empty local id is sent with TableId "0".
        if(TextUtils.isEmpty(info.id)){
            hmap.put("TableId", "0");
        }else{
            hmap.put("TableId", info.id);
        }
        hmap.put("Version", UserDataManager.getUserDataVersion(context).getP_version());
        JsonObjectRequest<BaseBean> deleteInsuranceRequest = RequestManager.getJsonRequest("/index.php/Policy/deletePolicyInfo",
                BaseBean.class, hmap, new RequestListener<BaseBean>() {
                    @Override
                    public void onResponse(BaseBean arg0) {
                        super.onResponse(arg0);
                        //删除数据回调
                        if (SystemUtils.dealResponse(context, "/index.php/Policy/deletePolicyInfo", arg0, 4)) {
                            // 删除成功
                            ToastUtils.show(context, "删除成功");
                            // 删除数据库的表数据
                            new Policy().remove(info);
                            // RESULT_OK lets OverTimePolicyFragment reload its list without the
                            // deleted policy.
                            setResult(RESULT_OK);
                            finish();
                        }

                    }

                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        // Errors are handled only by the base listener, so the screen stays open
                        // and nothing local is removed.
                        super.onErrorResponse(arg0);
                    }
                });
        // Queues the request and shows the "正在删除..." progress text while it runs.
        RequestManager.addRequest(context, deleteInsuranceRequest, "", "正在删除...");
    }

    /**
     * 内部类，Fragment的ViewPage的适配器
     */
    public class MyViewPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments;

        public MyViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int i) {
            Fragment fragment = fragments.get(i);
            // Page i shows imagesUrl entry i-1; for example, page 2 shows entry 1. Arguments are
            // set only while the fragment is not yet added, because a fragment that is already
            // added cannot have them changed.
            if (!fragment.isAdded() && i >= 1) {
                Bundle bundle = new Bundle();
                try {
                    bundle.putString("imageUrl",mInsuranceBean.imagesUrl.get(i-1).toString());
                } catch (Exception e) {
                    // On a failed read, an empty bundle is still set, and OneCloudFragment then
                    // loads nothing.
                    e.printStackTrace();
                }
                fragment.setArguments(bundle);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // The page count is fixed by the list built in initViews.
            return fragments.size();
        }
    }
}
