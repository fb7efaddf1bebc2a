/*
 * SMS-code login page, a sibling of DaiDaiFragment under the same parent. Tapping the get-code
 * button disables it and asks FastLoginPresenter to send a code with no image code. The presenter
 * drives the page through the SmsCodeView hooks: startCountDown begins a 60-second resend
 * countdown, and showVerifyCodeDialog asks for an image code and then resends with it. The
 * countdown runs on a Handler that reposts the VERRIFY message every second and re-enables the
 * button at zero. initHandler must run (from onInitViews) before startCountDown, and onDestroy
 * clears any pending tick.
 */
package com.priralio.system.login;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.priralio.system.R;
import com.priralio.system.base.BaseFragment;
import com.priralio.system.corepage.core.CoreAnim;
import com.priralio.system.corepage.core.CoreSwitchBean;
import com.priralio.system.login.presenter.FastLoginPresenter;
import com.priralio.system.login.view.SmsCodeView;
import com.priralio.system.model.DataManager;
import com.priralio.system.utils.ClickStatisticsUtils;
import com.priralio.system.utils.ImageUtils;
import com.priralio.system.utils.ToastUtils;
import com.priralio.system.utils.WindowUtils;
import com.priralio.system.view.utils.ClearableEditText;
import com.priralio.system.view.utils.EditDialogUtils;
import com.priralio.system.view.utils.ProgressDialogUtil;

public class FastLoginFragment extends BaseFragment implements SmsCodeView {
    private FastLoginPresenter mPresenter;

    /**
     * Message code for one countdown tick. It is both posted and handled only inside this class.
     */
    private static final int VERRIFY = 100;

    /**
     * Kept from setContentView so that showVerifyCodeDialog can inflate the dialog layout later.
     */
    protected LayoutInflater mInflater;

    private TextView mSwitchDaiDai;
    private ClearableEditText mPhoneNumET;
    private ClearableEditText mPhoneCodeET;
    private TextView mGetCodeBtn;
    private TextView mLoginBtn;

    private static final int MAX_TIME = 60; // 60秒

    private Handler mHandler;

    /**
     * Seconds left before a code can be requested again. Zero means no countdown is running; only
     * startCountDown and the tick handler change it.
     */
    private int remainTime = 0;// 剩余时间

    @Override
    public View setContentView(LayoutInflater inflater) {
        mInflater = inflater;
        return inflater.inflate(R.layout.fast_login_fragment, null);
    }

    @Override
    public void onInitViews() {
        mPresenter = new FastLoginPresenter(mActivity, this);
        mSwitchDaiDai = (TextView) mView.findViewById(R.id.tv_daidai_login);
        mPhoneNumET = (ClearableEditText) findViewById(R.id.et_name);
        mPhoneCodeET = (ClearableEditText) findViewById(R.id.et_check_card);
        mGetCodeBtn = (TextView) findViewById(R.id.tv_re_check);
        mLoginBtn = (TextView) findViewById(R.id.tv_login);
        initHandler();
    }

    @Override
    public void onInitListener() {
        mLoginBtn.setOnClickListener(this);
        mGetCodeBtn.setOnClickListener(this);
        mSwitchDaiDai.setOnClickListener(this);
        findViewById(R.id.find_pwd_phone).setOnClickListener(this);
    }

    @Override
    public void onInitData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_daidai_login:
                switchDDLogin();
                break;
            case R.id.tv_re_check:
                ClickStatisticsUtils.click(getActivity(), "A08");
                // The button is disabled before the request goes out, so further taps are ignored
                // until toggleCheckButton(true) runs, at the latest when the countdown ends.
                toggleCheckButton(false);
                // Passing null means no image code is sent with this first request.
                mPresenter.sendCheckCode(null, true);
                break;
            case R.id.tv_login:
                ClickStatisticsUtils.click(getActivity(), "A09");
                mPresenter.login();
                break;
            case R.id.find_pwd_phone:
                ClickStatisticsUtils.click(getActivity(), "A10");
                CoreSwitchBean switchBean = DataManager.createWebCoreSwitchBean("GetBackPasswordPage", "http://help.login-service.example/help/index", "忘记密码");
                switchBean.getBundle().putBoolean("intent_isbackonce", false);
                getSwitcher().startActivity(switchBean);
                break;
            default:
                break;
        }
    }

    /**
     * Uses a right-slide animation, the opposite direction of DaiDaiFragment's switch, and does
     * nothing when there is no parent.
     */
    public void switchDDLogin() {
        CoreSwitchBean bean = new CoreSwitchBean("DaiDaiPage", DaiDaiFragment.class);
        bean.setAnim(CoreAnim.rightSlide);
        if (mParent != null) {
            mParent.switchChild(bean);
        }
    }

    /**
     * The anonymous Handler binds to the looper of the thread calling initHandler, here the UI
     * thread from onInitViews, so ticks may touch views. Trace: startCountDown shows 60s. Each
     * tick while remainTime > 0 decrements it, relabels and schedules the next tick, giving 59s,
     * 58s and so on down to 0s. One more tick then finds 0, restores the label and enables the
     * button, about 61 seconds after the start.
     */
    public void initHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case VERRIFY:
                        // Guards against a tick arriving when no handler is set, so the chain
                        // simply stops.
                        if (mHandler != null) {
                            if (remainTime > 0) {
                                remainTime--;
                                mHandler.sendEmptyMessageDelayed(VERRIFY, 1000);
                                mGetCodeBtn.setText("重新发送(" + remainTime + "s)");
                            } else {
                                toggleCheckButton(true);
                                mGetCodeBtn.setText(R.string.btn_check_card);
                            }
                        }
                        break;

                    default:
                        break;
                }
            }
        };
    }

    /**
     * Removing queued ticks stops the handler from updating mGetCodeBtn after the fragment is
     * destroyed. The null check covers the case where onInitViews never ran.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeMessages(VERRIFY);
        }
    }

    @Override
    public String getPhoneNum() {
        return mPhoneNumET.getText().toString();
    }

    /**
     * Clickability and text color change together: gray while the button is locked, theme color
     * once it can be tapped.
     */
    @Override
    public void toggleCheckButton(boolean isEnable) {
        if (!isEnable) {
            mGetCodeBtn.setClickable(false);
            mGetCodeBtn.setTextColor(getResources().getColor(R.color.text_gray_color));
        } else {
            mGetCodeBtn.setClickable(true);
            mGetCodeBtn.setTextColor(getResources().getColor(R.color.theme_color));
        }
    }

    /**
     * Resets the counter to MAX_TIME and shows the label at once; the first decrement comes one
     * second later through the handler.
     */
    @Override
    public void startCountDown() {
        remainTime = MAX_TIME;
        mGetCodeBtn.setText("重新发送(" + remainTime + "s)");
        mHandler.sendEmptyMessageDelayed(VERRIFY, 1000);
    }

    /**
     * Reuses the shared dialog layout, hiding its password field and showing the image view loaded
     * for the current phone number; tapping the image reloads it. Confirming with an empty code
     * shows a hint, opens the keyboard and leaves the dialog up. Confirming with a code resends
     * with it and closes the dialog; cancel only closes it.
     */
    @Override
    public void showVerifyCodeDialog() {
        final View view = mInflater.inflate(R.layout.layout_dialog_verifycode, null);
        final EditText mVerifyCodeET = (EditText) view.findViewById(R.id.et_verifycode);
        final ImageView mVerifyCodeIV = (ImageView) view.findViewById(R.id.verifycode_dialog);
        TextView mNewpasswordET = (TextView) view.findViewById(R.id.password_dialog);
        mNewpasswordET.setVisibility(View.GONE);
        mVerifyCodeIV.setVisibility(View.VISIBLE);
        ImageUtils.showVerifyCode(mVerifyCodeIV, mPhoneNumET.getText().toString());
        mVerifyCodeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageUtils.showVerifyCode(mVerifyCodeIV, mPhoneNumET.getText().toString());
            }
        });
        EditDialogUtils.NewAlertCustomDialog(getActivity(), "请输入图片验证码", view, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String code = mVerifyCodeET.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.show(getActivity(), "点击输入验证码");
                    WindowUtils.showSoftInputMethod(getActivity(), mVerifyCodeET);
                } else {
                    mPresenter.sendCheckCode(code, true);
                    EditDialogUtils.dismissDialog();
                }

            }
        }, true, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditDialogUtils.dismissDialog();
            }
        });
    }

    /**
     * Returns the SMS code field, not the image code typed in the dialog, which goes straight to
     * sendCheckCode.
     */
    @Override
    public String getVerifyCode() {
        return mPhoneCodeET.getText().toString();
    }

    @Override
    public Bundle getUnLoginBundle() {
        return getArguments();
    }

    /**
     * Reports RESULT_OK and finishes the hosting activity only if the fragment is still attached.
     */
    @Override
    public void onSuccessResult() {
        if (getActivity() != null) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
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
