/*
 * Wraps a custom-layout AlertDialog bound to one activity. showAlertDialog builds and shows a new
 * dialog on each call and wires OK and cancel to optional listeners. It hides the cancel button
 * when no cancel listener is given. show(msg) reuses the dialog already built, building it the
 * first time, and displays only the message and OK. isShowing and dismiss check mProgressDialog,
 * not the alert dialog.
 */
package com.priralio.system.tools.medical.agency;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.priralio.system.R;

/**
 * 页面名称：DialogHelper
 */

public class DialogHelper {

    //ok按钮id
    public static final int DIALOG_ID_OK = R.id.dialog_alert_ok;
    //取消按钮id
    public static final int DIALOG_ID_CANCEL = R.id.dialog_alert_cancel;
    //进度条
    private ProgressDialog mProgressDialog;
    //存储弹框的activity
    private Activity mActivity;
    //提示框显示msg
    private TextView mTitleTv;
    //提示框
    private AlertDialog mAlertDialog;

    //确认按钮监听
    public interface OnDialogConfirmListener {
        void onDialogConfirm(DialogInterface dialog);
    }

    //取消按钮监听
    public interface OnDialogCancelListener {
        void onDialogCancel(DialogInterface dialog);
    }

    /**
     * 构造函数，需要传入弹框在那个Activity上
     *
     * @param activity
     */
    public DialogHelper(Activity activity) {
        mActivity = activity;
    }

    /**
     * 显示提示框信息
     *
     * @param msg
     */
    public void show(String msg) {
        // On the first call loadAlertDialog already shows the new dialog. The isShowing check
        // below then skips a second show, and later calls reuse that dialog.
        if (mAlertDialog == null)
            loadAlertDialog(msg);
        if (!mAlertDialog.isShowing()) {
            //隐藏取消按钮
            mAlertDialog.getWindow().getDecorView().findViewById(DIALOG_ID_CANCEL).setVisibility(View.GONE);
            mTitleTv.setText(msg);
            mAlertDialog.show();
        }

    }

    /**
     * 加载提示框
     *
     * @param msg 显示信息
     */
    public void loadAlertDialog(String msg) {
        showAlertDialog(msg, null, null);
    }

    /**
     * 显示提示框
     *
     * @param msg             提示框的信息
     * @param confirmListener 确认按钮监听
     * @param cancelListener  取消按钮监听
     */
    public void showAlertDialog(String msg, final OnDialogConfirmListener confirmListener, final OnDialogCancelListener cancelListener) {
        // Each call replaces the dialog held in mAlertDialog, so show(msg) afterwards works on the
        // newest one.
        mAlertDialog = new AlertDialog.Builder(mActivity).create();
        // The dialog is shown before its window content is set, so the custom layout set next
        // replaces the default one.
        mAlertDialog.show();
        mAlertDialog.setCanceledOnTouchOutside(true);
        mAlertDialog.getWindow().setContentView(R.layout.dialog_alert_style);
        mAlertDialog.getWindow().setGravity(Gravity.CENTER);
        final View view = mAlertDialog.getWindow().getDecorView();

        //提示信息
        mTitleTv = (TextView) view.findViewById(R.id.dialog_alert_msg);
        mTitleTv.setText(msg);

        //确认按钮监听
        Button confirmBtn = (Button) view.findViewById(R.id.dialog_alert_ok);
        confirmBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismisses the dialog first, so the listener receives a dialog that is already
                // closed.
                mAlertDialog.dismiss();
                if (confirmListener != null) {
                    confirmListener.onDialogConfirm(mAlertDialog);
                }

            }
        });

        //取消按钮监听
        final Button cancelBtn = (Button) view.findViewById(R.id.dialog_alert_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();
                if (cancelListener != null) {
                    //显示取消按钮信息
                    view.findViewById(R.id.dialog_alert_diver).setVisibility(View.VISIBLE);
                    cancelBtn.setVisibility(View.VISIBLE);
                    cancelListener.onDialogCancel(mAlertDialog);
                }

            }
        });
        // Without a cancel listener, the divider and the cancel button are both hidden, leaving
        // only OK.
        if (cancelListener == null) {
            //隐藏取消按钮
            view.findViewById(R.id.dialog_alert_diver).setVisibility(View.GONE);
            cancelBtn.setVisibility(View.GONE);
        }
    }


    public boolean isShowing() {
        return mProgressDialog != null && mProgressDialog.isShowing();
    }

    public void dismiss() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

}
