package com.priralio.system.view.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * The "working..." dialog shown while a network request runs (RequestManager.addRequest shows
 * it, RequestListener closes it). One at a time; apart from DialogUtils' shared dialog.
 */
public class ProgressDialogUtil {

    private static ProgressDialog sDialog;
    private static Context sContext;

    /**
     * Shows message, or changes the message when the dialog is already up on this screen.
     * A context that cannot hold a window (not an Activity, or one finishing) shows nothing.
     */
    public static void show(Context context, String message) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        if (sDialog != null && sDialog.isShowing() && sContext == context) {
            sDialog.setMessage(message);
            return;
        }
        close();
        sContext = context;
        sDialog = new ProgressDialog(context);
        sDialog.setMessage(message);
        sDialog.setCanceledOnTouchOutside(false);
        sDialog.show();
    }

    public static void close() {
        ProgressDialog dialog = sDialog;
        sDialog = null;
        sContext = null;
        DialogUtils.dismissDialog(dialog);
    }
}
