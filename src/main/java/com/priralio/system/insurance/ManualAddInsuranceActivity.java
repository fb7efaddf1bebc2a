/*
 * Collects a policy entered by hand and hands its submission to ManualAddPresenter. The activity
 * serves as the presenter's view: the presenter reads each field through the getters and calls
 * back toast, showLoading, back or gotoInurance. The submit button follows the checkbox, the
 * company field is filled from a picker activity, and gotoInurance leaves for the main screen.
 */
package com.priralio.system.insurance;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.priralio.system.R;
import com.priralio.system.base.BaseActivity;
import com.priralio.system.insurance.presenter.ManualAddPresenter;
import com.priralio.system.insurance.view.ManualAddView;
import com.priralio.system.main.MainActivity;
import com.priralio.system.tools.CompanyListActivity;
import com.priralio.system.utils.ToastUtils;
import com.priralio.system.view.utils.ClearableEditText;
import com.priralio.system.view.utils.ProgressDialogUtil;

public class ManualAddInsuranceActivity extends BaseActivity implements ManualAddView {

    private ClearableEditText mCompanyET,//保险公司
            mProduceET,//保险名称
            mInsuredIDET,//保险唯一编号
            mInsuredAmountET,//总保额
            mInsuredNameET,//被保人
            mInsuredIDCardET;//被保人身份证
    private CheckBox mCB;
    private ManualAddPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manualadd);
        // initView must run first, because initData attaches a listener to the company field that
        // initView looks up.
        initView();
        initData();
    }

    private void initView() {
        setLeft(true, true, "手动添加");
        mCompanyET = (ClearableEditText) findViewById(R.id.et_company);
        mProduceET = (ClearableEditText) findViewById(R.id.et_produce);
        mInsuredIDET = (ClearableEditText) findViewById(R.id.et_iid);
        mInsuredAmountET = (ClearableEditText) findViewById(R.id.et_amount);
        mInsuredNameET = (ClearableEditText) findViewById(R.id.et_name);
        mInsuredIDCardET = (ClearableEditText) findViewById(R.id.et_idcard);
        mCB = (CheckBox) findViewById(R.id.cb_save);
        findViewById(R.id.manual_confirm).setOnClickListener(this);
        // The submit button changes only when the box is toggled. Before that, its state is
        // whatever the layout sets.
        mCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                toggleSubmitBtn(isChecked);
            }
        });
    }

    /**
     * Enabled buttons get the blue background and disabled ones the gray, so the look matches
     * whether clicks are accepted.
     */
    private void toggleSubmitBtn(boolean enable) {
        findViewById(R.id.manual_confirm).setEnabled(enable);
        if (enable)
            findViewById(R.id.manual_confirm).setBackgroundResource(R.drawable.button_bule);
        else
            findViewById(R.id.manual_confirm).setBackgroundResource(R.drawable.button_gray);
    }

    private void initData() {
        // The presenter receives this activity both as its context and as its view.
        mPresenter = new ManualAddPresenter(this, this);
        mCompanyET.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_company:
                Intent intent = new Intent(context, CompanyListActivity.class);
                intent.putExtra("title", "选择保险公司");
                // Request code 1 identifies this picker. The type value is passed through
                // unchanged.
                intent.putExtra("type", 65539);
                startActivityForResult(intent, 1);
                break;
            case R.id.manual_confirm:
                // Validation and saving happen in the presenter, which reads the fields back
                // through the getters below.
                mPresenter.addInsurance();
                break;
            default:
                break;
        }
    }

    @Override
    public String getCompanyName() {
        // Each getter reads the field's text at the moment of the call, so the presenter sees the
        // latest input.
        return mCompanyET.getText().toString();
    }

    @Override
    public String getProduceName() {
        return mProduceET.getText().toString();
    }

    @Override
    public String getInsuranceID() {
        return mInsuredIDET.getText().toString();
    }

    @Override
    public String getInsuredAmount() {
        return mInsuredAmountET.getText().toString();
    }

    @Override
    public String getInsuredName() {
        return mInsuredNameET.getText().toString();
    }

    @Override
    public String getInsuredIDCard() {
        return mInsuredIDCardET.getText().toString();
    }

    @Override
    public int isSaveInsured() {
        // Reports the checkbox state as 1 when checked and 0 otherwise.
        return mCB.isChecked() ? 1 : 0;
    }

    @Override
    public void gotoInurance(String bInsuranceName) {
        // Opens MainActivity with FamilyProtectionFragment as the page to show, passing the
        // argument under "selectedIdcard". It then finishes, so going back does not return to the
        // form.
        Bundle mBundle = new Bundle(1);
        mBundle.putString("bundle_params_framgment_name", FamilyProtectionFragment.class.getName());
        mBundle.putString("selectedIdcard", bInsuranceName);
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtras(mBundle);
        startActivity(intent);
        finish();
    }

    @Override
    public void toast(String content) {
        ToastUtils.show(this, content);
    }

    @Override
    public void showLoading(String content) {
        ProgressDialogUtil.show(this, content);
    }

    @Override
    public void back() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, so any successful result with a non-empty company name
        // fills the field. An empty name leaves the earlier text in place.
        if (resultCode == RESULT_OK) {
            String company = data.getStringExtra("companyName");
            if (!TextUtils.isEmpty(company))
                mCompanyET.setText(company);
        }
    }
}
