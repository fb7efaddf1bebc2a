/*
 * Stand-in for Umeng's share SDK SocializeListeners (com.umeng.socialize.controller.listener), which no
 * registry serves: the listeners of third-party sign-in (UMAuthListener, whose onComplete Bundle holds
 * "uid") and of the platform profile (UMDataListener, status 200 with the profile map).
 */
package com.umeng.socialize.controller.listener;

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.exception.SocializeException;

import java.util.Map;

public class SocializeListeners {

    private SocializeListeners() {
    }

    public interface UMAuthListener {

        void onStart(SHARE_MEDIA platform);

        void onError(SocializeException e, SHARE_MEDIA platform);

        void onComplete(Bundle value, SHARE_MEDIA platform);

        void onCancel(SHARE_MEDIA platform);
    }

    public interface UMDataListener {

        void onStart();

        void onComplete(int status, Map<String, Object> info);
    }
}
