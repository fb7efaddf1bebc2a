/*
 * Hosts a bottom tab bar that switches among the medical, insurance, fund and policy-manager
 * fragments through BaseFragmentFactory. mCurrentIndex records the chosen tab (0 medical, 1
 * insurance, 2 fund, 3 manager) and feeds the click statistics, the H5Activity page name and the
 * message routing. onInitData reads both mFactory, created in onCreate, and mBottomRg, found in
 * onInitViews, so it depends on those two having run first. The starting intent, and any later one
 * through onNewIntent, may name a fragment to refresh or show; dealFromMessage handles that after
 * the tab is chosen. On destroy, the four fragment classes are removed from the shared
 * FragmentFactory, and an exit tag is recorded for the current tab.
 */
package com.priralio.system.mif;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.priralio.system.R;
import com.priralio.system.base.BaseActivity;
import com.priralio.system.base.BaseFragment;
import com.priralio.system.base.BaseFragmentFactory;
import com.priralio.system.base.Initialization;
import com.priralio.system.fundation.FundationFragment;
import com.priralio.system.insurance.InsuranceFragment;
import com.priralio.system.medical.MedicalFragment;
import com.priralio.system.user.CloudPolicyFragment;
import com.priralio.system.utils.ClickStatisticsUtils;
import com.priralio.system.utils.FragmentFactory;

public class MedicalInsuranceFundationActivity extends BaseActivity implements Initialization{

    //医保
    public static final int FLAG_SELECTE_MEDICAL = 1;
    //四险一金
    public static final int FLAG_SELECTE_INSURANCE = 2;
    //公积金
    public static final int FLAG_SELECTE_FUNDATION = 3;
    //保险管家
    public static final int FLAG_SELECTE_MANAGER = 4;


    //被选中项
    public static final String FLAG_SELECTE_TYPE = "select_type";

    private RadioGroup mBottomRg;
    /**
     * The index follows the radio button cases below, not the FLAG_SELECTE_* values; for example,
     * FLAG_SELECTE_MEDICAL (1) maps to index 0.
     */
    private int mCurrentIndex = 0;
    /**
     * The first checked-change event only clears this flag and records no statistics; every later
     * change records them.
     */
    private boolean isFirstIn = true;

    private BaseFragmentFactory mFactory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medical_insurance_fundation);
        enableSystemBarTint();
        //检查用户是否登录
        checkIsLogin();
        // Fragments are placed in R.id.mif_container, and every tab switch and message
        // notification below goes through this factory.
        mFactory = new BaseFragmentFactory(getSupportFragmentManager(), R.id.mif_container);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A later intent is routed with false, so the other activities stay open.
        dealFromMessage(intent, false);
    }

    @Override
    public void onInitViews() {
        mBottomRg = (RadioGroup) findViewById(R.id.medical_insurance_fundation_bottom_rg);
    }

    private void clearTopFromThis() {
        // The loop runs from the end of the application's activity list down to 0 and finishes
        // every entry except this activity.
        for(int i = application.getActivityList().size() - 1; i >= 0; i--) {
            Activity activity = (Activity) application.getActivityList().get(i);
            if(activity != this) {
                activity.finish();
            }
        }
    }

    /**
     * @param isClearTopFromThis 是否关闭除自己以外的Activity
     */
    private void dealFromMessage(Intent intent, boolean isClearTopFromThis){
        if(intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            // Only extras that name a start activity are handled, and the fragment is matched by a
            // substring of that name.
            String canonicalNameString = bundle.getString("bundle_params_start_activityName");
            if(!TextUtils.isEmpty(canonicalNameString)) {
                if(isClearTopFromThis)
                    clearTopFromThis();
                String opid = bundle.getString("bundle_params_opid");
                Bundle bundle1 = null;
                // A non-empty opid is passed to the fragment as "RefreshId"; otherwise the
                // notification carries null.
                if(!TextUtils.isEmpty(opid)) {
                    bundle1 = new Bundle();
                    bundle1.putString("RefreshId", opid);
                }
                if(canonicalNameString.contains("MedicalFragment")) {
                    // The fragment is switched to when its tab is not current or the notification
                    // returns false; with mCurrentIndex 0 and notify true, the current medical
                    // page only gets the Bundle.
                    boolean notify = mFactory.notifyDataChangedItem(MedicalFragment.class, bundle1);
                    if(mCurrentIndex != 0 || !notify)
                        mFactory.switchFragment(MedicalFragment.class, null);
                }else if(canonicalNameString.contains("FundationFragment")) {
                    boolean notify = mFactory.notifyDataChangedItem(FundationFragment.class, bundle1);
                    if(mCurrentIndex != 2 || !notify)
                        mFactory.switchFragment(FundationFragment.class, null);
                }else if(canonicalNameString.contains("InsuranceFragment")) {
                    // The insurance fragment gets no notification; it is only switched to when it
                    // is not the current tab.
                    if(mCurrentIndex != 1)
                        mFactory.switchFragment(InsuranceFragment.class, null);
                }
            }
        }
    }

    @Override
    public void onInitListener() {
        mBottomRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // An unmatched id falls through with index 0, MedicalFragment and an empty tag.
                int position = 0;
                Class clazz = MedicalFragment.class;
                String tag = "";
                switch (checkedId) {
                    case R.id.medical_insurance_fundation_m://医保
                        position = 0;
                        clazz = MedicalFragment.class;
                        // The tag depends on the tab being left, because mCurrentIndex still holds
                        // the old value here. Leaving tab 3, or choosing the manager tab, keeps
                        // the tag empty.
                        if (mCurrentIndex == 0)
                            tag = "F09";
                        if (mCurrentIndex == 1)
                            tag = "E12";
                        if (mCurrentIndex == 2)
                            tag = "E10";
                        break;
                    case R.id.medical_insurance_fundation_i://四险一金
                        position = 1;
                        clazz = InsuranceFragment.class;
                        if (mCurrentIndex == 0)
                            tag = "F10";
                        if (mCurrentIndex == 1)
                            tag = "E13";
                        if (mCurrentIndex == 2)
                            tag = "E11";
                        break;
                    case R.id.medical_insurance_fundation_f://住房公积金
                        position = 2;
                        clazz = FundationFragment.class;
                        if (mCurrentIndex == 0)
                            tag = "F10";
                        if (mCurrentIndex == 1)
                            tag = "E13";
                        if (mCurrentIndex == 2)
                            tag = "E11";
                        break;
                    case R.id.insurance_manager://保险管家
                        position = 3;
                        clazz = CloudPolicyFragment.class;
                        break;
                }
                // The new index is stored before statistics() runs and before the switch.
                mCurrentIndex = position;
                if (!isFirstIn) {
                    statistics();
                    ClickStatisticsUtils.click(MedicalInsuranceFundationActivity.this, tag);
                } else
                    isFirstIn = false;
                // The switch happens on every change, including the first event, which skips
                // statistics.
                mFactory.switchFragment(clazz, null);
            }
        });
    }

    @Override
    protected String H5Activity() {
        String h5Activity = "";
        // Index 3 and any other value give an empty page name.
        switch (mCurrentIndex){
            case 0:
                h5Activity = "HealthInsurancePage";
                break;
            case 1:
                h5Activity = "FamilyInsurancePage";
                break;
            case 2:
                h5Activity = "AccumulationFundPage";
                break;
        }
        return h5Activity;
    }

    @Override
    public void onInitData() {
        Intent intent = getIntent();
        //选中指定人
        if(intent.hasExtra("selectedIdcard")) {
            String selectedIdcard = intent.getStringExtra("selectedIdcard");
            Bundle bundle = new Bundle(1);
            bundle.putString("selectedIdcard", selectedIdcard);
            //让Fragment工厂预加载InsuranceFragment
            BaseFragment fragment = mFactory.findFragment(InsuranceFragment.class, true);
            fragment.setArguments(bundle);
        }
        // Without the extra, the insurance tab is chosen; checkedId is then reused to hold the
        // radio button id for that flag.
        int checkedId = intent.getIntExtra(FLAG_SELECTE_TYPE, MedicalInsuranceFundationActivity.FLAG_SELECTE_INSURANCE);
        switch (checkedId) {
            case FLAG_SELECTE_INSURANCE:
                mCurrentIndex = 1;
                checkedId = R.id.medical_insurance_fundation_i;
                break;
            case FLAG_SELECTE_FUNDATION:
                mCurrentIndex = 2;
                checkedId = R.id.medical_insurance_fundation_f;
                break;
            case FLAG_SELECTE_MEDICAL:
                mCurrentIndex = 0;
                checkedId = R.id.medical_insurance_fundation_m;
                break;
            case FLAG_SELECTE_MANAGER:
                mCurrentIndex = 3;
                checkedId = R.id.insurance_manager;
                break;
        }
        ((RadioButton)mBottomRg.findViewById(checkedId)).setChecked(true);
        // Routing runs after the tab has been chosen, so a message can switch to a different
        // fragment than the one the flag named.
        dealFromMessage(intent, false);
    }

    @Override
    public void onClick(View v) {

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The fragments are cleared from the shared FragmentFactory singleton, so a later screen
        // gets new instances.
        FragmentFactory.getFactory().removeFragment(MedicalFragment.class);
        FragmentFactory.getFactory().removeFragment(InsuranceFragment.class);
        FragmentFactory.getFactory().removeFragment(CloudPolicyFragment.class);
        FragmentFactory.getFactory().removeFragment(FundationFragment.class);
        // The exit tag is chosen by the last tab; index 3 records none.
        if (mCurrentIndex == 0)
            ClickStatisticsUtils.click(this, "F12");
        if (mCurrentIndex == 1)
            ClickStatisticsUtils.click(this, "G26");
        if (mCurrentIndex == 2)
            ClickStatisticsUtils.click(this, "E13");
    }
}
