/*
 * Holds process-wide state for the app: onCreate sets up the SDKs and helpers it names, the
 * GreenDao database and session are opened lazily and shared through static getters, and a list of
 * live activities lets finishAll close them and end the process. A Handler built on the main
 * thread takes MSG_REQUEST_HTML messages whose obj is a downloaded zip path, and unzips that file
 * on a three-thread pool into a folder beside it. Screen size, density and a configured image
 * loader are kept in public fields, which activities and fragments read after onCreate has run.
 */
package com.priralio.system.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.priralio.system.cache.DiskCacheSingleInstance;
import com.priralio.system.corepage.core.CoreConfig;
import com.priralio.system.greendao.database.DaoMaster;
import com.priralio.system.greendao.database.DaoSession;
import com.priralio.system.log.CrashHandler;
import com.priralio.system.model.DataManager;
import com.priralio.system.utils.CacheUtil;
import com.priralio.system.utils.FragmentFactory;
import com.priralio.system.utils.ZipUtils;
import com.priralio.system.volley.tool.RequestManager;
import com.priralio.system.utils.Constants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BXDDApplication extends Application {

	private static final String TAG = "BXDD/BXDDApplication";
	
	/**
	 * 构造GreenDao数据库所需对象
	 */
	private static DaoMaster daoMaster;
	/**
	 * Set in onCreate, so getApplication returns null until the application object has been
	 * created.
	 */
	private static BXDDApplication mApplication;
	private static DaoSession daoSession;
	public float density;
	
	public boolean isLogin = false;
	public boolean isInit = false;
	
	public int windowWidth;
	public int windowHeight;
	public static Date lastUpdateTime=null;
	
	/**
	 * Activities add themselves in BaseActivity.onCreate and remove themselves in onDestroy;
	 * finishAll sets it to null, after which addActivity and removeActivity do nothing.
	 */
	private List<Activity> activityList = new LinkedList<Activity>();
	/**
	 * Opens the database named bxdd_db on the first call and caches the DaoMaster statically, so
	 * the context of later calls is ignored; createAllTables with true creates only the tables
	 * that do not exist yet.
	 */
	public static DaoMaster getDaoMaster(Context context) {
		if (daoMaster == null) {
			DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(context, "bxdd_db", null);
			daoMaster = new DaoMaster(helper.getWritableDatabase());

			// 创建所有的表
            DaoMaster.createAllTables(helper.getWritableDatabase(), true);
		}
		return daoMaster;
	}
	
	/**
	 * Builds one session from the cached DaoMaster and returns that same session to every later
	 * caller.
	 */
	public static DaoSession getDaoSession(Context context) {
		if (daoSession == null) {
			if (daoMaster == null) {
				daoMaster = getDaoMaster(context);
			}
			daoSession = daoMaster.newSession();
		}
		return daoSession;
	}
	
	public static BXDDApplication getApplication() {
		return mApplication;
	}
	
	/**
	 * Three worker threads, also handed out by getExecutorService, so unzip jobs queue behind any
	 * other work submitted there.
	 */
	private ExecutorService executorService = Executors.newFixedThreadPool(3);
	public int mActivityCount;
	/**
	 * Built in onCreate on the main thread, so the Handler is tied to the main looper and
	 * handleMessage runs there; only the slow unzip step is moved to the pool.
	 */
	private void initHandler() {
	        handler =new Handler(){
	             @Override
	             public void handleMessage(Message msg) {
	                  switch (msg.what) {
	                  case Constants.MSG_REQUEST_HTML:
	                	  // 在线程池中解压下载完成的zip文件
	                	  if(msg.obj!=null){
	                		  final String filePath = msg.obj.toString();
	                		  executorService.submit(new Runnable() {
	                			
								@Override
								public void run() {
									 // The target folder is the path with ".zip" removed, e.g.
									 // /x/page.zip unzips into /x/page.
									 ZipUtils.upZipFile(filePath, filePath.replace(".zip", ""), null);
								}
							});
	                	  }
	                	break;

						default:
							break;
	                  }
	             }
	        };
	}
	@Override
	public void onCreate() {
		super.onCreate();
		
		// Assigned before the initializers below run, so getApplication already returns this
		// instance while they run.
		mApplication = this;
		initHandler();
		CoreConfig.init(this);
		RequestManager.init(this);
		CrashHandler.getInstance().init(this);
		DiskCacheSingleInstance.getInstance().init(getApplicationContext());
		JPushInterface.init(this);
		DataManager.init(this);  
		SDKInitializer.initialize(getApplicationContext());  
		MobclickAgent.setCatchUncaughtExceptions(false); 
		MobclickAgent.setDebugMode(false); 
		CacheUtil.init(getApplicationContext());
		// Raised after the SDK initializers and before the screen metrics and image loader are set
		// up.
		isInit = true;
		getWindowInfo();
		initImageLoader();
		FragmentFactory.getFactory().clear();
	}
	
	/**
	 * 获取本地屏幕信息
	 */
	private void getWindowInfo() {
		WindowManager wm =(WindowManager)getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metric = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metric);
        this.windowWidth= metric.widthPixels; 
        this.windowHeight = metric.heightPixels; 
        this.density = metric.density;
        // Falls back to 2 when the display reports a density of zero or less, so sizes scaled by
        // density never come out zero or negative.
        if(this.density <=0){
        	this.density = 2f;
        }
	}
	
	public ExecutorService getExecutorService(){
		return executorService;
	}
	
	public Handler handler;
	public DisplayImageOptions defaultOption;
	public ImageLoader imageLoader;
	private void initImageLoader() {
		// One eighth of the heap limit; e.g. a maxMemory of 256 MB gives a 32 MB memory cache.
		int memoryCacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		
		// The disk cache holds up to 100 MB and stores images scaled to at most 480x800 as PNG;
		// loader threads run one step below normal priority.
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(this)
			.memoryCacheSize(memoryCacheSize)
			.discCacheExtraOptions(480, 800, Bitmap.CompressFormat.PNG, 80, null)
			.threadPriority(Thread.NORM_PRIORITY - 1)
			.discCacheSize(100*1024*1024)	
			.build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(configuration);
		// Shared default display options: ARGB_8888 bitmaps, cached in memory and on disk, rotated
		// per EXIF, and faded in over 500 ms except when served from memory.
		defaultOption = new DisplayImageOptions.Builder()
			.bitmapConfig(Bitmap.Config.ARGB_8888)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.considerExifParams(true)
			.displayer(new FadeInBitmapDisplayer(500,true,true,false))
			.build();
	}

	/**
	 * Recreates an empty list after finishAll has cleared it, so callers never get null.
	 */
	public List<Activity> getActivityList() {
		if(activityList == null){
			activityList = new LinkedList<Activity>();
		}
		return activityList;
	}

	public void addActivity(Activity activity) {
		if(activity!=null && activityList!=null){
			activityList.add(activity);
		}
	}

	public void removeActivity(Activity activity) {
		if(activity!=null && activityList!=null){
			activityList.remove(activity);
		}
	}

	/**
	 * Finishes and drops each registered activity, reports the kill to analytics, then exits the
	 * process with status 0; the call does not return.
	 */
	public void finishAll() {
		for (Iterator<Activity> iterator = activityList.iterator(); iterator.hasNext();) {
			Activity activity = (Activity) iterator.next();
			activity.finish();
			iterator.remove();
		}
		activityList = null;
		MobclickAgent.onKillProcess(this);
		Runtime.getRuntime().exit(0);
		System.exit(0);
	}
	public Bitmap headerImg;
	public String LAST_PAUSE_ACTIVITY;
	public boolean isLoginFromMFI = false;

}
