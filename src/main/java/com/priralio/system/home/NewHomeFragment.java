/*
 * Builds the home screen as one RecyclerView: its first row is an inflated header holding the
 * policy summary, a banner carousel and shortcut buttons, and news items follow. HomePresenter is
 * created in onInitViews and calls back into the HomeView methods here with news, banner and ad
 * data; onInitData starts those requests. onInitListener uses views that onInitViews looked up, so
 * it must run after it. Each onResume reloads local state: policy counts from shared preferences,
 * the avatar and the unread-message icon. Most shortcuts send logged-out users to LoginActivity,
 * and onDestroy stops the banner timer and removes the presenter's listeners.
 */
package com.priralio.system.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priralio.system.R;
import com.priralio.system.adapter.ImagePagerAdapter;
import com.priralio.system.application.BXDDApplication;
import com.priralio.system.base.BaseFragment;
import com.priralio.system.bean.FlexibleBean;
import com.priralio.system.bean.NewsBean;
import com.priralio.system.corepage.core.CoreSwitchBean;
import com.priralio.system.corepage.core.CoreSwitcher;
import com.priralio.system.data.Policy;
import com.priralio.system.fundation.FundationFragment;
import com.priralio.system.greendao.database.DBHelper;
import com.priralio.system.home.presenter.HomePresenter;
import com.priralio.system.home.view.HomeView;
import com.priralio.system.insurance.ChoiceTypeFragment;
import com.priralio.system.insurance.InsuranceActivity;
import com.priralio.system.insurance.ScheduleCenterActivity;
import com.priralio.system.login.LoginActivity;
import com.priralio.system.main.MessageActivity;
import com.priralio.system.medical.MedicalFragment;
import com.priralio.system.model.DataManager;
import com.priralio.system.model.UserDataManager;
import com.priralio.system.recyclerview.DividerItemDecoration;
import com.priralio.system.user.UserCenterActivity;
import com.priralio.system.utils.SharePreferenceUtils;
import com.priralio.system.utils.ToastUtils;
import com.priralio.system.utils.Utils;
import com.priralio.system.view.FlowIndicatorLayout;
import com.priralio.system.view.RoundImageView;
import com.priralio.system.view.ViewFlow;
import com.priralio.system.view.utils.ProgressDialogUtil;
import com.priralio.system.volley.tool.UpdateRequest;

import java.util.List;

public class NewHomeFragment extends BaseFragment implements HomeView {
    private RoundImageView mUserIconIv;
    private HomePresenter mPresenter;
    private ImageView mMoreCb;
    private ImageView mGiftImage;
    /**
     * Null until showADWindow first gets a non-empty ad list, so the gift click does nothing
     * before that.
     */
    private FlexibleWindow mFlexibleWindow;
    private View mMainLayout;
    /**
     * toggle shows either this layout or mEmptyLayout, depending on whether the policy list is
     * empty.
     */
    private View mContentLayout;//保单内容
    private View mHeaderView;
    private TextView mProtectedTV,mPolicyTV,mPolicyMoneyTV;
    private ViewFlow mViewFlow;
    private FlowIndicatorLayout mFlowIndicator;
    private ImageView mAdLoadErrorIMG;
    private NewsRecyclerAdapter mNewsAdapter;
    private RecyclerView mNewsView;
    private View mEmptyLayout;

    @Override
    public void onInitViews() {
        mUserIconIv = (RoundImageView) findViewById(R.id.home_user_icon_ci);
        mNewsView = (RecyclerView) findViewById(R.id.news_recyclerview);
        mGiftImage = (ImageView) findViewById(R.id.home_fragment_flexible);
        mMoreCb = (ImageView) findViewById(R.id.home_fragment_more_cb);
        // The presenter keeps this fragment as its view; the listeners registered next are removed
        // again in onDestroy.
        mPresenter = new HomePresenter(mActivity, this);
        //注册数据变更监听
        mPresenter.registerDataChangeListener();
        //初始化列表
        mNewsView.setLayoutManager(new LinearLayoutManager(mActivity));
        mNewsView.addItemDecoration(new DividerItemDecoration(mActivity, 1));
        mNewsAdapter = new NewsRecyclerAdapter(mActivity);
        //初始化HeadView
        mHeaderView = LayoutInflater.from(mActivity).inflate(R.layout.home_header_view, null);
        mProtectedTV = (TextView) mHeaderView.findViewById(R.id.tv_baozhangrenshu);
        mPolicyTV = (TextView) mHeaderView.findViewById(R.id.tv_youxiaobaodan);
        mPolicyMoneyTV = (TextView) mHeaderView.findViewById(R.id.tv_nianjiaobaofei);
        mContentLayout = mHeaderView.findViewById(R.id.insurance_content);
        mEmptyLayout = mHeaderView.findViewById(R.id.insurance_empty);
        mAdLoadErrorIMG = (ImageView) mHeaderView.findViewById(R.id.load_error);
        mViewFlow = (ViewFlow) mHeaderView.findViewById(R.id.viewflow);
        mFlowIndicator = (FlowIndicatorLayout) mHeaderView.findViewById(R.id.viewflowindic);
        mMainLayout = findViewById(R.id.main);
        // As the first header added, this view becomes position 0, and news rows follow it.
        mNewsAdapter.addHeader(mHeaderView);
        mNewsView.setAdapter(mNewsAdapter);
    }

    @Override
    public void onInitData() {
        mPresenter.getNews();
        mPresenter.checkAD();
    }

    private boolean isFirstLayout = true;

    @Override
    public void onInitListener() {
        mGiftImage.setOnClickListener(this);
        mMoreCb.setOnClickListener(this);
        mContentLayout.setOnClickListener(this);
        mEmptyLayout.setOnClickListener(this);
        findViewById(R.id.home_user_icon_ci).setOnClickListener(this);
        mHeaderView.findViewById(R.id.home_middle_insurance_ticket).setOnClickListener(this);
        mHeaderView.findViewById(R.id.home_middle_schedule).setOnClickListener(this);
        mHeaderView.findViewById(R.id.home_middle_score).setOnClickListener(this);
        mHeaderView.findViewById(R.id.home_middle_claim).setOnClickListener(this);
        RelativeLayout layout = (RelativeLayout) mHeaderView.findViewById(R.id.ll_layout);
        // Keeps the banner at a width-to-height ratio of 2.5 to 1; for example, a width of 1080
        // gives 432, and the cast drops any fraction.
        int layoutHeight = (int) (BXDDApplication.getApplication().windowWidth / 2.5f); // parent bannerHeight
        // The cast assumes the banner's parent is a LinearLayout; if no params are set yet, new
        // MATCH_PARENT params are created with the computed height.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout.getLayoutParams();
        if(params == null){
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    layoutHeight);
        }else {
            params.height = layoutHeight;
        }
        layout.setLayoutParams(params);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so counts, avatar and message icon pick up changes made on other
        // screens, such as logging in.
        loadData();
    }
    @Override
    public View setContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_home_new, null);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            //点击用户头像
            case R.id.home_user_icon_ci: {
                if (!application.isLogin) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                } else {
                    intent = new Intent(getActivity(), UserCenterActivity.class);
                }
                startActivity(intent);
            }
            break;

            //滚动广告的美图
            case R.id.home_fragment_flexible:
                // The existing window is shown over the main layout.
                if (mFlexibleWindow != null) {
                    mFlexibleWindow.show(mMainLayout);
                    // this is to set local version to current version
                    mFlexibleWindow.updateLocalVersion();
                    // After the version is saved, the icon goes back to the default look, which is
                    // the same state setGift picks when the versions match.
                    mGiftImage.setImageResource(R.drawable.icon_gift_default);
                }
                break;

            //消息中心
            case R.id.home_fragment_more_cb: {
                intent = new Intent(getActivity(), MessageActivity.class);
                startActivity(intent);
            }
            break;

            case R.id.home_middle_schedule:
                // The target screen is chosen by login state, and the intent is then built the
                // same way for both.
                Class clazz;
                if (application.isLogin) {
                    clazz = ScheduleCenterActivity.class;
                } else {
                    clazz = LoginActivity.class;
                }
                intent = new Intent(mActivity, clazz);
                startActivity(intent);
                break;
            //保单页
            case R.id.home_middle_insurance_ticket:
                if (application.isLogin) {
                    FundationFragment.start(mActivity, null);//保险保单
                } else {
                    intent = new Intent(mActivity, LoginActivity.class);
                    startActivity(intent);
                }
                break;

            //康健分
            case R.id.home_middle_score:
                if (application.isLogin) {
                    MedicalFragment.start(mActivity, null);
                } else {
                    intent = new Intent(mActivity, LoginActivity.class);
                    startActivity(intent);
                }
                break;

            //理赔
            case R.id.home_middle_claim:
                if (application.isLogin) {
                    mPresenter.gotoClaim();
                } else {
                    intent = new Intent(mActivity, LoginActivity.class);
                    startActivity(intent);
                }
                break;

            //保单
            case R.id.insurance_content:
                // No login check is made here; this layout is only visible when the policy list is
                // not empty.
                intent = new Intent(mActivity, InsuranceActivity.class);
                startActivity(intent);
                break;

            case R.id.insurance_empty:
                if (!BXDDApplication.getApplication().isLogin) {
                    intent = new Intent(mActivity, LoginActivity.class);
                    startActivity(intent);
                } else {
                    // Opens ChoiceTypeFragment through the page switcher with its title shown, and
                    // puts it on the back stack so Back returns here.
                    CoreSwitchBean switchBean = new CoreSwitchBean("ChoiceTypePage", ChoiceTypeFragment.class);
                    Bundle bundle = new Bundle(1);
                    bundle.putBoolean("showTitle" , true);
                    switchBean.setBundle(bundle);
                    switchBean.setAddToBackStack(true);
                    getSwitcher().startActivity(switchBean);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void notifyMedicalChanged() {

    }

    @Override
    public void notifyFundChanged() {

    }

    @Override
    public void notifyPolicyChanged() {
        //初始化三个
        Policy policy = new Policy();
        //隐藏显示
        toggle(policy.getList(0).isEmpty());

        // Counts are stored per user by adding the uid to the key; for example, uid 12 reads
        // "insurancer_num12", and a missing key gives 0.
        int uid = UserDataManager.getUserID(mActivity);
        //保障人数
        String protectedNum = "" + SharePreferenceUtils.readInt(mActivity, "insurancer_num" + uid, 0);

        //有效保单数
        String yxTempNum = "" + SharePreferenceUtils.readInt(mActivity, "insurance_num" + uid, 0);
        String tempNum;
        //保障人数
        tempNum = protectedNum + "人";
        // The text reads as the label, a full-width colon, then the number and unit; for example,
        // 3 becomes the protected_num string followed by "：3人".
        tempNum = mActivity.getResources().getString(R.string.protected_num) + "：" + tempNum;
        mProtectedTV.setText(tempNum);
        tempNum = yxTempNum + "张";  //有效保单数
        tempNum = mActivity.getResources().getString(R.string.youxiaobaodan) + "：" + tempNum;
        mPolicyTV.setText(tempNum);

        // Marks the middle block for a new measure after its texts have changed length.
        mHeaderView.findViewById(R.id.middle).forceLayout();
        //年已缴保费
        String policyPayed = Utils.moneyFormat(UserDataManager.getYearPolicyPayed());
        // The whole formatted amount, from index 0 to its length, gets colour #FF6633 and size 28.
        SpannableString spannableString = Utils.convertString(policyPayed,
                Color.parseColor("#FF6633"),
                28, 0, policyPayed.length());
        mPolicyMoneyTV.setText(spannableString);


    }

    /**
     * Only switches between GONE and VISIBLE, and checks the current state first; a view left
     * INVISIBLE keeps that state.
     */
    protected void toggle(boolean isEmpty) {
        if (isEmpty) {
            if (mContentLayout.getVisibility() == View.VISIBLE) //如果是显示的则隐藏
                mContentLayout.setVisibility(View.GONE);
            if (mEmptyLayout.getVisibility() == View.GONE) //如果是隐藏的则显示
                mEmptyLayout.setVisibility(View.VISIBLE);

        } else {
            if (mContentLayout.getVisibility() == View.GONE) //如果是隐藏的则显示
                mContentLayout.setVisibility(View.VISIBLE);
            if (mEmptyLayout.getVisibility() == View.VISIBLE) //如果是显示的则隐藏
                mEmptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void notifyHeaderIconChanged() {
        // The avatar is found in this order: the bitmap already cached on the application, then
        // the one stored by DataManager, which is then cached, and otherwise the default drawable
        // while UpdateRequest fetches it.
        if (application.headerImg != null) {
            mUserIconIv.setImageBitmap(application.headerImg);
        } else if (DataManager.getImageHeader(getActivity()) != null) {
            application.headerImg = DataManager.getImageHeader(getActivity());
            mUserIconIv.setImageBitmap(application.headerImg);
        } else {
            mUserIconIv.setImageResource(R.drawable.icon_head_default);
            UpdateRequest.getHeaderBitmap(getActivity());
        }
    }
    /**
     * 在onResume中执行
     */
    private void loadData() {
        // 登录后刷新的数据
        loadLoginData();
        // Logged-out users get a placeholder avatar; the red-dot status is read only when logged
        // in.
        if (this.application.isLogin) {
            notifyHeaderIconChanged();
            notifyCardRedDot(UserDataManager.getTipsStatus(mActivity, "1") == 1);
        } else {
            mUserIconIv.setImageResource(R.drawable.image_touxiang);
        }
        // 消息中心
        int amount = DBHelper.getUnReadMessagenNum();
        // 亮灯
        this.notifyMessageChanged(amount);
    }

    //登录后更新
    private void loadLoginData() {
        // The medical and fund callbacks are empty here, so only the policy call changes any
        // views.
        notifyMedicalChanged();
        notifyFundChanged();
        notifyPolicyChanged();
    }

    @Override
    public void notifyMessageChanged(int unreadAmount) {
        // The icon is highlighted only for a count above zero; zero or less shows the default
        // icon.
        if (unreadAmount > 0) {
            mMoreCb.setImageResource(R.drawable.icon_xiaoxi_selected);
        } else {
            mMoreCb.setImageResource(R.drawable.icon_xiaoxi_default);
        }
    }

    @Override
    public void notifyBannerChanged(List<FlexibleBean> data) {
        // On null or empty data the method returns early, so the running carousel and the error
        // image are left as they are.
        long oldVersion = mViewFlow.getDataVersion();
        if (data == null || data.isEmpty()) {
            return;
        }
        if (mAdLoadErrorIMG.getVisibility() != View.GONE) {
            mAdLoadErrorIMG.setVisibility(View.GONE);
        }
        // Rebuilds only when the first item's version differs from the stored one, or when the
        // view has no buffer yet; a repeat delivery with the same version keeps the current
        // carousel running. A rebuild sets the side buffer to the item count and auto-scrolls
        // every 4000 ms.
        if (data.get(0).version != oldVersion || mViewFlow.getBufferSize() <= 0) {
            mViewFlow.setDataVersion(data.get(0).version);
            mViewFlow.setmSideBuffer(data.size());
            mViewFlow.setAdapter(new ImagePagerAdapter(getActivity(), data));
            mViewFlow.setFlowIndicator(mFlowIndicator);
            mViewFlow.setTimeSpan(4000L);
            mViewFlow.startAutoFlowTimer();
        }
    }

    @Override
    public void notifyNewsChanged(List<NewsBean> data, boolean isChanged) {
        // The first delivery is always shown, even when isChanged is false, because the adapter
        // has not had data yet.
        if(isChanged||!mNewsAdapter.hasSetData()){
            mNewsAdapter.notifyDataChanged(data);
        }
    }

    @Override
    public void showADWindow(List<FlexibleBean> data) {
        // Nothing happens when the fragment has no activity or the list is empty.
        if (mActivity == null || data.isEmpty()) {
            return;
        }
        // An existing window gets the new data; if it is already on screen, the method stops here
        // and does not update the gift or show it again.
        if (mFlexibleWindow != null) {
            mFlexibleWindow.setDataChanged(data);
            if (mFlexibleWindow.isShowing()) {
                return;
            }
        } else {
            FlexibleWindow pop = new FlexibleWindow();
            pop.init(mActivity, "homePage", data);
            mFlexibleWindow = pop;
        }
        // The popup opens by itself only when setGift reports a version not yet saved. If the main
        // layout is not attached to a window yet, it tries once more after 500 ms and gives up if
        // it is still not attached.
        if (setGift(data.get(0).version)) {
            if (mMainLayout.getWindowToken() != null) {
                mFlexibleWindow.show(mMainLayout, null);
            } else {
                // delay for 0.5s
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mMainLayout.getWindowToken() != null) {
                            mFlexibleWindow.show(mMainLayout, null);
                        }
                    }
                }, 500L);
            }
        }
    }

    /**
     * Always makes the gift visible. Returns true when lastVersion differs from the version
     * updateLocalVersion saved, which is when the highlighted icon is shown.
     */
    private boolean setGift(Long lastVersion) {
        // With nothing saved, the stored value reads as -1, so a first ad list with version 5
        // takes the else branch, shows the highlighted icon and returns true.
        boolean isStartADActivity;
        mGiftImage.setVisibility(View.VISIBLE);
        //如果用户点击过显示默认
        if (SharePreferenceUtils.readLong(mActivity, FlexibleWindow.HOME_PAGE + "_version", -1L) == lastVersion) {
            mGiftImage.setImageResource(R.drawable.icon_gift_default);
            isStartADActivity = false;
        } else {
            mGiftImage.setImageResource(R.drawable.icon_gift);
            isStartADActivity = true;
        }
        return isStartADActivity;
    }

    @Override
    public void notifyCardRedDot(boolean isShowRedDot) {

    }

    @Override
    public void showTreasureGuide() {
        // The guide window is anchored on the gift icon.
        new HomeGuideWindow(mActivity, this).show(mGiftImage);
    }

    @Override
    public void showTreasureGuideData(int todayRewardCount) {

    }

    @Override
    public void gotoWebView(CoreSwitchBean switchBean) {
        // A null bean, or no switcher, is ignored without any feedback.
        if (switchBean != null) {
            CoreSwitcher switcher = getSwitcher();
            if (switcher != null) {
                switcher.startActivity(switchBean);
            }
        }
    }

    @Override
    public long getBannerVersion() {
        // Returns 0 when the banner view has not been found yet.
        return mViewFlow != null ? mViewFlow.getDataVersion() : 0;
    }

    @Override
    public void adLoadResult(boolean isLoadSuccess) {
        // Visibility is only set when it differs from the wanted state.
        if (!isLoadSuccess && mAdLoadErrorIMG.getVisibility() != View.VISIBLE) {
            mAdLoadErrorIMG.setVisibility(View.VISIBLE);
        } else if (isLoadSuccess && mAdLoadErrorIMG.getVisibility() != View.GONE) {
            mAdLoadErrorIMG.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the auto-scroll started in notifyBannerChanged; the presenter is null only if
        // onInitViews never ran.
        mViewFlow.stopAutoFlowTimer();
        if(mPresenter!=null)
        mPresenter.unRegisterListener();
    }

    @Override
    public void back() {

    }

    @Override
    public void toast(String toastMsg) {
        // Null or empty messages are dropped without a toast.
        if (!TextUtils.isEmpty(toastMsg)) {
            ToastUtils.show(mActivity, toastMsg);
        }
    }

    @Override
    public void showLoading(String loadingMessage) {
        ProgressDialogUtil.show(mActivity, loadingMessage);
    }

}
