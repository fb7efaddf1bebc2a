/*
 * Account-and-password login page that runs as a child inside a parent fragment and hands the
 * login work to a DDLoginPresenter built with this fragment as its DDLoginView. The presenter gets
 * the typed user name, password and image code and the arguments through the view getters, and it
 * can answer through showCodeLayout, toast, showLoading and onSuccessResult. The user name field
 * starts with the saved "user_name" preference. A link swaps the parent's child to
 * FastLoginFragment.
 */
package com.priralio.system.login;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priralio.system.R;
import com.priralio.system.base.BaseFragment;
import com.priralio.system.corepage.core.CoreAnim;
import com.priralio.system.corepage.core.CoreSwitchBean;
import com.priralio.system.login.presenter.DDLoginPresenter;
import com.priralio.system.login.view.DDLoginView;
import com.priralio.system.model.DataManager;
import com.priralio.system.utils.ClickStatisticsUtils;
import com.priralio.system.utils.SharePreferenceUtils;
import com.priralio.system.utils.ToastUtils;
import com.priralio.system.utils.Utils;
import com.priralio.system.view.utils.ClearableEditText;
import com.priralio.system.view.utils.ProgressDialogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class DaiDaiFragment extends BaseFragment implements DDLoginView {
    public TextView tvPhoneLogin;
    private ClearableEditText mUserNameET;

    private ClearableEditText mPassWordET;

    private LinearLayout errorLayout;

    private TextView mLoginBtn;

    private ImageView errorPic;

    private EditText etErrorNum;

    private TextView mFindPwd;

    private DDLoginPresenter mPresenter;

    /**
     * Base address of the image code. Both loaders append "?username=" plus the name field as it
     * reads at that moment, so the image is tied to whatever name is typed when it is requested.
     */
    private final static String IMGURL = "http://www.login-service.example/util/image";

    @Override
    public View setContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.daidai_login_fragment, null);
    }

    @Override
    public void onInitViews() {
        // The presenter is built before any view is bound, so it already exists once
        // onInitListener attaches the click handlers that call it.
        mPresenter = new DDLoginPresenter(mActivity, this);
        tvPhoneLogin = (TextView) mView.findViewById(R.id.phone_fast_login);
        mUserNameET = (ClearableEditText) findViewById(R.id.et_username);
        mPassWordET = (ClearableEditText) findViewById(R.id.et_userpassword);
        // When nothing is saved (null or empty), the field keeps its layout default instead of
        // being set to an empty string.
        String phone = SharePreferenceUtils.readString(getActivity(), "user_name");
        if (!TextUtils.isEmpty(phone)) {
            mUserNameET.setText(phone);
        }
        errorLayout = (LinearLayout) findViewById(R.id.error_layout);
        mLoginBtn = (TextView) findViewById(R.id.login);
        errorPic = (ImageView) findViewById(R.id.error_code);
        etErrorNum = (EditText) findViewById(R.id.error_code_et);
        mFindPwd = (TextView) findViewById(R.id.find_pwd);
    }

    @Override
    public void onInitListener() {
        tvPhoneLogin.setOnClickListener(this);
        mLoginBtn.setOnClickListener(this);
        errorPic.setOnClickListener(this);
        mFindPwd.setOnClickListener(this);
    }

    @Override
    public void onInitData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.phone_fast_login:
                ClickStatisticsUtils.click(getActivity(), "A02");
                switchFastLogin();
                break;
            case R.id.error_code:
                // Tapping the image code reloads it for the current user name, in the same way
                // showCodeLayout loads it.
                ImageLoader imagerLoader = ImageLoader.getInstance();
                String path = (new StringBuilder()).append(IMGURL).append("?username=").append(getPhoneNum()).toString();
                imagerLoader.displayImage(path, errorPic);
                break;
            case R.id.login:
                // Repeated taps that isFastDoubleClick reports as too fast are dropped, so one
                // quick double tap does not start two logins.
                if (!Utils.isFastDoubleClick()) {
                    ClickStatisticsUtils.click(getActivity(), "A11");
                    mPresenter.login();
                }
                break;
            case R.id.find_pwd:
                ClickStatisticsUtils.click(getActivity(), "A03");
                CoreSwitchBean switchBean = DataManager.createWebCoreSwitchBean("GetBackPasswordPage", "http://help.login-service.example/help/index", "忘记密码");
                // The web page is opened with this flag set to false in its bundle.
                switchBean.getBundle().putBoolean("intent_isbackonce", false);
                getSwitcher().startActivity(switchBean);
                break;
            default:
                break;
        }
    }

    /**
     * Uses a slide animation. If mParent is null, meaning the fragment is not hosted as a child,
     * the call does nothing.
     */
    public void switchFastLogin() {
        CoreSwitchBean bean = new CoreSwitchBean("FastLoginPage", FastLoginFragment.class);
        bean.setAnim(CoreAnim.slide);
        if (mParent != null) {
            mParent.switchChild(bean);
        }
    }

    @Override
    public String getPhoneNum() {
        return mUserNameET.getText().toString();
    }

    @Override
    public String getPassword() {
        return mPassWordET.getText().toString();
    }

    @Override
    public String getPicCode() {
        return etErrorNum.getText().toString();
    }

    /**
     * The visibility of errorLayout is the only record of whether an image code is required. Only
     * showCodeLayout changes it in this class, so once it is shown this returns true for every
     * later attempt.
     */
    @Override
    public boolean isNeedCode() {
        return errorLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public Bundle getUnLoginBundle() {
        return getArguments();
    }

    /**
     * Shows the image code row and loads a fresh image keyed by the current user name, so the next
     * login sends the code through getPicCode.
     */
    @Override
    public void showCodeLayout() {
        errorLayout.setVisibility(View.VISIBLE);
        ImageLoader imagerLoader = ImageLoader.getInstance();
        String path = (new StringBuilder()).append(IMGURL).append("?username=").append(getPhoneNum()).toString();
        imagerLoader.displayImage(path, errorPic);
    }

    /**
     * Returns early if the fragment is no longer attached. Otherwise it reports RESULT_OK and
     * closes the hosting activity.
     */
    @Override
    public void onSuccessResult() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    @Override
    public void toast(String content) {
        ToastUtils.show(mActivity, content);
    }

    @Override
    public void showLoading(String content) {
        ProgressDialogUtil.show(mActivity, content);
    }

    @Override
    public void back() {

    }
}
