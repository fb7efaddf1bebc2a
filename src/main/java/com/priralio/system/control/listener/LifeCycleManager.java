/*
 * Tracks one activity's lifecycle against app-wide state in BXDDApplication: the activity list, a
 * count of started activities and the last paused activity name. The host activity must call each
 * hook from its matching lifecycle method. onStart uses the count to spot a return from the
 * background and then runs version and upload checks, while onStop records use time and lowers the
 * count.
 */
package com.priralio.system.control.listener;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.priralio.system.application.BXDDApplication;
import com.priralio.system.receiver.AsyncService;
import com.priralio.system.utils.ClickStatisticsUtils;
import com.priralio.system.utils.Constants;
import com.priralio.system.utils.LogUtils;
import com.priralio.system.utils.SharePreferenceUtils;
import com.priralio.system.utils.Utils;

import java.util.Date;
import java.util.List;

public class LifeCycleManager implements LifeCycleCallback {

    private static final String TAG = "BXDD/LifeCycleManager";

    private Activity mActivity;
    private BXDDApplication APP;
    private long mStartTime;
    /**
     * Set by onRestart and cleared only in statistics, it marks a return to an already created
     * activity.
     */
    private boolean isRestart = false;

    public LifeCycleManager(Activity activity) {
        this.mActivity = activity;
        APP = BXDDApplication.getApplication();
    }

    @Override
    public void onCreate() {
        mStartTime = new Date().getTime();
        LogUtils.v(TAG, "----------------------------> onCreate() time = " + mStartTime);
        APP.addActivity(mActivity);
    }

    @Override
    public void onResume() {
        LogUtils.v(TAG, "----------------------------> onResume()" + "time =  " + (new Date().getTime() - mStartTime));
    }

    @Override
    public void onRestart() {
        // 重新开始
        isRestart = true;
    }

    @Override
    public void onStart() {
        // The background check runs before the increment, so a count of zero means no other
        // activity of the app was started at that moment.
        isFromBackground();
        APP.mActivityCount += 1;
    }

    @Override
    public void onPause() {

        // 记录最后暂停的Activity名字
        APP.LAST_PAUSE_ACTIVITY = mActivity.getClass().getName();

    }

    @Override
    public void onStop() {
        if (isAppOnForeground()) {
            // 获取开始时间，并记录使用时长
            Long startTime = SharePreferenceUtils.readLong(mActivity, "use_start_time", new Date().getTime());
            ClickStatisticsUtils.recordUseTime(startTime, new Date().getTime());
        }
        APP.mActivityCount -= 1;
    }

    @Override
    public void onDestory() {
        APP.removeActivity(mActivity);
    }

    /**
     * 判断应用程序是否从后台被打开，是则执行启动检查
     */
    private void isFromBackground() {
        // 属于首页并且非重新开始时，视为首次启动
        boolean isFirst = mActivity.getClass().getName().contains("MainActivity") && !isRestart;
        // Skipped on a first, non-restarted start of MainActivity, and otherwise runs only when no
        // other activity is started. With no click_upload_date saved, the default 0 makes the
        // elapsed time the whole current epoch time, so the upload runs.
        if (!isFirst && APP.mActivityCount <= 0) {
            // 执行检查最新版本
            checkStartUp();
            // 检测点击统计数据是否过期,是则上传
            Long lastUploadTime = SharePreferenceUtils.readLong(mActivity, "click_upload_date", 0L);
            Long nowTime = new Date().getTime();
            Long detaTime = nowTime - lastUploadTime;
            if (detaTime >= Constants.ONE_DAY) {
                ClickStatisticsUtils.uploadClickHistory(mActivity);
            }
        }
    }

    /**
     * 检测自动更新
     */
    private void checkStartUp() {
        if (APP.isLogin) {
            AsyncService.startCheckVersion(mActivity, true);
        }
        String lastTimeStr = SharePreferenceUtils.readString(mActivity, "last_update_time");
        if (!TextUtils.isEmpty(lastTimeStr)) {
            // For example, a saved value of 1000000 and a current time of 1400000 give 400000,
            // past the 300000 ms five-minute limit, so startUpCheck runs; an empty value skips
            // this check.
            Long lastTime = Utils.String2Long(lastTimeStr);
            Long detaTime = new Date().getTime() - lastTime;
            // 超过五分钟
            if (detaTime >= 300000L) {
                AsyncService.startUpCheck(mActivity);
            }
        }
    }

    /**
     * 判断该app是否在前台
     */
    private boolean isAppOnForeground() {
        ActivityManager activityManager = (ActivityManager) APP.getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = APP.getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        // A null process list is treated as background.
        if (appProcesses == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance ==
                    ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void statistics(String clickName) {
        String className = mActivity.getClass().getName();
        // Keeps only the simple class name, e.g. com.a.MainActivity becomes MainActivity.
        String fileName = className.substring(className.lastIndexOf(".") + 1, className.length());
        int stack = APP.getActivityList().size();
        /*
         * 重新开始且最后暂停的不是当前activity时，减掉该栈的引用数
         */
        if (isRestart && APP.LAST_PAUSE_ACTIVITY != null && !className.equals(APP.LAST_PAUSE_ACTIVITY)) {
            // After a restart that follows another activity's pause, the stack drops by one once,
            // e.g. 3 registered activities report 2, and clearing isRestart makes later clicks use
            // the full count.
            stack--; // 返回时栈会清空一个
            isRestart = false;
        }
        ClickStatisticsUtils.statisticClick(mActivity, fileName, stack, clickName);
    }
}
