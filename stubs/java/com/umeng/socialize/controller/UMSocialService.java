/*
 * Stand-in for Umeng's share SDK UMSocialService (com.umeng.socialize.controller), which no registry
 * serves: only its configuration is used (see SocializeConfig).
 */
package com.umeng.socialize.controller;

import com.umeng.socialize.bean.SocializeConfig;

public class UMSocialService {

    private final SocializeConfig mConfig = new SocializeConfig();

    public SocializeConfig getConfig() {
        return mConfig;
    }
}
