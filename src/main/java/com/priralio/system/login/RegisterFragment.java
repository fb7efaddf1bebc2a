/*
 * Drives the phone registration screen. It reads the phone number, SMS code, password and invite
 * code from its fields and forwards clicks to RegisterPresenter. Through RegisterView, the
 * presenter calls back into it to show the image-code dialog, start the resend countdown, toast,
 * show progress or finish on success. The Handler and the remainTime counter are shared by
 * startCountDown, the resend button and onDestroy. When registration succeeds, the host activity
 * gets RESULT_OK and closes.
 */
package com.priralio.system.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.priralio.system.R;
import com.priralio.system.base.BaseFragment;
import com.priralio.system.login.presenter.RegisterPresenter;
import com.priralio.system.login.view.RegisterView;
import com.priralio.system.user.UserProtocolActivity;
import com.priralio.system.utils.ClickStatisticsUtils;
import com.priralio.system.utils.ToastUtils;
import com.priralio.system.utils.WindowUtils;
import com.priralio.system.view.utils.ClearableEditText;
import com.priralio.system.view.utils.EditDialogUtils;
import com.priralio.system.view.utils.ProgressDialogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class RegisterFragment extends BaseFragment implements RegisterView{

    private static final String TAG = "BXDD/RegisterActivity";
    /**
     * Message code for one countdown tick, and the code that onDestroy removes from the queue.
     */
    private static final int VERRIFY = 100;
    /**
     * Countdown length in seconds, with one tick per message sent 1000 ms apart.
     */
    private static final int MAX_TIME = 60;
    private static final String IMGURL = "http://www.app-host.example/util/image";
    

    private CheckBox check;
    private ClearableEditText tvRegistCheckCard;
    private ClearableEditText tvRegistPassword;
    private ClearableEditText etRegistUsername;
    private ClearableEditText etRegistInviteCode;
    private TextView tvReCheck;
    private TextView tvRegister;
    private TextView userProtocol;

    /**
     * Seconds left before the code can be resent. startCountDown sets it to MAX_TIME and each tick
     * lowers it by one.
     */
    private int remainTime;
    private Handler handler;
    private RegisterPresenter mPresenter;


    @Override
    public void onInitViews() {
        setTitle("注册");
        initHandler();
        check = (CheckBox) findViewById(R.id.check_xieyi);
        tvRegistCheckCard = (ClearableEditText) findViewById(R.id.et_regist_check_card);
        tvRegistPassword = (ClearableEditText) findViewById(R.id.et_regist_password);
        etRegistUsername = (ClearableEditText) findViewById(R.id.et_regist_username);
        etRegistInviteCode = (ClearableEditText) findViewById(R.id.et_regist_invite);
        tvRegister = (TextView) findViewById(R.id.tv_register);
        tvReCheck = (TextView) findViewById(R.id.tv_re_check);
        tvReCheck.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        userProtocol = (TextView) findViewById(R.id.user_protocol);
        userProtocol.setOnClickListener(this);
        // The register button is enabled, and drawn in the checked style, only while the agreement
        // box is ticked. Register clicks therefore reach the presenter only after the user agrees.
        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @SuppressLint("ResourceAsColor")
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                tvRegister.setEnabled(isChecked);
                if(isChecked){
                    tvRegister.setBackgroundResource(R.drawable.shap_blue_checked);
                }else{
                    tvRegister.setBackgroundResource(R.drawable.shap_round_corner_unchecked);
                }
            }
        });
    }

    @Override
    public void onInitData() {
        mPresenter = new RegisterPresenter(getActivity(), this);
    }

    @Override
    public void onInitListener() {

    }

    @Override
    public View setContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_register_check_code, null);
    }


    /**
     * Each VERRIFY message lowers remainTime and posts the next one a second later, so the
     * countdown is a chain of single delayed messages. With MAX_TIME 60 the label reads 59s, 58s
     * and so on down to 0s. The next tick finds remainTime not above zero, re-enables the button
     * and restores the original label, so about 61 seconds pass in all.
     */
    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case VERRIFY:
                        if (handler != null) {
                            if (remainTime > 0) {
                                remainTime--;
                                // This repost is the only thing that keeps the countdown going,
                                // and no message is posted once remainTime reaches zero.
                                handler.sendEmptyMessageDelayed(VERRIFY, 1000);
                                tvReCheck.setText("重新发送(" + remainTime + "s)");
                                tvReCheck.setTextColor(getResources().getColor(R.color.text_gray_color));
                            } else {
                                toggleCheckButton(true);
                                tvReCheck.setText(R.string.btn_check_card);
                            }
                        }
                        break;

                    default:
                        break;
                }
            }
        };
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        ClickStatisticsUtils.click(mActivity, "B01");
        // Removing pending ticks stops the chain along with the fragment. Otherwise the next tick
        // would still set tvReCheck's text and colour through getResources.
        if (handler != null) {
            handler.removeMessages(VERRIFY);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.user_protocol:
                ClickStatisticsUtils.click(mActivity, "B02");
                Intent intent = new Intent(mActivity, UserProtocolActivity.class);
                startActivity(intent);
                break;

            case R.id.tv_re_check://重新发送验证码
                ClickStatisticsUtils.click(mActivity, "B06");
                // Tapping disables the button at once, so repeated taps are ignored. The
                // countdown's end or a presenter call to toggleCheckButton(true) makes it
                // clickable again.
                toggleCheckButton(false);
                // No image code is passed here. The code typed into the image-code dialog goes
                // through this same call from showVerifyCodeDialog.
                mPresenter.sendCheckCode(null, false);
                break;

            case R.id.tv_register://注册
                ClickStatisticsUtils.click(mActivity, "B07");
                mPresenter.register();
                break;

            default:
                break;
        }

    }

    /**
     * 获取手机号码
     */
    @Override
    public String getPhoneNum() {
        // Returns the text as typed, without trimming, so an empty field gives an empty string.
        return etRegistUsername.getText().toString();
    }

    /**
     * 获取验证码
     */
    @Override
    public String getVerifyCode() {
        return tvRegistCheckCard.getText().toString();
    }

    /**
     * 获取密码
     */
    @Override
    public String getPassword() {
        return tvRegistPassword.getText().toString();
    }

    /**
     * 经纪人邀请码
     */
    @Override
    public String getBrokerPhone() {
        return etRegistInviteCode.getText().toString();
    }


    @Override
    public void back() {

    }

    /***
     * 点击切换获取验证码按钮状态
     */
    @Override
    public void toggleCheckButton(boolean isEnable){
        // Clickability and colour always change together: theme colour while tapping is allowed,
        // gray while it is not.
        if (isEnable) {
            tvReCheck.setClickable(isEnable);
            tvReCheck.setTextColor(getResources().getColor(R.color.theme_color));
        } else {
            tvReCheck.setClickable(isEnable);
            tvReCheck.setTextColor(getResources().getColor(R.color.text_gray_color));
        }
    }

    /**
     * 开始倒计时
     */
    @Override
    public void startCountDown(){
        // The full 60s label shows at once and the first tick a second later shows 59s. Nothing in
        // this class calls this method, so the countdown starts only when the presenter asks for
        // it through RegisterView.
        remainTime = MAX_TIME;
        tvReCheck.setText("重新发送(" + remainTime + "s)");
        handler.sendEmptyMessageDelayed(VERRIFY, 1000);
    }

    /***
     * 显示输入验证码的Dialog
     */
    @Override
    public void showVerifyCodeDialog(){
        // The shared dialog layout also holds a password text view, which is hidden here so only
        // the code input and its image show.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.layout_dialog_verifycode, null);
        final EditText editText = (EditText) view.findViewById(R.id.et_verifycode);
        final ImageView imageView = (ImageView) view.findViewById(R.id.verifycode_dialog);
        // The code image loads once when the dialog opens and again on each tap, which gives the
        // user a fresh image.
        loadVerifyCode(imageView);
        TextView textView = (TextView) view.findViewById(R.id.password_dialog);
        textView.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadVerifyCode(imageView);
            }
        });

        EditDialogUtils.NewAlertCustomDialog(mActivity,
                "请输入图片验证码",
                view,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String code = editText.getText().toString();
                        // An empty entry keeps the dialog open, shows a hint and reopens the
                        // keyboard. A non-empty code is sent and then the dialog is dismissed.
                        if (TextUtils.isEmpty(code)) {
                            ToastUtils.show(mActivity,"点击输入验证码");
                            WindowUtils.showSoftInputMethod(mActivity, editText);
                        } else {
                            mPresenter.sendCheckCode(code, false);
                            EditDialogUtils.dismissDialog();
                        }
                    }
                },
                true,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EditDialogUtils.dismissDialog();
                    }
                });
    }

    @Override
    public Bundle getUnLoginBundle(){
        // Returns the fragment arguments, which are null when none were set.
        return getArguments();
    }

    /**
     * 注册成功
     */
    @Override
    public void onSuccessResult() {
        // RESULT_OK tells the activity that started this screen for a result that registration
        // finished. finish closes the whole host activity, not just this fragment.
        getActivity().setResult(getActivity().RESULT_OK);
        getActivity().finish();
    }

    private void loadVerifyCode(ImageView imageView) {
        ImageLoader imagerLoader = ImageLoader.getInstance();
        // The phone number currently in the username field becomes the username query value, so
        // the image depends on what is typed. An empty field sends an empty value.
        String loadUrl = IMGURL + "?username=" + getPhoneNum();
        imagerLoader.displayImage(loadUrl, imageView);
    }

    @Override
    public void toast(String content) {
        ToastUtils.show(getActivity(), content);
    }

    @Override
    public void showLoading(String content) {
        ProgressDialogUtil.show(mActivity, content);
    }
}
