/*
 * A single instance that init installs as the process-wide default uncaught-exception handler. On
 * a crash it writes the time, app version, device, Android release, thread name and stack trace to
 * a new file under the app's private files directory, then passes the exception on to whatever
 * handler was the default before init. A failure while writing is only printed and does not stop
 * that hand-off.
 */
package com.dalnotor.TaxiDriver.Crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 全局异常捕获: writes each uncaught exception to files/crash/crash-<time>.log, then hands it to
 * the handler that was the default before init.
 */
public class Crash implements Thread.UncaughtExceptionHandler {
	private static Crash instance = new Crash();
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private Context mContext;

	private Crash() {
	}

	public static Crash getInstance() {
		return instance;
	}

	/**
	 * Must run before any crash: with no context saveCrashInfo throws, the catch prints it, and
	 * only the hand-off happens.
	 */
	public void init(Context context) {
		mContext = context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// A second init must not make this handler its own successor.
		if (current != this) {
			mDefaultHandler = current;
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			saveCrashInfo(thread, ex);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// With no earlier handler, the exception goes no further than the report.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	private void saveCrashInfo(Thread thread, Throwable ex) throws Exception {
		Date now = new Date();
		File dir = new File(mContext.getFilesDir(), "crash");
		dir.mkdirs();
		// Millisecond precision in the name keeps two crashes in the same second in separate
		// files.
		File file = new File(dir, "crash-" + new SimpleDateFormat("yyyyMMdd-HHmmss-SSS").format(now) + ".log");
		PrintWriter pw = new PrintWriter(new FileWriter(file));
		pw.println("time=" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now));
		// A failed version lookup only drops the two version lines; the rest of the report is
		// still written.
		try {
			PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			pw.println("versionName=" + pi.versionName);
			pw.println("versionCode=" + pi.versionCode);
		} catch (Exception e) {
		}
		pw.println("model=" + Build.MANUFACTURER + " " + Build.MODEL);
		pw.println("android=" + Build.VERSION.RELEASE + " (SDK " + Build.VERSION.SDK_INT + ")");
		pw.println("thread=" + thread.getName());
		ex.printStackTrace(pw);
		pw.close();
	}
}
