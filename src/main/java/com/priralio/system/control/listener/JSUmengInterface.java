package com.priralio.system.control.listener;

import com.umeng.soexample.shareutils.UmengShareHelper;

/**
 * <p> 用途:主要用于JS的友盟分享，把获取友盟分享实例抽成接口给外部。<br>
 */

public interface JSUmengInterface {

    /**
     * 获取友盟分享实例
     * @return 友盟分享实例
     */
    UmengShareHelper getShareHelper();

}
