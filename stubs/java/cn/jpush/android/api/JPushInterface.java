/*
 * Stand-in for JPush's Android client (cn.jpush.android.api.JPushInterface), which no registry serves.
 * There is no push service behind it: init, onResume and onPause keep nothing, and setAlias accepts
 * any alias and answers the callback with code 0 (success), the alias and no tags, on the main thread.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class JPushInterface {

    private JPushInterface() {
    }

    public static void init(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(0, alias, null);
            }
        });
    }
}
