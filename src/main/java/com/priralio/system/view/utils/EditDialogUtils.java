package com.priralio.system.view.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

/**
 * Dialogs holding text input (codes, e-mail), kept apart from DialogUtils' shared dialog so that
 * a loading dialog does not close them. One at a time; close it with dismissDialog().
 */
public class EditDialogUtils {

    private static Dialog sDialog;

    /** As DialogUtils.AlertCustomDialog; the keyboard opens with the dialog. */
    public static void NewAlertCustomDialog(Context context, String title, View view,
                                            View.OnClickListener okListener, boolean showButtons,
                                            View.OnClickListener cancelListener) {
        Dialog dialog = DialogUtils.create(context, title, view, okListener, cancelListener,
                showButtons, true, null);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        show(dialog);
    }

    /** showCancel shows the cancel button; cancelable lets back or a tap outside close it. */
    public static void showDialog(Context context, String title, View view,
                                  View.OnClickListener okListener, boolean showButtons,
                                  boolean showCancel, boolean cancelable) {
        Dialog dialog = DialogUtils.create(context, title, view, okListener, null,
                showButtons, showCancel, null);
        dialog.setCancelable(cancelable);
        show(dialog);
    }

    public static void dismissDialog() {
        Dialog dialog = sDialog;
        sDialog = null;
        DialogUtils.dismissDialog(dialog);
    }

    private static void show(Dialog dialog) {
        dismissDialog();
        sDialog = dialog;
        dialog.show();
    }
}
