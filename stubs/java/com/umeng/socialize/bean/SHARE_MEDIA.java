/*
 * Stand-in for Umeng's share SDK SHARE_MEDIA (com.umeng.socialize.bean), which no registry serves: the
 * platforms the app shares to and signs in with.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ,
    QZONE,
    SINA
}
