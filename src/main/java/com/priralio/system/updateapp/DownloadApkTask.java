/*
 * Downloads an APK behind a progress dialog and, when enabled, opens the package installer on it.
 * Callers chain the setters and then call run. run fills defaults and refuses to start without a
 * URL, builds a FileRequest wired to the dialog, shows the dialog, then starts the request.
 * Progress callbacks feed the dialog, and the success callback closes it and hands the saved File
 * to the install step.
 */
package com.priralio.system.updateapp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.priralio.system.application.BXDDApplication;
import com.priralio.system.http.BaseRequest;
import com.priralio.system.http.FileRequest;
import com.priralio.system.utils.FileUtils;

import java.io.File;

/**
 ** 下载APK，并安装
 */
public class DownloadApkTask {
	private Context mContext;
	private FileRequest mFileRequest;
	/**
	 * Defaults to true, so the installer opens unless setAutoInstall(false) is called before run.
	 */
	private boolean mAutoInstall = true;  // 下载完成后，是否自动安装
	
	private String mSavePath;   // Apk文件保存位置，默认 FileUtils.DOWNLOAD_APK
	private String mSaveName;   // Apk文件名称，默认 "bxdd.apk"
	private String mDownloadUrl;

	private UpdateDownloadDialog mUpdateDownloadDialog;
	
	
	public DownloadApkTask(Context context) {
		mContext = context;
		mUpdateDownloadDialog = new UpdateDownloadDialog(context);
	}
	
	public DownloadApkTask setName(String name) {
		mSaveName = name;
		return this;
	}
	
	public DownloadApkTask setPath(String path) {
		mSavePath = path;
		return this;
	}
	
	public DownloadApkTask setUrl(String url) {
		mDownloadUrl = url;
		return this;
	}
	
	public DownloadApkTask setAutoInstall(boolean autoOpen) {
		mAutoInstall = autoOpen;
		return this;
	}
	
	public void run() {
		// Must come first because it fills the default name and path that initRequest passes to
		// setFile; with an empty URL nothing is shown or requested.
		if (checkRequestParams()) {
			initRequest();
			
			// The dialog is shown before execute because show creates the views that the first
			// progress callback writes to through updateProgress.
			mUpdateDownloadDialog.show();
			mFileRequest.execute();
		}
	}

	/**
	 ** 初始化下载请求对象
	 */
	private void initRequest() {
		mFileRequest = new FileRequest(mDownloadUrl);
		
		// 默认覆盖
		mFileRequest.setFile(mSavePath, mSaveName, true);
		mFileRequest.setOnProgressUpdateListener(new FileRequest.OnProgressUpdateListener() {
			@Override
			public void onProgressUpdate(int progress, int totalSize) {
				mUpdateDownloadDialog.updateProgress(progress, totalSize);
			}
		});
		
		mFileRequest.setOnSuccessedListener(new BaseRequest.OnRequestSuccessedListener() {
			@Override
			public void onRequestSuccessed(Object result) {
				mUpdateDownloadDialog.dismiss();
				
				File file = (File) result;
				if (mAutoInstall) {
					autoInstall(file);
				}
			}
		});
	}
	
	/**
	 ** 检测请求参数，初始化默认值
	 */
	private boolean checkRequestParams() {
		boolean isSuccess = true;
		
		if(TextUtils.isEmpty(mDownloadUrl)) {
			isSuccess = false;
		}
		
		if (TextUtils.isEmpty(mSaveName)) {
			mSaveName = "bxdd.apk";
		}
		
		if (TextUtils.isEmpty(mSavePath)) {
			mSavePath = FileUtils.DOWNLOAD_APK;
		}
		
		return isSuccess;
	}
	
	/**
	 ** 执行安装过程
	 */
	private boolean autoInstall(File file) {
		if (file != null) {
			// Builds a VIEW intent with the APK MIME type so the system package installer opens
			// the file; NEW_TASK lets startActivity work even when mContext is not an Activity.
			Intent intent = new Intent();  
	        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
	        intent.setAction("android.intent.action.VIEW");
	        intent.addCategory("android.intent.category.DEFAULT");
	        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");  
	        mContext.startActivity(intent);  
	        
	        // Once the installer is launched, the application's finishAll is called; this cast
	        // requires the application object to be a BXDDApplication.
	        BXDDApplication mApplication = (BXDDApplication) mContext.getApplicationContext();
	        mApplication.finishAll();
		}

		// Returns true even when file is null and nothing is launched; the success callback
		// ignores the result.
		return true;
	}


}
