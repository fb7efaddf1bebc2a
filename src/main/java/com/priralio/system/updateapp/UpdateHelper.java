/*
 * Asks a server whether a newer app version exists, then either reports the result through a
 * listener or runs the built-in prompt-and-download flow. requestVersionInfo sends the local
 * version name and parses the JSON reply into UpdateInfoBean. It then passes that bean to the
 * listener along with a needs-update flag. With no listener it calls update instead, which shows
 * UpdateHintDialog when the server version is newer and the show-count rule allows; choosing to
 * update starts DownloadApkTask. One shared instance keeps the context, listener and last reply in
 * fields that the reply callback reads when it arrives. The Handler-based methods need init to
 * have supplied the context first.
 */
package com.priralio.system.updateapp;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.priralio.system.http.BaseRequest;
import com.priralio.system.http.StringRequest;
import com.priralio.system.utils.CheckUtils;
import com.priralio.system.utils.SharePreferenceUtils;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 ** 版本检测更新工具类，提供自动更新，和返回是否更新状态两个功能
 * 1、tryUpdateApk(...)：当检测到有新版本，自动弹出升级提示对话框，由用户选择是否升级
 * 2、requestVersionInfo(...)：请求服务器发布信息，并通过OnRequestVersionResultListener回调接口返回是否更新结果
 */
public class UpdateHelper {
	/**
	 * volatile plus the double-checked lock in getHelper ensures only one instance is created and
	 * that other threads see it fully built.
	 */
	private static volatile UpdateHelper mUpdateHelper;
	private Context mContext;
	
	private Gson mGson = new Gson();
	private UpdateInfoBean mUpdateInfo;  // 新版本信息
	private UpdateHintDialog mUpdateHintDialog;
	private OnRequestVersionResultListener mRequestVersionListener;

	private UpdateHelper() {}
	
	public static UpdateHelper getHelper() {
		if (mUpdateHelper == null) {
			synchronized (UpdateHelper.class) {
				if (mUpdateHelper == null) {
					mUpdateHelper = new UpdateHelper();
				}
			}
			
		}
		
		return mUpdateHelper;
	}
	
	/**
	 ** 将字符串转换为Int，解析失败返回0
	 */
	public int string2Int(String countStr) {
		int count = 0;
		// Empty, null and unparseable input all yield 0; e.g. "abc" is logged and gives 0, while
		// "5" gives 5.
		if (TextUtils.isEmpty(countStr)) {
			count = 0;
			
		} else {
			try {
				count = Integer.parseInt(countStr);
				
			} catch (Exception e) {
				v("parse error: " + countStr);
			}
		}

		return count;
	}
	
	/**
	 ** 判断是否是当天
	 */
	public boolean isToday(String otherDay) {
		boolean isToday = false;
		
		if (TextUtils.isEmpty(otherDay)) {
			isToday = false;
			
		} else {
			String today = getToday();
			// The match is exact text against getToday, so otherDay must use the same zero-padded
			// yyyy-MM-dd form.
			isToday = today.equals(otherDay);
		}

		return isToday;
	}
	
	/**
	 ** 获取当前日期字符串，格式 yyyy-MM-dd
	 */
	public String getToday() {
		// Uses the device's default time zone, so "today" rolls over at local midnight.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(new Date());
	}

	/**
	 ** 请求服务器版本信息，自动判断是否弹出更新提示对话框，由用户选择更新
	 */
	public void tryUpdateApk(Context context) {
		requestVersionInfo(context, null);
	}

	/**
	 ** 旧版主页(com.priralio.system.MainActivity)用法：记下检测版本的界面
	 */
	public void init(Activity activity) {
		mContext = activity;
	}

	/**
	 ** 旧版用法：请求服务器版本信息，以 what 消息把 UpdateVersionInfo 交给 handler，由界面决定是否提示
	 */
	public void tryUpdateApk(final Handler handler, final int what) {
		// Relies on the context stored by init; the needUpdate flag is not passed on, so the
		// handler receives only the version data.
		requestVersionInfo(mContext, new OnRequestVersionResultListener() {
			@Override
			public void onRequestResult(UpdateInfoBean updateInfo, boolean needUpdate) {
				// Same fields under the same names; the copy keeps the private upType too.
				UpdateVersionInfo info = mGson.fromJson(mGson.toJson(updateInfo), UpdateVersionInfo.class);
				// sendToTarget delivers the message on the handler's own thread, whichever thread
				// the reply arrived on.
				handler.obtainMessage(what, info).sendToTarget();
			}
		});
	}

	/**
	 ** 旧版用法：ver1 比 ver2 新时返回 true
	 */
	public static boolean compareVersionNum(String ver1, String ver2) {
		// The argument order is swapped relative to update and isNeed2Update, which call
		// compareVersion(local, server) and treat a result above 0 as "server newer"; so here true
		// means ver1 is newer than ver2.
		return CheckUtils.compareVersion(ver2, ver1) > 0;
	}

	/**
	 ** 旧版用法：init 所给界面的版本名称
	 */
	public String getLocalVersionName() {
		return getLocalVersionName(mContext);
	}

	/**
	 ** 请求服务器，检测版本更新状态信息，并通过回调接口返回，不弹出版本对话框
	 */
	public void requestVersionInfo(Context context, OnRequestVersionResultListener listener) {
		// These fields are overwritten on every call and read later by the asynchronous reply, so
		// a reply uses the context and listener of the most recent call.
		mContext = context;
		mRequestVersionListener = listener;
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("upVersion", getLocalVersionName(mContext));
		params.put("dType", "1");

		StringRequest stringRequest = new StringRequest("http://update.example/index.php", params, false);
		stringRequest.setOnSuccessedListener(new BaseRequest.OnRequestSuccessedListener() {
			@Override
			public void onRequestSuccessed(Object result) {
				String resultInfo = (String) result;
				mUpdateInfo = mGson.fromJson(resultInfo, UpdateInfoBean.class);
				
				// A reply that Gson parses to null, such as an empty body, is dropped with no
				// callback.
				if (mUpdateInfo != null) {
					if (mRequestVersionListener != null) {
						mRequestVersionListener.onRequestResult(mUpdateInfo, isNeed2Update());
						
					} else {
						// No listener means the Context-only tryUpdateApk started this request, so
						// the helper decides on the prompt and shows it itself.
						update();
					}
				}
			}
		});
		
		stringRequest.execute();
	}

	/**
	 ** 执行更新版本操作
	 */
	private void update() {
		String oldVersion = getLocalVersionName(mContext);
		int compareResult = CheckUtils.compareVersion(oldVersion, mUpdateInfo.upVersion);
		// need2ShowHintDialog also updates the stored show counters, and because it runs second
		// those counters change only when the server version is actually newer.
		if (compareResult > 0 && need2ShowHintDialog()) {
			showHintDialog(mContext);
		}
	}
	
	/**
	 ** 检测版本号，判断是否需要更新
	 */
	private boolean isNeed2Update() {
		int result = CheckUtils.compareVersion(getLocalVersionName(mContext), mUpdateInfo.upVersion);
		return result > 0;
	}
	
	/**
	 ** 控制每天弹一次升级对话框或不弹
	 */
	private boolean need2ShowHintDialog() {
		// Forced updates always show the dialog and leave the counters untouched.
		boolean isShowDialog = true;
		
		// 如果非强制更新，需要控制显示次数
		if (!mUpdateInfo.isForceUpdate()) {
			int haveShowedTimes = string2Int(SharePreferenceUtils.readString(mContext, "count_showUpdate"));
			String lastShowDay = SharePreferenceUtils.readString(mContext, "last_show_dialog");
			boolean hasShowDialog = isToday(lastShowDay);
			
			// 弹Dialog次数框，在时间段范围内
			if (haveShowedTimes < string2Int(mUpdateInfo.upCount)) {
				String countStr = SharePreferenceUtils.readString(mContext, "count_showUpdate");
				SharePreferenceUtils.keepContent(mContext, "count_showUpdate", "" + (string2Int(countStr) + 1));
				SharePreferenceUtils.keepContent(mContext, "last_show_dialog", getToday());
				
			} else if (!hasShowDialog) { 
				// 不在时间段范围内，每天弹一次
				SharePreferenceUtils.keepContent(mContext, "count_showUpdate", "" + haveShowedTimes);
				SharePreferenceUtils.keepContent(mContext, "last_show_dialog", getToday());
				
			} else {
				isShowDialog = false;
			}
			
		}
		
		return isShowDialog;
	}

	/**
	 ** 显示更新提示对话框，并下载安装升级文件
	 */
	private void showHintDialog(Context context) {
		mUpdateHintDialog = new UpdateHintDialog(context, mUpdateInfo);
		mUpdateHintDialog.setListener(mOnUpdateActionListener);
		mUpdateHintDialog.show();
	}
	
	/**
	 ** 方法功能描述:用户点击是，开始下载，点击否或者取消，不做处理
	 */
	private UpdateHintDialog.OnUpdateActionListener mOnUpdateActionListener = new UpdateHintDialog.OnUpdateActionListener() {
		@Override
		public void doUpdate() {
			// The file is named after the server version, e.g. upVersion "2.1.0" gives
			// bxdd2.1.0.apk, in the default download path; the task uses whatever context the last
			// request stored.
			new DownloadApkTask(mContext)
				.setUrl(mUpdateInfo.upUrl)
				.setName(String.format("bxdd%s.apk", mUpdateInfo.upVersion))
				.run();
		}
		
		@Override
		public void cancelUpdate() {
			
		}
	};
	
	/**
	 ** 方法功能描述:得到当前版本名称
	 */
	private String getLocalVersionName(Context context) {
		String versionName = "";
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pinfo = pm.getPackageInfo(
					context.getPackageName(), 0);
			
			versionName = pinfo.versionName;
			// A missing or empty versionName becomes "0", while a lookup failure leaves "". Either
			// value is sent to the server and compared as the local version.
			if (versionName == null || versionName.length() <= 0) {
				versionName = "0";
			}
			
		} catch (Exception e) {
			Log.e("VersionInfo", "Exception", e);
		}
		
		return versionName;
	}

	// Log.v，轻量级打印
	public void v(String content) {
		if (content != null) {
			Log.v(getClass().getCanonicalName(), content);
		}
	}
	
	/**
	 *  版本检测结果返回接口
	 */
	public interface OnRequestVersionResultListener {
		public void onRequestResult(UpdateInfoBean updateInfo, boolean needUpdate);
	}
}
