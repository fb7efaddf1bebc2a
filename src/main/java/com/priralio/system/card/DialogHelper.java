/*
 * Shows a reusable confirm/cancel dialog with a custom layout. The AlertDialog and its views are
 * built on the first show call and reused afterwards with a new title, message and callback.
 * Confirm runs the latest callback and then dismisses. Cancel, the back key or a touch outside
 * only dismiss.
 */
package com.priralio.system.card;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.priralio.system.R;

/**
 * 描述：自定义dialog
 */
public class DialogHelper {

    private final Activity mActivity;
    private AlertDialog mDialog;
    private TextView mTitle;
    private TextView mMsg;
    private TextView mConfirm;
    private TextView mCancel;
    private OnConfirmCallback mConfirmCallback;

    public DialogHelper(Activity activity) {
        mActivity = activity;
    }

    private void init() {
        mDialog = new AlertDialog.Builder(mActivity).create();

        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();
        // setContentView comes after show() because the AlertDialog installs its own content when
        // first shown, which would replace a layout set earlier.
        mDialog.setContentView(R.layout.dialog_custom_style);

        View rootView = mDialog.getWindow().getDecorView();
        mTitle = (TextView) rootView.findViewById(R.id.dialog_custom_title_tv);
        mMsg = (TextView) rootView.findViewById(R.id.dialog_custom_msg_tv);
        mConfirm = (TextView) rootView.findViewById(R.id.dialog_custom_confirm_tv);
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mConfirmCallback != null) {
                    mConfirmCallback.onConfirm();
                }
                mDialog.dismiss();
            }
        });
        mCancel = (TextView) rootView.findViewById(R.id.dialog_custom_cancel_tv);
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }

    public void show(String msg, OnConfirmCallback callback) {
        show("提示", msg, callback);
    }

    public void show(String title, String msg, OnConfirmCallback callback) {
        // The callback is replaced on every call, so only the callback of the latest show runs on
        // confirm.
        mConfirmCallback = callback;
        if (mDialog != null) {
            mTitle.setText(title);
            mMsg.setText(msg);
            mDialog.show();
        } else {
            // init already shows the dialog, so only the texts are set on this path.
            init();
            mTitle.setText(title);
            mMsg.setText(msg);
        }
    }

    public interface OnConfirmCallback {
        void onConfirm();
    }

}
