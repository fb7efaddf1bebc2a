/*
 * Stand-in for Umeng's share SDK SocializeConfig (com.umeng.socialize.bean), which no registry serves.
 * getSsoHandler finds the single-sign-on handler waiting for an activity result with that request
 * code. The stand-in sign-in starts no SSO activity, so there is never one: it answers null.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

    public UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }
}
