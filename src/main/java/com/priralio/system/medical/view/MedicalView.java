package com.priralio.system.medical.view;

import com.priralio.system.base.BaseVI;

/**
 * View contract for the medical screen. The tag of showCodeOrPsdWindow carries the checkType from
 * a refresh response, 1 or 2.
 */
public interface MedicalView extends BaseVI {
    /**
     * 刷新验证码图片
     */
    void refreshPicCodeImage(String url);

    /**
     * 显示对话框
     * @param tag 1表示验证码，2密码
     */
    void showCodeOrPsdWindow(int tag, String url);

    /**
     * 获取验证码
     */
    String getPicCode();

    /**
     * 获取密码
     */
    String getPassword();

    /**
     * 跳转到明细浏览界面
     * @param money 余额
     * @param mId 医保卡ID
     */
    void gotoMedicalDetail(String url, String title, String money, int mId);

    /**
     * 跳转到修改名字界面
     */
    void gotoChangeName(int mid, String name);
}
