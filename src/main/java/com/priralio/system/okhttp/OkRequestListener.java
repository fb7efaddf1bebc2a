/*
 * Adds an empty onRequestStart hook, which DES3Request calls before enqueuing, to the OkHttp
 * Callback.
 */
package com.priralio.system.okhttp;

import com.squareup.okhttp.Callback;

public abstract class OkRequestListener implements Callback {

    public void onRequestStart(){
        //网络请求开始之前需要进行的工作
    }

}
