/*
 * Installs itself as the process-wide default uncaught exception handler. It writes a report with
 * time, app version, device, Android release, thread and stack trace to a timestamped log file.
 * The exception then goes to the handler that was installed before init. Until init runs, this
 * handler is not installed.
 */
package com.priralio.system.log;

import android.content.Context;
import android.os.Build;

import com.priralio.system.utils.AndroidUtils;
import com.priralio.system.utils.FileUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 未捕获异常的处理：把崩溃信息写到 SD卡 bxdd/log/crash_&lt;时间&gt;.log，再交给原来的处理器。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /** 崩溃日志目录 */
    private static final String LOG_DIR = FileUtils.ROOT_STORAGE + "/log";

    private static final CrashHandler INSTANCE = new CrashHandler();

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // The application context is kept, since this singleton lives as long as the process and
        // would otherwise hold on to whatever context was passed.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // A second init must not make this handler its own previous one.
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            saveCrashInfo(thread, ex);
        } catch (RuntimeException e) {
            // the log is best effort; the crash still goes on to the previous handler
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            // With no previous handler there is nothing to delegate to, so the process is killed,
            // with System.exit as a fallback.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    private void saveCrashInfo(Thread thread, Throwable ex) {
        Date now = new Date();
        StringWriter stack = new StringWriter();
        PrintWriter writer = new PrintWriter(stack);
        ex.printStackTrace(writer);
        writer.close();
        StringBuilder sb = new StringBuilder();
        sb.append("time=").append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(now)).append('\n');
        sb.append("version=").append(mContext == null ? "" : AndroidUtils.getVersion(mContext)).append('\n');
        sb.append("device=").append(Build.BRAND).append(' ').append(Build.MODEL).append('\n');
        sb.append("android=").append(Build.VERSION.RELEASE).append(" (").append(Build.VERSION.SDK_INT).append(")\n");
        sb.append("thread=").append(thread.getName()).append("\n\n");
        sb.append(stack.toString());
        // Milliseconds in the name keep two crashes in one second apart; a crash at 14:03:07.250
        // gets a name ending _140307_250.log.
        String fileName = "crash_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(now) + ".log";
        FileUtils.writeToSDCard(LOG_DIR, fileName, sb.toString());
    }
}
