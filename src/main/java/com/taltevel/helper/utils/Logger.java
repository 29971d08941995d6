/*
 * Static logging wrapper over android.util.Log with one global on/off switch; each level has a
 * one-argument form that uses a fixed default tag and a two-argument form that writes only while
 * printing is enabled.
 */
package com.taltevel.helper.utils;

import android.util.Log;

public class Logger {
	private static final String TAG = "LK_Platform";
	/**
	 * On by default; setLogMode(false) silences every level at once.
	 */
	private static boolean isPrint = true;
	
	public static void setLogMode(boolean print) {
		isPrint = print;
	}
	
	public static final void i(String msg) {
		i(TAG,msg);
	}
	public static final void i(String tag, String msg) {
		if(isPrint) {
			Log.i(tag, msg);
		}
	}

	public static final void d(String msg) {
		d(TAG, msg);
	}
	public static final void d(String tag, String msg) {
		if(isPrint) {
			Log.d(tag, msg);
		}
	}

	public static final void w(String msg) {
		w(TAG,msg);
	}
	public static final void w(String tag, String msg) {
		if(isPrint) {
			Log.w(tag, msg);
		}
	}

	public static final void e(String msg) {
		e(TAG, msg);
	}
	public static final void e(String tag, String msg) {
		if(isPrint) {
			Log.e(tag, msg);
		}
	}
}
