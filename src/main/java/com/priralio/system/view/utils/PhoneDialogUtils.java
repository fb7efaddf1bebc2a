package com.priralio.system.view.utils;

import android.content.Context;
import android.view.View;

/**
 * Dialog that offers to call a number shown in the given view. It is DialogUtils' shared
 * dialog, so callers close it with DialogUtils.dismissDialog().
 */
public class PhoneDialogUtils {

    /** callListener runs on the 呼叫 button; showButtons shows the 呼叫/取消 row. */
    public static void showDialog(Context context, View view, View.OnClickListener callListener,
                                  boolean showButtons) {
        DialogUtils.show(DialogUtils.create(context, null, view, callListener, null,
                showButtons, true, "呼叫"));
    }
}
