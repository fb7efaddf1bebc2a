/*
 * Shows the update prompt built from an UpdateInfoBean and reports the user's choice through
 * OnUpdateActionListener. show builds the dialog once, setting up views, click handlers and text
 * in that order, and does nothing while the Activity is finishing. Each button click closes the
 * dialog and then calls doUpdate or cancelUpdate. For a forced update the cancel button is hidden
 * and back or outside touches are ignored, so OK is the only way out.
 */
package com.priralio.system.updateapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.priralio.system.R;
import com.priralio.system.base.Initialization;

/**
 ** 版本更新提示对话框
 */
public class UpdateHintDialog implements Initialization {
	private AlertDialog mDialog;
	private Context mContext;
	private UpdateInfoBean mUpdateInfo;
	private UpdateHintDialog.OnUpdateActionListener mListener;
	
	private TextView mTitleTv;
	private TextView mContentTv;
	
	private Button mOkBtn;
	private Button mCancelBtn;
	
	public UpdateHintDialog(Context context, UpdateInfoBean updateInfoBean) {
		mContext = context;
		mUpdateInfo = updateInfoBean;
	}
	
	/**
	 * 弹出更新对话框
	 */
	private void initDialog() {
		mDialog = new AlertDialog.Builder(mContext).create();
		// Shown before setContentView because AlertDialog installs its own layout on first show,
		// which would replace the custom one.
		mDialog.show();
		mDialog.getWindow().setContentView(R.layout.update_hint_dialog);
		
		// The order matters because onInitListener and onInitData use the views that onInitViews
		// looks up.
		onInitViews();
		onInitListener();
		onInitData();
	}
	
	@Override
	public void onInitViews() {
		View contentView = mDialog.getWindow().getDecorView();
		
		mTitleTv = (TextView) contentView.findViewById(R.id.update_hint_title_tv);
		mContentTv = (TextView) contentView.findViewById(R.id.update_hint_content_tv);
		
		mOkBtn = (Button) contentView.findViewById(R.id.update_hint_ok_btn);
		mCancelBtn = (Button) contentView.findViewById(R.id.update_hint_cancel_btn);
	}
	
	@Override
	public void onInitListener() {
		// Passing this works because the class acts as the buttons' click listener through
		// Initialization.
		mOkBtn.setOnClickListener(this);
		mCancelBtn.setOnClickListener(this);
	}

	@Override
	public void onInitData() {
		mTitleTv.setText(mUpdateInfo.upTitle);
		mContentTv.setText(mUpdateInfo.upContent);
		
		if (mUpdateInfo.isForceUpdate()) {
			mDialog.setCancelable(false);   // 点击后布返回
			mDialog.setCanceledOnTouchOutside(false);   // 不允许点击外部

			mCancelBtn.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View v) {
		// The dialog is dismissed before dispatching, so it is already closed when doUpdate opens
		// the download dialog.
		mDialog.dismiss();
		
		switch (v.getId()) {
		case R.id.update_hint_ok_btn:
			if (mListener != null) {
				mListener.doUpdate();
			}
			break;
			
		case R.id.update_hint_cancel_btn:
			if (mListener != null) {
				mListener.cancelUpdate();
			}
			break;
		}
	}
	
	public void show() {
		if (mDialog == null) {
			// The context must be an Activity, since it is cast here and again below.
			if (((Activity) mContext).isFinishing()) {
				return;
			}
			initDialog();
		}
		
		// On later calls the existing dialog is shown again only if it is hidden and the Activity
		// is still alive.
		if (!mDialog.isShowing() && !((Activity) mContext).isFinishing()) {
			mDialog.show();
		}
	}
	
	public void dismiss() {
		mDialog.dismiss();
	}
	
	/**
	 ** 设置对话框执行动作回调接口
	 */
	public void setListener(OnUpdateActionListener listener) {
		mListener = listener;
	}
	
	public interface OnUpdateActionListener {
		public void doUpdate();
		public void cancelUpdate();
	}
}
