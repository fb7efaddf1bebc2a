/*
 * Screen that hosts the login flow. onCreate shows LoginFragment in the page container, passing
 * along the "bundle" extra from the launching intent. It also wires three third-party login
 * buttons to LoginMainPresenter.doOauthVerify, each with its SHARE_MEDIA platform. Results from
 * other activities close the progress dialog and go to the presenter. The presenter can hide
 * buttons, finish the screen or finish it with RESULT_OK through resultBack.
 */
package com.priralio.system.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.priralio.system.R;
import com.priralio.system.base.BaseActivity;
import com.priralio.system.corepage.core.CoreSwitchBean;
import com.priralio.system.login.presenter.LoginMainPresenter;
import com.priralio.system.login.view.LoginMainView;
import com.priralio.system.utils.ClickStatisticsUtils;
import com.priralio.system.utils.ToastUtils;
import com.priralio.system.view.utils.DialogUtils;
import com.priralio.system.view.utils.ProgressDialogUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class LoginActivity extends BaseActivity implements LoginMainView {

    private LoginMainPresenter mPresenter;

    /**
     * This is null when the launching intent has no "bundle" extra, and it is handed to
     * LoginFragment unchanged.
     */
    private Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_login_activity);
        initView();
        initData();
    }

    /**
     * The click listeners are attached before the presenter exists. That is harmless because
     * clicks are not delivered until onCreate has returned.
     */
    private void initView() {
        enableSystemBarTint();
        findViewById(R.id.third_login_qq).setOnClickListener(this);
        findViewById(R.id.third_login_wb).setOnClickListener(this);
        findViewById(R.id.third_login_wx).setOnClickListener(this);
        mPresenter = new LoginMainPresenter(this, this);
    }

    /**
     * Adding LoginFragment to the back stack makes it the first entry of this activity's page
     * stack.
     */
    private void initData() {
        bundle = getIntent().getBundleExtra("bundle");
        CoreSwitchBean switchBean = new CoreSwitchBean("LoginPage", LoginFragment.class);
        switchBean.setBundle(bundle);
        switchBean.setAddToBackStack(true);
        switchPage(switchBean);
    }

    /**
     * Each return to the foreground, for example back from an OAuth screen, dismisses any dialog
     * left open by DialogUtils.
     */
    @Override
    protected void onResume() {
        super.onResume();
        DialogUtils.dismissDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.third_login_wx:
                ClickStatisticsUtils.click(this, "A04");
                mPresenter.doOauthVerify(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.third_login_wb:
                ClickStatisticsUtils.click(this, "A05");
                mPresenter.doOauthVerify(SHARE_MEDIA.SINA);
                break;
            case R.id.third_login_qq:
                ClickStatisticsUtils.click(this, "A06");
                mPresenter.doOauthVerify(SHARE_MEDIA.QQ);
                break;
            default:
                break;
        }
    }

    /**
     * Closes the progress dialog first. Every result is then forwarded to the presenter whatever
     * its requestCode, and the presenter decides what to handle.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        dismissDialog();
        mPresenter.onShareResult(requestCode, resultCode, data);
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
    public void hideWB() {
        findViewById(R.id.third_login_wb).setVisibility(View.GONE);
    }

    @Override
    public void hideQQ() {
        findViewById(R.id.third_login_qq).setVisibility(View.GONE);
    }

    @Override
    public void hideWX() {
        findViewById(R.id.third_login_wx).setVisibility(View.GONE);
    }

    @Override
    public void hideContainer() {
        findViewById(R.id.login_bottom_layout).setVisibility(View.GONE);
    }

    @Override
    public void dismissDialog() {
        ProgressDialogUtil.close();
    }

    /**
     * A null bundle still yields an empty result intent, so the caller always receives RESULT_OK
     * with non-null data.
     */
    @Override
    public void resultBack(Bundle bundle) {
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
