/*
 * Common base for the app's activities: it registers each one with the shared application
 * (activity list, visible count, database session), sets up a custom action bar unless
 * disableActionBar runs first, and offers helpers to fill the title, back item and right-side
 * items. Lifecycle hooks drive usage tracking. onStart detects a return from the background when
 * the visible count is zero; it then records the start time, runs login and update checks, and
 * uploads click history. onStop records usage time once the count falls to zero, and onResume
 * reports page clicks with the current stack depth. Subclasses implementing Initialization get
 * onInitViews, onInitListener and onInitData called in that order.
 */
package com.priralio.system.base;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priralio.system.R;
import com.priralio.system.application.BXDDApplication;
import com.priralio.system.corepage.base.BaseCoreActivity;
import com.priralio.system.greendao.database.DaoSession;
import com.priralio.system.login.LoginActivity;
import com.priralio.system.receiver.AsyncService;
import com.priralio.system.utils.ClickStatisticsUtils;
import com.priralio.system.utils.SharePreferenceUtils;
import com.priralio.system.utils.Utils;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;

public abstract class BaseActivity extends BaseCoreActivity implements OnClickListener, ComponentCallbacks2{

	protected BXDDApplication application;
	protected DaoSession daoSession;
	protected Context context;
	protected Handler handler;
	protected LayoutInflater inflater;
	protected TextView mMiddleTv;
	protected ImageView arrow;
	protected TextView rightText;
	protected OnClickListener onBack;
	protected ImageView rightImg;
	protected LinearLayout backLayout;
	protected ActionBar mActionBar;
	protected int actionBarHeight;
	private View mActionBarContainer;
	private SystemBarTintManager tintManager;
	/**
	 * Set by onRestart; isFromBackground uses it to tell MainActivity's first start from a later
	 * one, and statistics clears it once.
	 */
	private boolean isRestart = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		inflater = LayoutInflater.from(this);
		application = (BXDDApplication) getApplication();
		daoSession = BXDDApplication.getDaoSession(this);
		initActionBar();
		// context is set only after initActionBar and the steps above, so those steps cannot use
		// it.
		context = this;
		application.addActivity(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs before the increment, so a count of zero inside isFromBackground means no other
		// activity of the app is started, i.e. the app is coming to the foreground.
		isFromBackground();
		application.mActivityCount++;
	}

	/**
	 * Overridden empty without calling super, so nothing is written into outState.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}
	/**
	 * When the application is not logged in, opens LoginActivity and finishes this one; the caller
	 * gets no result telling it which path was taken.
	 */
	protected void checkIsLogin() {
		if (!application.isLogin) {
			Intent intent2 = new Intent(this, LoginActivity.class);
			startActivity(intent2);
			this.finish();
			return;
		}
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * onPostCreate runs after onCreate and onStart, so Initialization subclasses can already find
	 * their views in onInitViews.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if (this instanceof Initialization) {
			Initialization init = (Initialization) this;
			init.onInitViews();
			init.onInitListener();
			init.onInitData();
		}
	}

	private void isFromBackground() {
		
		//判断是从后台切入还是第一次使用
		boolean startFromBackground = (getClass().getName().contains("MainActivity") && !isRestart) ? false : true;
		if(startFromBackground&&application.mActivityCount<=0){//从后台切回前台
			sendBroadcast(new Intent("broadcast_to_foreground"));
			SharePreferenceUtils.keepContent(context, "use_start_time", new Date().getTime());// 记录使用时间
			checkStartUp();//APP从后台切换到前台时检查用户信息以及一些后台推送的消息
			// Both times are cut to seconds and formatted by Utils.parseCalendarToString; history
			// is uploaded only when the stored time's string is non-empty and differs from now's
			// string.
			Long lastUploadTime = SharePreferenceUtils.readLong(context, "click_upload_date", 0L);
			Long nowTime = new Date().getTime();
			String nowStr = Utils.parseCalendarToString(nowTime/1000);
			String lastTimeStr = Utils.parseCalendarToString(lastUploadTime/1000);
			if(!TextUtils.isEmpty(lastTimeStr) && !lastTimeStr.equals(nowStr)){//与上次上传不在同一时间时上传历史记录
				//上传用户点击记录
				ClickStatisticsUtils.uploadClickHistory(context);
			}
		}
		
	}
	
	@TargetApi(19) 
	public void enableSystemBarTint() {  
	    // The translucent status bar flag and the tint need API 19, so older devices skip this; an
	    // alpha of 255 makes the theme-colored tint opaque.
	    if (Build.VERSION.SDK_INT >= 19) {
	    	getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);  
	        tintManager = new SystemBarTintManager(this);  
	        tintManager.setStatusBarTintEnabled(true);  
	        tintManager.setStatusBarAlpha(255);  
	        tintManager.setStatusBarTintColor(getResources().getColor(R.color.theme_color));
	    }  
	} 
	
	/**
	 * Same as the no-argument form, but tints with the given color resource id.
	 */
	public void enableSystemBarTint(int id) {  
	    if (Build.VERSION.SDK_INT >= 19) {
	    	getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);  
	        tintManager = new SystemBarTintManager(this);  
	        tintManager.setStatusBarTintEnabled(true);  
	        tintManager.setStatusBarAlpha(255);  
	        tintManager.setStatusBarTintColor(getResources().getColor(id));
	    }  
	} 
	
	@Override
	protected void onRestart() {
		super.onRestart();
		isRestart = true;
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	
		//页面统计
		statistics();
	}

	/**
	 * 页面点击统计
	 */
	@Override
	public void statistics(String h5PageName) {
		// Stack depth sums getPageCount of each BaseActivity in the application's list and counts
		// any other activity as one; e.g. two BaseActivities with page counts 1 and 2 give 3.
		String pageName = this.getClass().getName();
		pageName = pageName.substring(pageName.lastIndexOf(".") + 1, // 截取当前页面类名
				pageName.length());
		
		if(TextUtils.isEmpty(h5PageName)){
			h5PageName = H5Activity();
		}
		int stackPageCount = 0;
		for (int i = 0; i < application.getActivityList().size(); i++) {
			if (application.getActivityList().get(i) instanceof BaseActivity) {
				stackPageCount += ((BaseActivity) application.getActivityList().get(i)).getPageCount();
			} else {
				stackPageCount += 1;
			}
		}
		// On the first resume after a restart into an activity other than the one last paused, the
		// depth is lowered by one and isRestart is cleared so this happens once.
		if(isRestart && application.LAST_PAUSE_ACTIVITY!=null && !this.getClass().getName().equals(application.LAST_PAUSE_ACTIVITY)){
			isRestart = false;
			// 更新页面栈信息
			stackPageCount -= 1;
		}
		// An empty H5 page name, the default from H5Activity, means no click is reported.
		if(!TextUtils.isEmpty(h5PageName)){
			// 点击统计
			ClickStatisticsUtils.statisticClick(context, pageName, stackPageCount, h5PageName);
		}
	}
	
	public void statistics() {
		statistics(null);
	}

	/**检查用户登陆信息是否过期，或者版本信息的有效性**/
	private void checkStartUp() {
		// The version check runs only for logged-in users; the update check runs when the stored
		// last_update_time is at least 5*60*1000 = 300000 ms (five minutes) old, and not at all if
		// none is stored.
		if(application.isLogin){
			AsyncService.startCheckVersion(context,true);
		}
		String lastTimeStr = SharePreferenceUtils.readString(context,"last_update_time");
		if(!TextUtils.isEmpty(lastTimeStr)){
			Long lastTime = Utils.String2Long(lastTimeStr);
			Long nowTime = new Date().getTime();
			if((nowTime-lastTime)>=5*60*1000){
				AsyncService.startUpCheck(context);
			}
		}
		
	}
	

	/**
	 * Subclasses override this to return their H5 page name; the empty default keeps statistics
	 * from reporting.
	 */
	protected String H5Activity(){
		return "";
	}
	
	/**
	 * Runs only while mEnableActionBar is true and an action bar exists; otherwise the view fields
	 * stay null, which is why the setters below check them.
	 */
	protected void initActionBar() {
		if(mEnableActionBar){
			mActionBar = getActionBar();
			if (mActionBar != null) {
				mActionBar.setCustomView(R.layout.actionbar_layout);
				mActionBarContainer = mActionBar.getCustomView().findViewById(R.id.actionbar_main);
				arrow = (ImageView) mActionBar.getCustomView().findViewById(R.id.left_arrow);
				rightText = (TextView) mActionBar.getCustomView().findViewById(R.id.right_text);
				rightImg = (ImageView) mActionBar.getCustomView().findViewById(R.id.right_img);
				mMiddleTv = (TextView) mActionBar.getCustomView().findViewById(R.id.middle_text);
				backLayout = (LinearLayout) mActionBar.getCustomView().findViewById(R.id.btn_back);
				actionBarHeight = mActionBar.getCustomView().getLayoutParams().height;
				mActionBar.setDisplayShowCustomEnabled(true);
				mActionBar.setDisplayShowTitleEnabled(false);
				mActionBar.setDisplayShowHomeEnabled(false);
			}
		}
	}
	
	private boolean mEnableActionBar = true;
	/**
	 * Must run before this class's onCreate, i.e. before super.onCreate in a subclass: once
	 * initActionBar has set mActionBar it throws, and requestWindowFeature must come before
	 * content is added.
	 */
	public void disableActionBar(){
		if(mActionBar!=null){
			throw new IllegalStateException("you must call this before onCreated() method!");
		}
		mEnableActionBar = false;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
	
	/**
	 * 
	 * 设置Acton bar标题颜色
	 * 這個方法更改 Actionbar 的背影颜色, 不是 title.
	 * 
	 * @param resId
	 *            颜色Id
	 */
	public void setTitlColor(int resId) {
		// Does nothing when the custom action bar was not set up.
		if (mActionBarContainer != null) {
			mActionBarContainer.setBackgroundColor(getResources().getColor(resId));
		}
	}

	/**
	 * 设置标题
	 * 
	 * @param title
	 *            标题
	 */
	public void setTitle(final String title) {
		// Runs at once when already on the UI thread; from another thread it is queued and the
		// text changes after this method returns.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(mMiddleTv != null){
					mMiddleTv.setVisibility(View.VISIBLE);
					mMiddleTv.setText(title);
				}
			}
		});
	}

	/**
	 * arrow true shows the back layout, whose click calls onBack if set and otherwise finishes;
	 * false hides only the arrow image. text controls the middle title, and a null leftText keeps
	 * the current text.
	 */
	public void setLeft(boolean arrow, boolean text, String leftText) {
		if (this.arrow != null) {
			if (arrow) {
				backLayout.setVisibility(View.VISIBLE);
				backLayout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(onBack!=null){
							onBack.onClick(v);
						}else{
							finish();
						}
					}
				});
			} else {
				this.arrow.setVisibility(View.GONE);
			}
		}
		
		if (mMiddleTv != null) {
			if (text){
				mMiddleTv.setVisibility(View.VISIBLE);
				if (leftText != null) {
					mMiddleTv.setText(leftText);
				}
			}else{
				mMiddleTv.setVisibility(View.GONE);
			} 
		}
	}
	
	public View getLeft(){
		
		return backLayout;
		
	}

	public void setRight(String text,int right,OnClickListener listener) {
		// Here the listener goes on the whole right_layout, while the other two forms put it on
		// the image or the text alone; both image and text are shown.
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.right_layout);
		layout.setOnClickListener(listener);
		if (rightImg != null) {
			rightImg.setVisibility(View.VISIBLE);
			rightImg.setImageResource(right);
		}
		
		if(rightText != null){
			rightText.setVisibility(View.VISIBLE);
			rightText.setText(text);
		}
		
	}
	
	/**
	 * Image-only form; the text is made INVISIBLE rather than GONE, so it keeps its space.
	 */
	public void setRight(int right,OnClickListener listener) {
		if(rightImg != null){
			rightImg.setVisibility(View.VISIBLE);
			rightImg.setImageResource(right);
		   rightImg.setOnClickListener(listener);
		}
		if(rightText != null){
			rightText.setVisibility(View.INVISIBLE);
		}
	}
	
	
	public void setRight(String rightText, OnClickListener listener) {
			if(this.rightText != null){
			   this.rightText.setVisibility(View.VISIBLE);
			   this.rightText.setText(rightText);
			   this.rightText.setOnClickListener(listener);
			}
			if(this.rightImg != null){
				this.rightImg.setVisibility(View.INVISIBLE);
			}
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);	
		// Stored so that statistics in the next activity resumed after a restart can tell whether
		// it is a different page.
		application.LAST_PAUSE_ACTIVITY = this.getClass().getName();
	}
	@Override
	protected void onStop() {
		super.onStop();
		// When the last started activity stops the app is in the background, so the span since
		// use_start_time is recorded; with no stored start, now is used and the span is zero.
		application.mActivityCount--;
		if(application.mActivityCount<=0){
			//使用时长统计
			Long startTime = SharePreferenceUtils.readLong(context, "use_start_time",new Date().getTime());
			ClickStatisticsUtils.recordUseTime(startTime,new Date().getTime());
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the addActivity call in onCreate.
		application.removeActivity(this);
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		
		// The image loader's memory cache is dropped under moderate memory pressure or when the UI
		// is hidden; other levels are ignored.
		switch(level){
		case TRIM_MEMORY_MODERATE://中等压力
		case TRIM_MEMORY_UI_HIDDEN://隐藏UI 
			application.imageLoader.clearMemoryCache();
			break;
		default:
			break;
		}
	
	}
	
}
