/*
 * Builds the personal center screen: it shows the user's mobile number, name and avatar, flags an
 * available app update, and sends each tapped entry to another activity, a fragment page, a share
 * dialog or a network lookup. onCreate must run initView before initListener, because initListener
 * uses the security-center and about rows that initView stores in fields. onClick dispatches by
 * view id. The score and security-center entries first fetch a URL from the server and only then
 * open a web page. Statistics events are recorded for most taps, for share outcomes and when the
 * screen is destroyed.
 */
package com.priralio.system.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.priralio.system.R;
import com.priralio.system.base.BaseActivity;
import com.priralio.system.bean.LoginSecurityCenterRequest;
import com.priralio.system.card.CardFragmentNew;
import com.priralio.system.control.listener.RequestCallback;
import com.priralio.system.corepage.core.CoreSwitchBean;
import com.priralio.system.model.DataManager;
import com.priralio.system.score.ScoreFragment;
import com.priralio.system.updateapp.UpdateHelper;
import com.priralio.system.updateapp.UpdateInfoBean;
import com.priralio.system.utils.ClickStatisticsUtils;
import com.priralio.system.utils.SharePreferenceUtils;
import com.priralio.system.utils.SystemUtils;
import com.priralio.system.utils.ToastUtils;
import com.priralio.system.utils.Utils;
import com.priralio.system.view.utils.CircularImageNormal;
import com.priralio.system.view.utils.DialogUtils;
import com.priralio.system.volley.tool.DataGetor;
import com.priralio.system.volley.tool.JsonObjectRequest;
import com.priralio.system.volley.tool.RequestListener;
import com.priralio.system.volley.tool.RequestManager;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.soexample.shareutils.UmengShareHelper;

import java.util.Map;

/**
 * 个人中心
 */
public class UserCenterActivity extends BaseActivity {
    private TextView tvName, tvPhone;
    private CircularImageNormal userHeading;
    private LinearLayout mSecurityCenter;

    private LinearLayout mAboutDaidai;
    /**
     * Created in onCreate and used both to share the app and to pass activity results on to its
     * single sign-on handlers.
     */
    private UmengShareHelper mShareHelper;
    private ImageView tipVersion;//版本更新的标识
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_activity);
        setLeft(true, true, "个人中心");
        // initView has to come first: otherwise mSecurityCenter and mAboutDaidai are still null
        // when initListener sets their click listeners.
        initView();
        initListener();
        enableSystemBarTint();
        // onActivityResult reads this helper, so it must exist before any share flow can return a
        // result.
        mShareHelper = new UmengShareHelper(this);
    }
    private void initListener() {
        findViewById(R.id.ll_feed_back).setOnClickListener(this);
        findViewById(R.id.user_jiatingyunbaodan).setOnClickListener(this);
        findViewById(R.id.user_info).setOnClickListener(this);
        findViewById(R.id.user_changyonglianxiren).setOnClickListener(this);
        findViewById(R.id.user_insurance_card).setOnClickListener(this);
        findViewById(R.id.ll_integration).setOnClickListener(this);
        findViewById(R.id.user_my_broker).setOnClickListener(this);
        mSecurityCenter.setOnClickListener(this);
        mAboutDaidai.setOnClickListener(this);
        findViewById(R.id.ll_share_app).setOnClickListener(this);
    }

    private void initView() {
        tvName = (TextView) this.findViewById(R.id.wode_name);
        tvPhone = (TextView) this.findViewById(R.id.wode_accountnum);
        userHeading = (CircularImageNormal) this.findViewById(R.id.wode_header_img);
        mSecurityCenter = (LinearLayout) this
                .findViewById(R.id.ll_security_center);

        //登录方式不为 1 或 3 时隐藏 "安全中心"
        int loginType = SharePreferenceUtils.readInt(context, "login_type", 0);
        // A missing stored value reads as 0, so the row stays visible only for login types 1 and
        // 3. For example, type 0 or 2 hides it.
        if(loginType != 1 && loginType != 3){
            mSecurityCenter.setVisibility(View.GONE);
        }

        mAboutDaidai = (LinearLayout) this.findViewById(R.id.ll_about_daidai);

        // The mobile number is set once at creation, while the name and avatar are refreshed in
        // onResume.
        tvPhone.setText(Utils.getString(DataManager.getUserInfo(context).Mobile));
        tipVersion = (ImageView) findViewById(R.id.tip_version);
        // The update check runs once per creation of the screen. Its callback shows the tip icon
        // when an update is needed and hides it otherwise.
        UpdateHelper.getHelper().requestVersionInfo(this, new UpdateHelper.OnRequestVersionResultListener() {
            @Override
            public void onRequestResult(UpdateInfoBean updateInfo, boolean isNeed2Update) {
                if(isNeed2Update){
                    tipVersion.setVisibility(View.VISIBLE);
                }else{
                    tipVersion.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // These are refreshed on every resume, so a name or avatar changed on another screen
        // appears on return.
        tvName.setText(DataManager.getUserName(context));
        // The avatar comes from a bitmap shared on the application object, and the default head
        // icon is used while that is null.
        if (application.headerImg != null) {
            userHeading.setImageBitmap(application.headerImg);
        } else {
            userHeading.setImageResource(R.drawable.icon_head_default);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_info:
                ClickStatisticsUtils.click(this,"J02");
                // This intent variable is reused by later cases, because all cases of one switch
                // share a single scope. switchBean at the contacts case is reused in the same way.
                Intent intent = new Intent(context, UserInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.user_my_broker:
                intent = new Intent(this, BrokerActivity.class);
                startActivity(intent);
                break;
            case R.id.user_changyonglianxiren:
                ClickStatisticsUtils.click(this, "J03");
                CoreSwitchBean switchBean = new CoreSwitchBean("FrequentContactsPeoplePage", CommonContactFragment.class);
                // The fragment page is added to the back stack, so back returns here.
                switchBean.setAddToBackStack(true);
                startActivity(switchBean);
                break;
            case R.id.user_jiatingyunbaodan:
                ClickStatisticsUtils.click(this, "J04");
                intent = new Intent(this, FamilyCloudPolicyActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_integration:
                ClickStatisticsUtils.click(this,"J09");
                gotoScore();
                break;
            case R.id.user_insurance_card:
                switchBean = new CoreSwitchBean("CardPage", CardFragmentNew.class);
                switchBean.setAddToBackStack(true);
                startActivity(switchBean);
                break;
            case R.id.ll_share_app:
                ClickStatisticsUtils.click(this, "J05");
                // The share logo is decoded again from resources on every tap.
                Bitmap img = BitmapFactory.decodeResource(getResources(), R.drawable.share_logo);
                String title = "保险袋袋——首款家庭保障管理APP";
                String content = "拍一拍即可管理全家保单。绑定全家医保卡／公积金，查余额查明细。还有更多实用功能…";
                mShareHelper.share("all", title, content, img, "http://app.example/product/share.html", new UmengShareHelper.OnShareStateListener() {
                    @Override
                    public void onShareState(SHARE_MEDIA media, boolean isSuccessed) {
                        Log.v("", isSuccessed + "");
                        // Starts empty. Any failure maps to one key whatever the platform, and
                        // each of the five listed platforms maps to its own success key. A success
                        // on any other platform leaves the key empty.
                        String key = "";
                        if (!isSuccessed) {
                            key = "J0506";
                        } else {

                            if (media == SHARE_MEDIA.SINA) {
                                key = "J0505";
                            }
                            if (media == SHARE_MEDIA.QQ) {
                                key = "J0503";
                            }
                            if (media == SHARE_MEDIA.WEIXIN) {
                                key = "J0501";
                            }
                            if (media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                                key = "J0502";
                            }
                            if (media == SHARE_MEDIA.QZONE) {
                                key = "J0504";
                            }
                        }

                        // Only a non-empty key is recorded, so an unlisted platform produces no
                        // event.
                        if (!TextUtils.isEmpty(key)) {
                            ClickStatisticsUtils.click(UserCenterActivity.this, key);
                        }
                    }
                });
                break;
            case R.id.ll_security_center:
                ClickStatisticsUtils.click(this, "J06");
                gotoSecurityCenter();
                break;
            case R.id.ll_feed_back:
                ClickStatisticsUtils.click(this, "J07");
                intent = new Intent(this, FeedBackActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_about_daidai:
                ClickStatisticsUtils.click(this, "J08");
                intent = new Intent(this, AboutUsActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 跳转到我的积分
     */
    private void gotoScore() {
        // The loading dialog is closed in both callbacks, so it never stays open after the request
        // ends.
        DialogUtils.showLoadingDialog(context, "加载中...");
        DataGetor.getUserScoreUrl(new RequestCallback() {
            @Override
            public void onSuccess(Object object) {
                DialogUtils.dismissDialog();
                String url = object.toString();
                // A web switch bean is built from the fetched URL and title, then its class is
                // replaced so the page opens in ScoreFragment.
                CoreSwitchBean switchBean = DataManager.createWebCoreSwitchBean("MyScorePage",url,"我的积分");
                switchBean.setmClazz(ScoreFragment.class);
                startActivity(switchBean);
            }

            @Override
            public void onFailed(String message) {
                DialogUtils.dismissDialog();
                // On failure with an empty message, only the dialog closes and no toast is shown.
                if (!TextUtils.isEmpty(message)) {
                    ToastUtils.show(context, message);
                }
            }
        });
    }


    /**
     * 跳转到安全中心。
     */
    private void gotoSecurityCenter(){
        Class clazz = LoginSecurityCenterRequest.class;
        // The common request parameters are built from the context and sent with the auto-login
        // call.
        Map<String, Object> hmap = RequestManager.generalizeBaseParams(context);
        JsonObjectRequest<LoginSecurityCenterRequest> logoutRequest = RequestManager.getJsonRequest(
                "/user/autoLogin", clazz, hmap, new RequestListener<LoginSecurityCenterRequest>() {
                    @Override
                    public void onResponse(LoginSecurityCenterRequest response) {
                        super.onResponse(response);
                        // The page opens only when dealResponse accepts the response. Otherwise
                        // this listener does nothing more.
                        if (SystemUtils.dealResponse(context, null, response, -1)) {
                            if(!TextUtils.isEmpty(response.url)){
                                CoreSwitchBean switchBean = DataManager.createWebCoreSwitchBean("SafeCenterPage", response.url, "安全中心");
                                // The flag is stored as false in the page's bundle before it
                                // starts.
                                switchBean.getBundle().putBoolean("intent_isbackonce",false);
                                startActivity(switchBean);
                            }else{
                                ToastUtils.show(context, "无法登陆安全中心");
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        // Network errors show the same message as a response that has no URL.
                        ToastUtils.show(context, "无法登陆安全中心");
                    }
                });
        // The request is only sent once it is added to the queue here.
        RequestManager.addRequest(context, logoutRequest, "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is passed on only when a sign-on handler is registered for this request code.
        // Other request codes are ignored.
        UMSsoHandler ssoHandler = mShareHelper.getUMSocialService().getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The exit statistics event is recorded after super.onDestroy, each time the screen is
        // destroyed.
        ClickStatisticsUtils.click(this, "J01");
    }
}
