package com.priralio.system.corepage.core;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

/**
 * App-wide set-up of the page framework. The activity that hosts pages opened with
 * startActivity(CoreSwitchBean) is the one the manifest declares for ACTION_PAGE_HOST.
 */
public final class CoreConfig {

    public static final String ACTION_PAGE_HOST = "com.priralio.system.corepage.action.PAGE_HOST";

    private static ComponentName sPageHost;

    private CoreConfig() {
    }

    /** Finds the page host at start-up, so a manifest without one fails at once. */
    public static void init(Application application) {
        sPageHost = resolvePageHost(application);
    }

    public static ComponentName getPageHost(Context context) {
        if (sPageHost == null) {
            sPageHost = resolvePageHost(context);
        }
        return sPageHost;
    }

    private static ComponentName resolvePageHost(Context context) {
        Intent intent = new Intent(ACTION_PAGE_HOST).setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        if (info == null || info.activityInfo == null) {
            throw new IllegalStateException("no activity in the manifest handles " + ACTION_PAGE_HOST);
        }
        return new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
    }
}
