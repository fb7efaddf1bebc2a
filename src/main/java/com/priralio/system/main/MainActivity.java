/*
 * Hosts the bottom tab bar and swaps tab fragments inside one container, hiding the previous
 * fragment rather than removing it. onCreate sets the layout and restores an auto-login flag;
 * onInitViews, onInitListener and onInitData find the radio group, wire tab selection to
 * switch2Fragment and place the home fragment. Fragment instances come from FragmentFactory, and
 * mLastFragmentName holds the tag of the one on screen, which switch2Fragment and onBackPressed
 * both depend on. Intents arriving at start or through onNewIntent can jump to a tab or open
 * another page named in their extras.
 */
package com.priralio.system.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.priralio.system.R;
import com.priralio.system.base.BaseActivity;
import com.priralio.system.base.BaseFragment;
import com.priralio.system.base.Initialization;
import com.priralio.system.control.listener.RequestCallback;
import com.priralio.system.corepage.core.CoreSwitchBean;
import com.priralio.system.find.FindFragment;
import com.priralio.system.fundation.FundationFragment;
import com.priralio.system.home.NewHomeFragment;
import com.priralio.system.insurance.ChoiceTypeFragment;
import com.priralio.system.insurance.FamilyProtectionFragment;
import com.priralio.system.login.LoginActivity;
import com.priralio.system.medical.MedicalFragment;
import com.priralio.system.model.DataManager;
import com.priralio.system.model.UserDataManager;
import com.priralio.system.score.ScoreFragment;
import com.priralio.system.tools.ToolsFragment;
import com.priralio.system.updateapp.UpdateHelper;
import com.priralio.system.utils.ClickStatisticsUtils;
import com.priralio.system.utils.FragmentFactory;
import com.priralio.system.utils.JpushUtils;
import com.priralio.system.utils.LogUtils;
import com.priralio.system.utils.SharePreferenceUtils;
import com.priralio.system.utils.ToastUtils;
import com.priralio.system.view.utils.DialogUtils;
import com.priralio.system.volley.tool.DataGetor;

public class MainActivity extends BaseActivity implements Initialization {
    private static final String TAG = "BXDD/MainActivity";
    private RadioGroup mRadioGroup; // 底部Tab菜单组件
    /**
     * Holds the simple class name, which is also the fragment tag used in the container.
     */
    private String mLastFragmentName; // 用于在切换Fragment是否隐藏上一个Fragment
    /**
     * Two back presses closer together than this many milliseconds exit the app.
     */
    public final static int INTERVAL_TIME = 2000; // 时间间隔间隔
    private RadioButton mAddInsurance; // 添加保单按钮
    /**
     * Set by the tab listener to 0 to 4; stays -1 until a tab is first selected, and H5Activity
     * maps it to a page name.
     */
    private int mCurrentIndex = -1; // RadioButton当前的index
    private PopupWindow popupWindow;
    /**
     * Time of the last back press that showed the exit toast; starting at 0 means the first press
     * always toasts.
     */
    private long lastBack = 0;
    /**
     * Extras kept by dealPageSwitch for the card tab; handed to FamilyProtectionFragment once,
     * then cleared.
     */
    private Bundle mSwitchBundle;

    /*
     * (non-Javadoc)
     *
     * @see com.priralio.system.base.BaseActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_main);
        UpdateHelper.getHelper().tryUpdateApk(this);
        mAddInsurance = (RadioButton) findViewById(R.id.main_bottom_add_rb);
        checkIsAutoLogin();
    }

    /**
     * (非 Javadoc)
     *
     * @Description: 清空ActivityStack中除了MainActivity以外的所有的Activity
     */
    private void clearActivityStackOtherMain() {
        // Finishes every listed activity except this one; does nothing when the application's list
        // is null or empty.
        if (application.getActivityList() != null && !application.getActivityList().isEmpty()) {
            for (int i = 0; i < application.getActivityList().size(); i++) {
                Activity activity = (Activity) application.getActivityList().get(i);
                if (activity != this) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * 检查当前应用是否为自动登录情况
     */
    private void checkIsAutoLogin() {
        // Auto-login applies only when the in-memory flag is false, the stored isLogined flag is
        // true and the stored login_type is not 2; with the defaults (false, 0) a fresh install is
        // not logged in.
        boolean isAutoLogined = !application.isLogin && SharePreferenceUtils.readBoolean(context, "isLogined", false)
                && SharePreferenceUtils.readInt(context, "login_type", 0) != 2;
        if (isAutoLogined) {
            // 设置当前应用为登录状态
            application.isLogin = true;
            // 如果是自动登录状态，则重新注册一次Jpsuh，保证注册正确
            JpushUtils.registerJpushAlias(context, "01_" + UserDataManager.getUserID(this));
        }
    }

    /**
     * (非 Javadoc)
     *
     * @Description: 根据Intent中的目标类名跳转到对应页面
     * @param intent
     * @param isClearArray 是否先关闭除MainActivity以外的所有Activity
     */
    private void dealFromMessage(Intent intent, boolean isClearArray) {
        // The target comes from bundle_params_start_activityName; a missing or empty name makes
        // the whole method a no-op.
        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            String className = bundle.getString("bundle_params_start_activityName");
            if (!TextUtils.isEmpty(className)) {
                // The stack is cleared only once a name is present, so an intent without one
                // leaves other activities open.
                if (isClearArray) {
                    clearActivityStackOtherMain();
                }
                // Names are matched by substring in this order, so the first branch whose text
                // appears wins; every branch except ChoiceTypeFragment silently does nothing when
                // the user is not logged in.
                if (className.contains("MedicalFragment")) {
                    if (application.isLogin) {
                        MedicalFragment.start(context, bundle);
                    }
                } else if (className.contains("FundationFragment")) {
                    if (application.isLogin) {
                        FundationFragment.start(context, bundle);
                    }
                } else if (className.contains("InsuranceFragment")) {
                    if (application.isLogin) {
                        // Checking the card tab fires the radio group listener, which does the
                        // actual fragment switch; this needs mRadioGroup to have been set by
                        // onInitViews.
                        RadioButton cardButton = (RadioButton) mRadioGroup.findViewById(R.id.main_bottom_card_rb);
                        cardButton.setChecked(true);
                    }
                } else if (className.contains("ScoreFragment")) {
                    if (application.isLogin) {
                        DialogUtils.showLoadingDialog(context, "加载中...");
                        // The score page address is fetched first; the loading dialog is dismissed
                        // on both success and failure, and the result string goes into the web
                        // page bean named MyScorePage.
                        DataGetor.getUserScoreUrl(new RequestCallback() {

                            @Override
                            public void onSuccess(Object obj) {
                                DialogUtils.dismissDialog();
                                String result = obj.toString();
                                CoreSwitchBean switchBean = DataManager.createWebCoreSwitchBean("MyScorePage",
                                        result, "我的积分");
                                switchBean.setmClazz(ScoreFragment.class);
                                startActivity(switchBean);
                            }

                            @Override
                            public void onFailed(String msg) {
                                DialogUtils.dismissDialog();
                            }
                        });
                    }
                } else if (className.contains("ChoiceTypeFragment")) {
                    // Opens ChoiceTypeFragment as its own page with a new one-entry bundle asking
                    // for a title bar, in place of the incoming extras.
                    CoreSwitchBean switchBean = new CoreSwitchBean("ChoiceTypePage", ChoiceTypeFragment.class);
                    bundle = new Bundle(1);
                    bundle.putBoolean("showTitle", true);
                    switchBean.setBundle(bundle);
                    switchBean.setAddToBackStack(true);
                    startActivity(switchBean);
                } else {
                    if (application.isLogin) {
                        try {
                            // Any other name is loaded through this activity's class loader and
                            // started as an activity carrying the original extras; an unknown name
                            // is only logged.
                            Intent intentNew = new Intent(this, getClass().getClassLoader().loadClass(className));
                            intentNew.putExtras(bundle);
                            startActivity(intentNew);
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                            LogUtils.e(TAG, className + "不存在");
                        }
                    }
                }
            }
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.priralio.system.base.Initialization#onInitViews()
     */
    @Override
    public void onInitViews() {
        // 初始化控件
        enableSystemBarTint();
        mRadioGroup = (RadioGroup) findViewById(R.id.main_bottom_rg);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.priralio.system.base.Initialization#onInitListener()
     */
    @Override
    public void onInitListener() {
        // 设置监听器
        // 添加按钮单独处理
        findViewById(R.id.main_bottom_add_rb).setOnClickListener(this);

        // 组件选择监听器
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(final RadioGroup group, final int checkedId) {
                switch (checkedId) {
                    case R.id.main_bottom_home_rb: // 首页
                        // mCurrentIndex is updated before the switch so H5Activity reports the
                        // newly chosen tab.
                        mCurrentIndex = 0;
                        ClickStatisticsUtils.click(MainActivity.this, "D12");
                        switch2Fragment(NewHomeFragment.class); // 首页Home
                        break;
                    case R.id.main_bottom_card_rb: // 卡包
                        mCurrentIndex = 1;
                        // The card tab needs login: otherwise home is checked again, which
                        // re-enters this listener for the home case, and the login screen opens.
                        if (application.isLogin) {
                            switch2Fragment(FamilyProtectionFragment.class, mSwitchBundle);
                            // The bundle is consumed once so later taps open the tab without it;
                            // when the user is not logged in it is left for the next logged-in
                            // selection.
                            if (mSwitchBundle != null) mSwitchBundle = null;
                        } else {
                            RadioButton homeButton = (RadioButton) mRadioGroup.findViewById(R.id.main_bottom_home_rb);
                            homeButton.setChecked(true);
                            Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                            startActivity(intent);
                        }
                        break;
                    case R.id.main_bottom_tool_rb: // 工具
                        mCurrentIndex = 2;
                        ClickStatisticsUtils.click(MainActivity.this, "D08");
                        switch2Fragment(ToolsFragment.class);
                        break;
                    case R.id.main_bottom_find_rb: // 发现
                        mCurrentIndex = 3;
                        ClickStatisticsUtils.click(MainActivity.this, "D09");
                        Bundle data = new Bundle();
                        data.putString("intent_webview_title", "发现");
                        switch2Fragment(FindFragment.class, data);
                        break;
                    case R.id.main_bottom_add_rb1:
                        mCurrentIndex = 4;
                        switch2Fragment(ChoiceTypeFragment.class);
                        break;
                    default:
                        break;
                }

                // 根据不同情况修改“添加”TextView和ImageView的状态
                toggleTVColor(checkedId == R.id.main_bottom_add_rb1 && application.isLogin);
                statistics();
            }
        });
    }

    @Override
    protected String H5Activity() {
        // The add tab (4) and the initial -1 fall through to an empty page name.
        String pageName = "";
        switch (mCurrentIndex) {
            case 0:
                pageName = "HomePage";
                break;
            case 1:
                pageName = "CommonH5Page";
                break;
            case 2:
                pageName = "ToolPage";
                break;
            case 3:
                pageName = "DiscoverPage";
                break;
            default:
                break;
        }
        return pageName;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.priralio.system.base.Initialization#onInitData()
     */
    @Override
    public void onInitData() {
        // 初始化Fragment，并设置显示的Fragment为首页
        BaseFragment fragment = FragmentFactory.getFactory().getFragments(this, NewHomeFragment.class);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Home is placed with replace, so its tag becomes the first mLastFragmentName that
        // switch2Fragment later hides.
        fragmentTransaction.replace(R.id.main_container_layout, fragment, fragment.getClass().getSimpleName());
        fragmentTransaction.commit();
        mLastFragmentName = fragment.getClass().getSimpleName();
        // Runs after the home fragment and mRadioGroup exist; false keeps other activities open on
        // the first launch.
        dealFromMessage(getIntent(), false); // 是否从通知消息过来的提示

        // 主线程中的Handler处理
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                }
            }
        };
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Every new intent resets to the home tab and drops the factory's FamilyProtectionFragment
        // entry before the extras are handled.
        RadioButton radioButton = (RadioButton) mRadioGroup.findViewById(R.id.main_bottom_home_rb);
        radioButton.setChecked(true);
        FragmentFactory.getFactory().removeFragment(FamilyProtectionFragment.class);
        // 如果是从消息通知处过来，发Intent过来，则跳转对应Activity
        dealFromMessage(intent, true); // true，则先关闭除MainActivity以外的所有界面
        // Runs after the reset to home, so a request for FamilyProtectionFragment ends on the card
        // tab.
        dealPageSwitch(intent);
    }

    private void dealPageSwitch(Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            Bundle argument = intent.getExtras();
            // Only a bundle_params_framgment_name containing FamilyProtectionFragment is acted on;
            // the whole extras bundle is kept for the card tab only when it also has
            // selectedIdcard.
            if (argument.containsKey("bundle_params_framgment_name")
                    && argument.getString("bundle_params_framgment_name")
                    .contains("FamilyProtectionFragment")) {
                if (argument.containsKey("selectedIdcard")) {
                    mSwitchBundle = argument;
                }
                RadioButton cardButton = (RadioButton) mRadioGroup.findViewById(R.id.main_bottom_card_rb);
                cardButton.setChecked(true);
            }
        }
    }

    /**
     * 根据是否为选中状态，对ImageView的图片进行变更
     *
     * @param isChecked 当前是否为选中状态
     */
    private void toggleTVColor(final boolean isChecked) {
        // True only when the wanted state and the button's current state differ, e.g. wanted true
        // while unchecked or false while checked, so setChecked is skipped when nothing would
        // change.
        if (!(isChecked && mAddInsurance.isChecked()) && (isChecked || mAddInsurance.isChecked())) {
            mAddInsurance.setChecked(isChecked);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(final View view) {
        // 中间“+”号点击监听器
        switch (view.getId()) {
            case R.id.main_bottom_add_rb:
                // The visible add button is not in the radio group; tapping it checks the hidden
                // add_rb1 inside the group so the listener switches to ChoiceTypeFragment.
                RadioButton choiceRB = (RadioButton) mRadioGroup.findViewById(R.id.main_bottom_add_rb1);
                if (!application.isLogin) {
                    // 前往登录Activity前，需要将“添加”的图片转为正常状态
                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                    startActivity(intent);
                    // Before going to login, the add button is reset to its unchecked look.
                    toggleTVColor(false);
                } else {
                    if (!choiceRB.isChecked()) {
                        choiceRB.setChecked(true);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 切换到另一个Fragment
     *
     * @param targetFragment 要切换的Fragment目标
     */
    public void switch2Fragment(final Class<?> targetFragment) {
        // With no bundle, a new target gets no arguments and a target already on screen gets
        // updateUI(null).
        switch2Fragment(targetFragment, null);
    }

    /**
     * 切换到另一个Fragment
     *
     * @param targetFragment 要切换的Fragment目标
     * @param posBundle      传入的参数
     */
    public boolean switch2Fragment(final Class<?> targetFragment, final Bundle posBundle) {
        // Returns false only when the target had to be added to the container in this call; true
        // when it was already added or already on screen.
        boolean isExist = true;
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        BaseFragment fromFragment = FragmentFactory.getFactory().findFragment(mLastFragmentName); // 上一个Fragment
        BaseFragment toFragment = FragmentFactory.getFactory().getFragments(this, targetFragment); // 下一个Fragment
        if (fromFragment == toFragment) {
            // The factory handed back the fragment already on screen, so nothing is committed and
            // it is only refreshed with posBundle, which may be null.
            toFragment.updateUI(posBundle);
        } else {
            // The previous fragment is hidden, not removed, so its view and state survive a later
            // return to its tab; a null lookup of mLastFragmentName just skips hiding.
            if (fromFragment != null) fragmentTransaction.hide(fromFragment);
            if (!toFragment.isAdded()) {
                isExist = false;
                fragmentTransaction.add(R.id.main_container_layout, toFragment, toFragment.getClass().getSimpleName());
                // Arguments are set only on the first add; an already added fragment shown again
                // does not receive posBundle at all.
                if (posBundle != null) toFragment.setArguments(posBundle); // 设置参数
            }
            fragmentTransaction.show(toFragment);
            // commitAllowingStateLoss lets a switch made after the activity state is saved go
            // through instead of throwing, though the change may not be restored later.
            fragmentTransaction.commitAllowingStateLoss();
            // The tag is set only here and in onInitData; onBackPressed uses it to find the
            // fragment to ask first.
            mLastFragmentName = toFragment.getClass().getSimpleName();
        }
        return isExist;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the factory entries for the tab fragments that lived in this activity's container.
        FragmentFactory.getFactory().removeFragment(NewHomeFragment.class);
        FragmentFactory.getFactory().removeFragment(ToolsFragment.class);
        FragmentFactory.getFactory().removeFragment(FamilyProtectionFragment.class);
        FragmentFactory.getFactory().removeFragment(FindFragment.class);
    }

    /**
     * 从其他Fragment返回到首页Fragment
     */
    public void back2HomeFromOtherFragment() {
        RadioButton radioButton = (RadioButton) mRadioGroup.findViewById(R.id.main_bottom_home_rb);
        // Checking home goes through the tab listener, so the usual switch and click statistics
        // run.
        radioButton.setChecked(true);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.support.v4.app.FragmentActivity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
        BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(mLastFragmentName);
        // The fragment on screen gets first say; only when none is found or it returns false does
        // the double-press exit apply.
        if (fragment == null || !fragment.onBackPressed()) {
            long currentTime = System.currentTimeMillis();
            // Example: lastBack starts at 0, so the first press toasts and records, say, 10000; a
            // press at 11500 is 1500 ms later, within INTERVAL_TIME, and finishes every activity,
            // while one at 12500 would toast again and restart the window.
            if ((currentTime - lastBack) > INTERVAL_TIME) {
                ToastUtils.show(this, "再按一次退出程序");
                lastBack = currentTime;
            } else {
                application.finishAll();
            }
        }
    }
}
