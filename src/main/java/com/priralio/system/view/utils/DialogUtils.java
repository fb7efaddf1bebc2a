package com.priralio.system.view.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priralio.system.R;

/**
 * App-wide dialogs. DialogUtils keeps one dialog at a time: showing a new one closes the one
 * before, and dismissDialog() closes whichever is showing (PhoneDialogUtils shares it too).
 * <p>
 * The OK listener of showDialog/AlertCustomDialog does not close the dialog: callers close it
 * with dismissDialog() when the input is accepted. Without an OK listener, OK just closes it.
 */
public class DialogUtils {

    private static Dialog sDialog;

    public static Dialog showLoadingDialog(Context context) {
        return showLoadingDialog(context, null);
    }

    public static Dialog showLoadingDialog(Context context, String message) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_utils_loading, null);
        TextView text = (TextView) view.findViewById(R.id.view_utils_loading_text);
        if (TextUtils.isEmpty(message)) {
            text.setVisibility(View.GONE);
        } else {
            text.setText(message);
        }
        Dialog dialog = new Dialog(context, R.style.ViewUtilsDialog);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        return show(dialog);
    }

    /** Closes the shared dialog, if one is open. Safe from any thread. */
    public static void dismissDialog() {
        Dialog dialog = sDialog;
        sDialog = null;
        dismissDialog(dialog);
    }

    public static void dismissDialog(Dialog dialog) {
        if (dialog == null) {
            return;
        }
        if (dialog == sDialog) {
            sDialog = null;
        }
        if (dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // the window of a finished activity is already gone
            }
        }
    }

    /** OK and cancel buttons when showButtons; touch outside does not close it. */
    public static void showDialog(Context context, String title, View view,
                                  View.OnClickListener okListener, boolean showButtons) {
        showDialog(context, title, view, okListener, showButtons, false);
    }

    /** As above; cancelOnTouchOutside lets a tap outside close it (e.g. a pick list). */
    public static void showDialog(Context context, String title, View view,
                                  View.OnClickListener okListener, boolean showButtons,
                                  boolean cancelOnTouchOutside) {
        Dialog dialog = create(context, title, view, okListener, null, showButtons, true, null);
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        show(dialog);
    }

    /** Like showDialog, with the cancel button calling cancelListener (closes when null). */
    public static void AlertCustomDialog(Context context, String title, View view,
                                         View.OnClickListener okListener, boolean showButtons,
                                         View.OnClickListener cancelListener) {
        Dialog dialog = create(context, title, view, okListener, cancelListener, showButtons, true, null);
        dialog.setCanceledOnTouchOutside(false);
        show(dialog);
    }

    /** A "提示" dialog with the message; OK closes it and then calls okListener. */
    public static void showConfirmDialog(Context context, String message,
                                         final View.OnClickListener okListener) {
        TextView text = new TextView(context);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setText(message);
        showDialog(context, "提示", text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (okListener != null) {
                    okListener.onClick(v);
                }
            }
        }, true);
    }

    /**
     * Dialog asked for by a web page. The button listeners get the clicked button; they close
     * the dialog themselves.
     */
    public static AlertDialog showJsDialog(Context context, String title, String content,
                                           String okTitle, String cancelTitle,
                                           View.OnClickListener okListener,
                                           View.OnClickListener cancelListener) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(okTitle, null)
                .setNegativeButton(cancelTitle, null)
                .setCancelable(false)
                .create();
        show(dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(okListener);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(cancelListener);
        return dialog;
    }

    /** Closes the shared dialog, then shows this one as the shared dialog. */
    static <T extends Dialog> T show(final T dialog) {
        dismissDialog();
        sDialog = dialog;
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (sDialog == dialog) {
                    sDialog = null;
                }
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * Builds (does not show) a dialog: optional title, the content view, and a button row
     * (shown when showButtons; cancel shown when showCancel).
     */
    static Dialog create(Context context, String title, View content,
                         final View.OnClickListener okListener,
                         final View.OnClickListener cancelListener,
                         boolean showButtons, boolean showCancel, String okText) {
        View root = LayoutInflater.from(context).inflate(R.layout.view_utils_dialog, null);
        final Dialog dialog = new Dialog(context, R.style.ViewUtilsDialog);
        TextView titleView = (TextView) root.findViewById(R.id.view_utils_dialog_title);
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
        if (content != null) {
            // callers may show the same view again
            if (content.getParent() instanceof ViewGroup) {
                ((ViewGroup) content.getParent()).removeView(content);
            }
            ((ViewGroup) root.findViewById(R.id.view_utils_dialog_content)).addView(content);
        }
        root.findViewById(R.id.view_utils_dialog_buttons)
                .setVisibility(showButtons ? View.VISIBLE : View.GONE);
        TextView ok = (TextView) root.findViewById(R.id.view_utils_dialog_ok);
        if (okText != null) {
            ok.setText(okText);
        }
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (okListener != null) {
                    okListener.onClick(v);
                } else {
                    dialog.dismiss();
                }
            }
        });
        View cancel = root.findViewById(R.id.view_utils_dialog_cancel);
        cancel.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                } else {
                    dialog.dismiss();
                }
            }
        });
        dialog.setContentView(root);
        return dialog;
    }
}
