/*
 * Keeps one custom-layout AlertDialog per Activity, built on first use and reused afterwards.
 * showAlertDialog creates and displays a new dialog, puts the dialog_alert_style layout in its
 * window, and wires the OK and cancel buttons to the optional listeners. show(msg) builds the
 * dialog through loadAlertDialog with no listeners on its first call. On later calls it reuses the
 * stored dialog and message view.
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

public class DialogHelpter {
	private Activity mActivity;
	private AlertDialog mAlertDialog;
	private TextView mTitleTv;
	private ProgressDialog mProgressDialog;
	public static final int DIALOG_ID_CANCEL = R.id.dialog_alert_cancel;
	public static final int DIALOG_ID_OK = R.id.dialog_alert_ok;

	public DialogHelpter(Activity activity) {
		mActivity = activity;
	}

	public void show(String msg) {
		if (mAlertDialog == null) {
			loadAlertDialog(msg);
		}
		// On the first call the dialog is already showing from showAlertDialog, so this block runs
		// only on reuse: it hides cancel again and swaps in the new message.
		if (!mAlertDialog.isShowing()) {
			mAlertDialog.getWindow().getDecorView().findViewById(R.id.dialog_alert_cancel).setVisibility(View.GONE);
			mTitleTv.setText(msg);
			mAlertDialog.show();
		}
	}

	public void loadAlertDialog(String msg) {
		showAlertDialog(msg, null, null);
	}

	public void showAlertDialog(String msg, final OnDialogConfirmListener confirmListener,
			final OnDialogCancelListener cancelListener) {
		mAlertDialog = new AlertDialog.Builder(mActivity).create();
		// The dialog is shown before setContentView so that the custom layout replaces the content
		// AlertDialog installs when first shown.
		mAlertDialog.show();
		mAlertDialog.setCanceledOnTouchOutside(true);
		mAlertDialog.getWindow().setContentView(R.layout.dialog_alert_style);
		mAlertDialog.getWindow().setGravity(Gravity.CENTER);
		final View view = mAlertDialog.getWindow().getDecorView();

		mTitleTv = (TextView) view.findViewById(R.id.dialog_alert_msg);
		mTitleTv.setText(msg);// 设置对话框标题

		// 确认
		Button confirmBtn = (Button) view.findViewById(R.id.dialog_alert_ok);
		confirmBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the listener runs, so the listener receives an
				// already dismissed dialog.
				mAlertDialog.dismiss();
				if (confirmListener != null)
					confirmListener.onDialogConfirm(mAlertDialog);

			}
		});

		// 取消
		final Button cancelBtn = (Button) view.findViewById(R.id.dialog_alert_cancel);
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mAlertDialog.dismiss();
				if (cancelListener != null) {
					view.findViewById(R.id.dialog_alert_diver).setVisibility(View.VISIBLE);
					cancelBtn.setVisibility(View.VISIBLE);
					cancelListener.onDialogCancel(mAlertDialog);
				}
			}
		});
		// With no cancel listener, the divider and cancel button are hidden, leaving OK as the
		// only button.
		if (cancelListener == null) {
			view.findViewById(R.id.dialog_alert_diver).setVisibility(View.GONE);
			cancelBtn.setVisibility(View.GONE);
		}
	}

	public boolean isShowing() {
		// Returns false until a dialog has been built.
		return mAlertDialog != null && mAlertDialog.isShowing();
	}

	public void dismiss() {
		if (mAlertDialog != null) {
			mAlertDialog.dismiss();
		}
	}

	public interface OnDialogConfirmListener {
		void onDialogConfirm(DialogInterface dialog);
	}

	public interface OnDialogCancelListener {
		void onDialogCancel(DialogInterface dialog);
	}
}
