/*
 * Shows one housing provident fund account, passed in the intent as a FundBean, as swipeable pages
 * in a ViewPager kept in step with a RadioGroup, and lets the user delete that account. onInitData
 * reads the bean and decides from its two balances whether the repayment and supplementary pages
 * exist. It then configures the adapter and hides any radio button that has no page behind it. The
 * two listeners translate button ids to page indexes and back, allowing for the case where only
 * two pages exist and the right button stands for page 1. Deleting asks for confirmation, posts a
 * request to the server, then removes the local record and finishes with RESULT_OK.
 */
package com.priralio.system.fundation;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.priralio.system.R;
import com.priralio.system.base.BaseActivity;
import com.priralio.system.base.BaseBean;
import com.priralio.system.base.BaseFragment;
import com.priralio.system.base.Initialization;
import com.priralio.system.bean.FundBean;
import com.priralio.system.data.Fund;
import com.priralio.system.utils.FragmentFactory;
import com.priralio.system.utils.SystemUtils;
import com.priralio.system.utils.Utils;
import com.priralio.system.view.utils.DialogUtils;
import com.priralio.system.volley.tool.JsonObjectRequest;
import com.priralio.system.volley.tool.RequestListener;
import com.priralio.system.volley.tool.RequestManager;

import java.util.Map;

/**
 * 公积金的详情
 */
public class FundationDetailActivity extends BaseActivity implements Initialization {

    /**
     * Intent extra key for the FundBean. The same key is reused for the Bundle handed to the page
     * fragments.
     */
    public static final String FLAG_FUND_INFO = "fundInfo";

    private TextView mTitleTv;
    private ImageView mRightImg;
    private ViewPager mViewPager;
    private RadioGroup mRadioGroup;
    private FundationDetailAdapter mAdapter;
    /**
     * Set by isDisable; true means that page is left out of the pager.
     */
    private boolean mRepayDisable;
    private boolean mSupplementDisable;

    private FundBean mFundBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fundation_detail_activity);
        enableSystemBarTint();
    }

    @Override
    public void onInitViews() {
        findViewById(R.id.header_layout).setVisibility(View.VISIBLE);
        mTitleTv = (TextView) findViewById(R.id.header_title_tv);
        mRightImg = (ImageView) findViewById(R.id.header_right_iv);
        mViewPager = (ViewPager) findViewById(R.id.fundation_detail_vp);
        mRadioGroup = (RadioGroup) findViewById(R.id.fundation_detail_rg);
    }

    @Override
    public void onInitListener() {
        mRightImg.setOnClickListener(this);
        findViewById(R.id.header_back_ib).setOnClickListener(this);
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.fundation_detail_left_rb:
                        mViewPager.setCurrentItem(0);
                        break;
                    case R.id.fundation_detail_center_rb:
                        mViewPager.setCurrentItem(1);
                        break;
                    case R.id.fundation_detail_right_rb:
                        // With only two pages the centre button is hidden, so the right button
                        // stands for page 1.
                        if (mAdapter.getCount() == 3) {
                            mViewPager.setCurrentItem(2);
                        } else {
                            mViewPager.setCurrentItem(1);
                        }
                        break;
                }
            }
        });
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Reverse of the button mapping. For example, when the adapter has 2 pages, page 1
                // checks the right button.
                int id = R.id.fundation_detail_left_rb;
                switch (position){
                    case 0:
                        id = R.id.fundation_detail_left_rb;
                        break;
                    case 1:
                        if (mAdapter.getCount() == 3) {
                            id = R.id.fundation_detail_center_rb;
                        } else {
                            id = R.id.fundation_detail_right_rb;
                        }
                        break;
                    case 2:
                        id = R.id.fundation_detail_right_rb;
                        break;
                }
                // Checking only when the ids differ avoids firing the checked-change listener
                // again, which would set the page a second time.
                if (mRadioGroup.getCheckedRadioButtonId() != id) {
                    mRadioGroup.check(id);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onInitData() {
        mRightImg.setVisibility(View.VISIBLE);
        mRightImg.setImageResource(R.drawable.icon_new_delete);
        mFundBean = (FundBean) getIntent().getParcelableExtra(FLAG_FUND_INFO);
        if (mFundBean == null) {
            // Nothing can be shown without the bean, so the screen closes.
            finish();
        } else {
            if (Utils.String2Int(mFundBean.noDetail) == 1) {
                //不支持查询
                findViewById(R.id.has_data_layout).setVisibility(View.GONE);
                findViewById(R.id.empty_data_layout).setVisibility(View.VISIBLE);
            }
            String name = mFundBean.Name;
            mTitleTv.setText(String.format("%s的公积金", name));
            // When noDetail parses to 1, the empty-state layout replaces the data layout and no
            // adapter is created. mAdapter then stays null, which onDestroy checks for.
            if (Utils.String2Int(mFundBean.noDetail) == 1) {
                //不支持查询
                findViewById(R.id.has_data_layout).setVisibility(View.GONE);
                findViewById(R.id.empty_data_layout).setVisibility(View.VISIBLE);

            } else {
                mAdapter = new FundationDetailAdapter(this, getSupportFragmentManager());
                // A limit of 2 keeps up to three pages alive, so switching between them does not
                // recreate fragments.
                mViewPager.setOffscreenPageLimit(2);
                mViewPager.setAdapter(mAdapter);
                Bundle data = new Bundle(1);
                data.putParcelable(FLAG_FUND_INFO, mFundBean);
                // A balance of "" or "0" disables the page; a balance such as "12.5" keeps it.
                mRepayDisable = isDisable(mFundBean.balance);
                mSupplementDisable = isDisable(mFundBean.supplementBalance);
                // The adapter is already attached with zero pages at this point. setArguments
                // computes the real count and notifies the pager to refresh.
                mAdapter.setArguments(data, mRepayDisable, mSupplementDisable);
                hideRadioButton(mRepayDisable, mSupplementDisable);
            }
        }
    }

    /**
     * If both pages are disabled, the whole group is hidden and only the monthly page remains. If
     * just one is disabled, the centre button is hidden and the right button is relabelled to name
     * the remaining page: supplementary fund when repayment is missing, repayment details when the
     * supplement is missing.
     */
    private void hideRadioButton(boolean repayDisable, boolean supplementDisable) {
        String rightText = null;
        if (repayDisable && supplementDisable) {
            findViewById(R.id.fundation_detail_rg).setVisibility(View.GONE);
        } else if (repayDisable) {
            rightText = "补充公积金";
            findViewById(R.id.fundation_detail_center_rb).setVisibility(View.GONE);
        } else if (supplementDisable) {
            rightText = "还款明细";
            findViewById(R.id.fundation_detail_center_rb).setVisibility(View.GONE);
        }
        if (rightText != null) {
            RadioButton rightButton = (RadioButton) findViewById(R.id.fundation_detail_right_rb);
            rightButton.setText(rightText);
        }
    }

    /**
     * A balance counts as unusable when it is empty or parses to a value of zero or less.
     */
    private boolean isDisable(String balance) {
        return TextUtils.isEmpty(balance)||Utils.string2Float(balance)<=0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        /**
         * 页面销毁需要删除缓存中的fragment
         */
        for (int i = 0;i<3&&mAdapter!=null;i++){
            BaseFragment baseFragment =(BaseFragment) mAdapter.getItem(i);
            if (baseFragment!=null){
                FragmentFactory.getFactory().removeFragment(baseFragment.getClass());
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.header_back_ib:
                finish();
                break;
            case R.id.header_right_iv:
                showDialog();
                break;
        }
    }

    private void showDialog() {
        // Reuses a two-line text layout for the confirmation, hiding the second line.
        View contentView = inflater.inflate(R.layout.vertical_muti_text,null);
        TextView tv1 = (TextView) contentView.findViewById(R.id.tv1);
        TextView tv2 = (TextView) contentView.findViewById(R.id.tv2);
        tv2.setVisibility(View.GONE);
        tv1.setText("确定要删除该公积金吗？");
        DialogUtils.showDialog(context, "提示", contentView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.dismissDialog();
                // The dialog is dismissed before the request starts, so the delete runs without
                // the user seeing it.
                delete();
            }
        }, true);

    }

    private void delete() {
        // Common request parameters plus the fund's Gid, which identifies which account to delete.
        Map<String, Object> hmap = RequestManager.generalizeBaseParams(context);
        hmap.put("Gid", mFundBean.Gid);
        JsonObjectRequest<BaseBean> deleteMedicalRequest = RequestManager.getJsonRequest("/fund/delete", BaseBean.class, hmap, new RequestListener<BaseBean>() {
            @Override
            public void onResponse(BaseBean response) {
                super.onResponse(response);
                // Only when dealResponse accepts the reply is the local Fund record removed and
                // the screen closed with RESULT_OK.
                if (SystemUtils.dealResponse(context, "/fund/delete", response, 3)) {
                    new Fund().remove(mFundBean.Gid);
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error only the base handling runs, and the screen stays open.
                super.onErrorResponse(error);
            }
        });
        RequestManager.addRequest(context, deleteMedicalRequest, "");
    }
}
