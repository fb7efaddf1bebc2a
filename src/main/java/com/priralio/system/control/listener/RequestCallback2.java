/*
 * Request callback whose failure carries an error log text as well as the result.
 */
package com.priralio.system.control.listener;

/**
 * <p> 用途:网络请求回调接口,带日志.<br>
 */
public interface RequestCallback2 {
    void onSuccess(Object result);
    void onFailed(String result,String errorLog);
}
