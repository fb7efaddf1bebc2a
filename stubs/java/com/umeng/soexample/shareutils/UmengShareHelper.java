/*
 * Stand-in for com.umeng.soexample.shareutils.UmengShareHelper, the helper the app expects beside
 * Umeng's share SDK (neither is served by a registry). No share or sign-in service is behind it.
 * A platform counts as available when its client app is installed (WeChat com.tencent.mm, QQ
 * com.tencent.mobileqq, Qzone com.qzone); Sina Weibo always is, through its web page.
 * - share("qq"|"weibo"|"wechat"|"wechatTimeline"|"qzone", ...) reports success when that platform is
 *   available, failure otherwise; share("all", ...) lets the user pick an available platform in a
 *   dialog and reports success to it, or (null, false) when the dialog is cancelled.
 * - doOauthVerify answers onComplete with {"uid": "uid_<platform>"} for an available platform, else
 *   onError; getPlatformInfo answers status 200 with uid, screen_name and the head image URL under
 *   the key the platform uses ("headimgurl" for WeChat, "profile_image_url" otherwise).
 * Listeners hear onStart at once and the result on the main thread afterwards.
 */
package com.umeng.soexample.shareutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Fakes sharing and third-party sign-in: each outcome depends only on which client packages the
 * PackageManager reports as installed, and results are posted to the main looper, so callers get
 * them after the call returns.
 */
public class UmengShareHelper {

    public interface OnShareStateListener {
        void onShareState(SHARE_MEDIA media, boolean isSuccessed);
    }

    public interface OnCheckAvailableCallback {
        void checkCompleted(boolean sinaAvailable, boolean wechatAvailable, boolean qqAvailable);
    }

    private final Activity mActivity;
    private final UMSocialService mService = new UMSocialService();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public UmengShareHelper(Activity activity) {
        mActivity = activity;
    }

    public UMSocialService getUMSocialService() {
        return mService;
    }

    public void checkAppAvailable(Context context, OnCheckAvailableCallback callback) {
        callback.checkCompleted(isAvailable(context, SHARE_MEDIA.SINA), isAvailable(context, SHARE_MEDIA.WEIXIN),
                isAvailable(context, SHARE_MEDIA.QQ));
    }

    /**
     * In this stub, title, content, image and url are ignored and nothing is sent; only the
     * platform name and the installed clients decide whether success is reported.
     */
    public void share(String platform, String title, String content, Bitmap image, String url,
                      OnShareStateListener listener) {
        share(platform, listener);
    }

    public void share(String platform, String title, String content, UMImage image, String url,
                      OnShareStateListener listener) {
        share(platform, listener);
    }

    public void doOauthVerify(final SHARE_MEDIA platform, final SocializeListeners.UMAuthListener listener) {
        listener.onStart(platform);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!isAvailable(mActivity, platform)) {
                    listener.onError(new SocializeException(platform + " client is not installed"), platform);
                    return;
                }
                Bundle value = new Bundle();
                value.putString("uid", uidOf(platform));
                listener.onComplete(value, platform);
            }
        });
    }

    public void getPlatformInfo(final SHARE_MEDIA platform, final SocializeListeners.UMDataListener listener) {
        listener.onStart();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                String name = platform.name().toLowerCase(Locale.US);
                Map<String, Object> info = new HashMap<String, Object>();
                info.put("uid", uidOf(platform));
                // In this stub the profile values are fixed and built from the platform name, not
                // fetched from the account; for QQ, screen_name is "qq user".
                info.put("screen_name", name + " user");
                info.put(platform == SHARE_MEDIA.WEIXIN ? "headimgurl" : "profile_image_url",
                        "http://img.example/head/" + name + ".png");
                listener.onComplete(200, info);
            }
        });
    }

    private void share(String platform, final OnShareStateListener listener) {
        if ("all".equals(platform)) {
            choosePlatform(listener);
            return;
        }
        SHARE_MEDIA media = null;
        if ("qq".equals(platform)) {
            media = SHARE_MEDIA.QQ;
        } else if ("weibo".equals(platform)) {
            media = SHARE_MEDIA.SINA;
        } else if ("wechat".equals(platform)) {
            media = SHARE_MEDIA.WEIXIN;
        } else if ("wechatTimeline".equals(platform)) {
            media = SHARE_MEDIA.WEIXIN_CIRCLE;
        } else if ("qzone".equals(platform)) {
            media = SHARE_MEDIA.QZONE;
        }
        report(listener, media, media != null && isAvailable(mActivity, media));
    }

    private void choosePlatform(final OnShareStateListener listener) {
        final List<SHARE_MEDIA> medias = new ArrayList<SHARE_MEDIA>();
        List<String> names = new ArrayList<String>();
        String[] labels = {"微信", "微信朋友圈", "QQ", "QQ空间", "新浪微博"};
        for (SHARE_MEDIA media : SHARE_MEDIA.values()) {
            if (isAvailable(mActivity, media)) {
                medias.add(media);
                names.add(labels[media.ordinal()]);
            }
        }
        new AlertDialog.Builder(mActivity)
                .setTitle("分享到")
                .setItems(names.toArray(new String[names.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        report(listener, medias.get(which), true);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        report(listener, null, false);
                    }
                })
                .show();
    }

    private void report(final OnShareStateListener listener, final SHARE_MEDIA media, final boolean success) {
        if (listener == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onShareState(media, success);
            }
        });
    }

    private static String uidOf(SHARE_MEDIA platform) {
        return "uid_" + platform.name().toLowerCase(Locale.US);
    }

    private static boolean isAvailable(Context context, SHARE_MEDIA media) {
        String pkg;
        switch (media) {
            case SINA:
                return true;
            case QQ:
                pkg = "com.tencent.mobileqq";
                break;
            case QZONE:
                pkg = "com.qzone";
                break;
            default:
                pkg = "com.tencent.mm";
                break;
        }
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
