/*
 * Stand-in for Umeng's share SDK UMSsoHandler (com.umeng.socialize.sso), which no registry serves: a
 * single-sign-on handler fed with activity results. authorizeCallBack does nothing.
 */
package com.umeng.socialize.sso;

import android.content.Intent;

public class UMSsoHandler {

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
