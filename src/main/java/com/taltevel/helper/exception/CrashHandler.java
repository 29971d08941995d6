/*
 * Records an uncaught exception as a report file, then passes it on. init must run before any
 * crash so the fields are set: it makes the singleton the process-wide default handler and keeps
 * the handler that was there. uncaughtException builds a text report from the stored game id,
 * version, device build fields and the stack trace. It writes the report under the app's files
 * folder, named by timestamp, and then chains to the kept handler if there was one.
 */
package com.taltevel.helper.exception;

import android.content.Context;
import android.os.Build;

import com.taltevel.helper.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes a report of an uncaught exception into the app's files folder, then hands the exception
 * to the handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final CrashHandler INSTANCE = new CrashHandler();

	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private Context mContext;
	private String mGameId;
	private String mVersion;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context, String gameId, String version) {
		mContext = context;
		mGameId = gameId;
		mVersion = version;
		// The identity check stops a second init from saving this handler as its own predecessor,
		// which would make uncaughtException call itself without end.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			String time = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date());
			StringWriter trace = new StringWriter();
			ex.printStackTrace(new PrintWriter(trace));
			String report = "time=" + time + "\ngameId=" + mGameId + "\nversion=" + mVersion
					+ "\ndevice=" + Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE
					+ "\n" + trace;
			// Names have one-second resolution, so two crashes in the same second write the same
			// file name and the later report replaces the earlier one.
			FileOutputStream out = new FileOutputStream(new File(mContext.getFilesDir(), "crash-" + time + ".log"));
			out.write(report.getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			// A failure here is only logged, so the chain to the previous handler below still
			// runs. That includes init never having been called, which leaves mContext null.
			Logger.e("crash report not written: " + e);
		}
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
