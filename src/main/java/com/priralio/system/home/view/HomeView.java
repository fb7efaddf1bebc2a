/*
 * Defines the callbacks a home screen implements so other code can push refreshed content into it:
 * profile icon, card badge, banner and popup ads, funds, points, news, policy, medical help and
 * message counts. It also declares a navigation call that takes a CoreSwitchBean, and one query
 * returning a long banner version.
 */
package com.priralio.system.home.view;

import com.priralio.system.base.BaseVI;
import com.priralio.system.bean.FlexibleBean;
import com.priralio.system.bean.NewsBean;
import com.priralio.system.corepage.core.CoreSwitchBean;

import java.util.List;

/**
 * Extends BaseVI, so an implementer must also supply whatever BaseVI declares.
 */
public interface HomeView extends BaseVI {

    /**
     * 修改用户头像
     **/
    void notifyHeaderIconChanged();

    /**
     * 修改卡管家红色图标
     **/
    void notifyCardRedDot(boolean isShow);

    /**
     * 修改广告
     */
    void notifyBannerChanged(List<FlexibleBean> data);

    /**
     * 获取当前banner的版本信息
     */
    long getBannerVersion();

    /**
     * 修改基金
     */
    void notifyFundChanged();

    /**
     * 修改积分商城
     */
    void showTreasureGuide();

    /**
     * 修改积分商城
     */
    void showTreasureGuideData(int count);

    /**
     * 修改资讯
     */
    void notifyNewsChanged(List<NewsBean> data, boolean isAdd);

    /**
     * 修改政策解读
     */
    void notifyPolicyChanged();

    /**
     * 修改医疗帮扶
     */
    void notifyMedicalChanged();

    /**
     * 修改消息中心
     */
    void notifyMessageChanged(int count);

    /**
     * 跳转
     */
    void gotoWebView(CoreSwitchBean coreClickBean);

    /**
     * 显示广告弹窗
     */
    void showADWindow(List<FlexibleBean> data);

    /**
     * 广告数据加载完毕
     */
    void adLoadResult(boolean isSuccess);
}
