package com.priralio.system.control.listener;

/**
 * <p> 用途:网络请求回调接口.<br>
 */

public interface RequestCallback {
    /**
     * 请求成功
     */
    void onSuccess(Object object);

    /**
     * 请求失败
     *
     * @param errorMsg 错误提示
     */
    void onFailed(String errorMsg);

}
