/*
 * Shows a non-cancelable download progress dialog and formats byte counts for it. show builds the
 * dialog once, on its first call. updateProgress writes to views found in that dialog, so show
 * must come before any updateProgress or dismiss. getDataSize turns a byte count into bytes, KB,
 * MB or GB text with two decimals.
 */
package com.priralio.system.updateapp;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.priralio.system.R;

import java.text.DecimalFormat;

/**
 ** 更即版本下载对话框
 */
public class UpdateDownloadDialog {
	private Context mContext;
	
	private AlertDialog mDialog;
	
	private ProgressBar mProgressBar;
	private TextView mProgressTv;
	private TextView mTotalTv;
	
	public UpdateDownloadDialog(Context context) {
		mContext = context;
	}
	
	public void show() {
		if (mDialog == null) {
			initDialog();
		}
	}
	
	/**
	 ** 初始化版本更新对话框参数
	 */
	private void initDialog() {
		mDialog = new AlertDialog.Builder(mContext).create();
		// The dialog is shown before setContentView because AlertDialog installs its own content
		// when first shown, which would replace a layout set earlier.
		mDialog.show();
		mDialog.getWindow().setContentView(R.layout.update_download_dialog);
		
		mDialog.setCancelable(false);   // 点击后布返回
		mDialog.setCanceledOnTouchOutside(false);   // 不允许点击外部
		
		View dialogView = mDialog.getWindow().getDecorView();
		mProgressBar = (ProgressBar) dialogView.findViewById(R.id.update_download_progress_pb);
		mProgressTv = (TextView) dialogView.findViewById(R.id.update_download_persent_tv);
		mTotalTv = (TextView) dialogView.findViewById(R.id.update_download_total_tv);
	}
	
	/**
	 ** 更新下载进度和文件总大小
	 */
	public void updateProgress(int progress, int totalSize) {
		// The bar's max starts at the ProgressBar default of 100, so the first call switches it to
		// the byte total and later calls leave it alone; progress is then counted in bytes.
		if (mProgressBar.getMax() == 100) {
			mProgressBar.setMax(totalSize);
		}
		
		mProgressBar.setProgress(progress);
		// 更新下载进度
		float persent = progress * 1.0f / totalSize * 100;
		mProgressTv.setText(String.format("%.1f%%", persent));
		// 更新总大小
		mTotalTv.setText(String.format("%s / %s", getDataSize(progress), getDataSize(totalSize)));
	}
	
	/**
	 ** 关闭对话框
	 */
	public void dismiss() {
		mDialog.dismiss();
	}
	
	/**
	 * 转换文件大小
	 */
	private String getDataSize(long data) {
		// The pattern keeps exactly two decimals, e.g. 1536 bytes becomes "1.50KB" and 5242880
		// becomes "5.00MB"; values under 1024 are shown as whole bytes instead.
		DecimalFormat formater = new DecimalFormat("####.00");
		String size = "";
		
		if (data < 1024) {
			size = data + "bytes";
			
		} else if (data < 1024 * 1024) {
			float kbsize = data / 1024.0f;
			size = formater.format(kbsize) + "KB";
			
		} else if (data < 1024 * 1024 * 1024) {
			float mbsize = data / 1024.0f / 1024.0f;
			size = formater.format(mbsize) + "MB";
			
		} else if (data < 1024L * 1024 * 1024 * 1024){
			float gbsize = data / 1024.0f / 1024.0f / 1024.0f;
			size = formater.format(gbsize) + "GB";
			
		} else{
			size = "size: error";
		}
		
		return size;
	}
}
