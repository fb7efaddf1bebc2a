/*
 * Runs the launch screen: it records the start time, uploads device details when needed, submits
 * pending click statistics and starts the security check service, then decides where to go next.
 * Routing goes through mHandler: start() posts one message after a one-second delay, and
 * handleMessage calls goHome, goGuide or goGeneralize. Each of these opens its page and finishes
 * this one. The promotion page is chosen only when no guide is needed and hasGeneralize found a
 * positive duration with all three images present.
 */
package com.priralio.system;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.priralio.system.application.BXDDApplication;
import com.priralio.system.main.MainActivity;
import com.priralio.system.receiver.AsyncService;
import com.priralio.system.utils.AndroidUtils;
import com.priralio.system.utils.CheckUtils;
import com.priralio.system.utils.ClickStatisticsUtils;
import com.priralio.system.utils.FileUtils;
import com.priralio.system.utils.ImageUtils;
import com.priralio.system.utils.JpushUtils;
import com.priralio.system.utils.SharePreferenceUtils;
import com.priralio.system.utils.Utils;

import java.io.File;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动页面，一般的启动流程如下：<br>
 * 		1、判断是否需要上传设备信息，提交点击统计<br>
 * 		2、启动安全中心检测<br>
 * 		3、判断是否需要进入引导页或推广页，否则开始来到Home页
 */
public class StartActivity extends Activity {
	private static final long START_DELAY_MILLIS = 1000;
	/**
	 * Message codes posted to mHandler; each maps to one go method.
	 */
	private static final int GO_HOME = 1000, GO_GUIDE = 1001, GO_GENERANIZE = 1002;
	private static final String DURATION = "duration";
	private Context context;

	private BXDDApplication application;
	/***推广时间*/
	private String mGeneranizeDuration;
	private boolean needShowGuide;
	private ImageView startImage;

	private Bitmap bitmap;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GO_HOME:
				goHome();
				break;
			case GO_GUIDE:
				goGuide();
				break;
			case GO_GENERANIZE:
				goGeneralize();
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_activity);
		context = this;
		initView();
		start();
	}

	private void initView() {
		application = (BXDDApplication) getApplication();
		startImage = (ImageView) findViewById(R.id.start_image);
		SharePreferenceUtils.keepContent(context, "use_start_time", new Date().getTime());
	}
	
	/**
	 * 首先判断data.json是否存在，是否存在推广数据，如有有推广数据，判断图片文件是否存在
	 * 如果文件存在，就返回推广时长，否则返回null，不推广
	 */
	private String hasGeneralize(){
		// Example: a data.json holding {"duration":"3000"}, with the hdpi, xdpi and xxdpi images
		// all present, returns "3000". A duration of "0", a missing file or any missing image
		// returns null. A missing duration key makes JSONObject.get throw, which is caught and
		// also yields null.
		String filePath = FileUtils.DOWNLOAD_LOCDATA+"/generalize/data.json";
		File file=new File(filePath);
		String json = FileUtils.File2String(file);
		if (TextUtils.isEmpty(json)) {
			return null;
		} else {
			try {
				JSONObject o = new JSONObject(json);
				if (o.get(DURATION)!=null) {
					String duration = o.get(DURATION).toString();
					if (Utils.String2Int(duration) > 0) {
						File f1 = new File(FileUtils.DOWNLOAD_LOCDATA + "/generalize/hdpi.png");
						File f2 = new File(FileUtils.DOWNLOAD_LOCDATA + "/generalize/xdpi.png");
						File f3 = new File(FileUtils.DOWNLOAD_LOCDATA + "/generalize/xxdpi.png");
						// All three images are required because GeneralizeActivity later loads
						// whichever one matches the device density.
						if (f1.exists()&&f2.exists()&&f3.exists()) {
							return duration;
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Log.e(getClass().getCanonicalName(), e.toString());
			}
		}
		return null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	private void start() {
		String lastAppVersion = SharePreferenceUtils.readString(context, "app_version");
		boolean isUploadSuccess = SharePreferenceUtils.readBoolean(context, "is_deviceID_uploadSuccess", false);
		
		/**需要上传设备信息*/
		if (!AndroidUtils.getVersion(context).equals(lastAppVersion) || !isUploadSuccess) {
			ClickStatisticsUtils.uploadDeviceInfo(context);
		}
		
		/**如果有点击统计，那么提交*/
		ClickStatisticsUtils.uploadClickHistory(context);
		/**启动服务，开始安全中心*/
		AsyncService.startUpCheck(context);
		
		/**是否需要显示引导*/
		needShowGuide=CheckUtils.checkAppVersion(this);
		mGeneranizeDuration = hasGeneralize();
		// The current version is stored only after lastAppVersion was read, so the comparison
		// above still sees the previous value.
		SharePreferenceUtils.keepContent(this, "app_version", AndroidUtils.getVersion(this));
		
		/**切换页面*/
		if (!needShowGuide) {
			boolean isLogined = SharePreferenceUtils.readBoolean(context, "isLogined", false);
			int lastLoginType =SharePreferenceUtils.readInt(context, "login_type",0);
			// The in-memory login flag is set when it is already true, or when the saved flag says
			// logged in and the last login type is not 2.
			if(application.isLogin||(isLogined&&lastLoginType!=2)){
				application.isLogin=true;
			}
			JpushUtils.registerJpushAlias(application.getApplicationContext(),JpushUtils.getAlias(context));
			AsyncService.startCheckVersion(context, true);
			// This branch is reached only when no guide is needed, so goGeneralize always passes
			// false for isShowGuide.
			if(Utils.String2Int(mGeneranizeDuration)>0){
				mHandler.sendEmptyMessageDelayed(GO_GENERANIZE, START_DELAY_MILLIS);
			}else{
				mHandler.sendEmptyMessageDelayed(GO_HOME, START_DELAY_MILLIS);
			}
		} else {
			mHandler.sendEmptyMessageDelayed(GO_GUIDE, START_DELAY_MILLIS);
		}
	}

	public void goHome() {
		Intent intent = new Intent(StartActivity.this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	public void goGuide() {
		// Saves "1.5.0" under lastShowYindao_version before leaving for the guide.
		SharePreferenceUtils.keepContent(this, "lastShowYindao_version", "1.5.0");
		Intent intent=new Intent(StartActivity.this,GuidePageActivity.class);
		startActivity(intent);
		finish();
	}
	
	public void goGeneralize(){
		Intent intent = new Intent(StartActivity.this,GeneralizeActivity.class);
		intent.putExtra(DURATION, mGeneranizeDuration);
		intent.putExtra("isShowGuide", needShowGuide);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ImageUtils.recycleBitmap(bitmap);
	}
	
}
