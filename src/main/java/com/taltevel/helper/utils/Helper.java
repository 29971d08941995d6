package com.taltevel.helper.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Properties;

/**
 * Small helpers shared by the SDK: toasts, the ok_config.cfg asset, manifest meta-data and MD5.
 */
public class Helper {

	/**
	 * Shows a short toast on the main thread, whichever thread calls it.
	 */
	public static void showToast(final Context context, final String msg) {
		// A null context shows nothing and posts nothing.
		if (context == null) return;
		// A Toast is made and shown on the main thread's looper, so background callers can use
		// this.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * A property of the asset ok_config.cfg, or null when the file or the key is missing.
	 */
	public static String getOKConfigContentByKey(Context context, String key) {
		Properties prop = new Properties();
		try {
			InputStream in = context.getAssets().open("ok_config.cfg");
			prop.load(in);
			in.close();
		} catch (Exception e) {
			// A missing file leaves prop empty, so the lookup below returns null rather than
			// throwing.
			Logger.e("not find ok_config.cfg file on assets dir !");
		}
		return prop.getProperty(key);
	}

	/**
	 * The application meta-data value of the manifest under key, or null.
	 */
	public static String getMeteDataByKey(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// Checked first because String.valueOf(null) would give the text "null".
			if (info.metaData == null || info.metaData.get(key) == null) return null;
			// Non-string meta-data becomes text, so an integer 123 is returned as "123".
			return String.valueOf(info.metaData.get(key));
		} catch (PackageManager.NameNotFoundException e) {
			Logger.e("not find meta-data " + key);
			return null;
		}
	}

	/**
	 * Puts the splash art (drawable lk_kakao_splash) in the view and returns the screen orientation
	 * that fits its shape, or -1000 when the package has no splash art.
	 */
	public static int loadSplasView(Activity activity, SplashView view) {
		int id = activity.getResources().getIdentifier("lk_kakao_splash", "drawable", activity.getPackageName());
		// getIdentifier gives 0 when no such drawable exists; callers test for -1000.
		if (id == 0) return -1000;
		Drawable splash = activity.getResources().getDrawable(id);
		view.setImageDrawable(splash);
		// Square art counts as landscape: 1280x720 gives landscape and 720x1280 gives portrait.
		return splash.getIntrinsicWidth() >= splash.getIntrinsicHeight() ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	}

	public static class MD5 {
		/**
		 * Lower-case hex MD5 of the UTF-8 bytes of src.
		 */
		public static String getMD5(String src) {
			try {
				byte[] digest = MessageDigest.getInstance("MD5").digest(src.getBytes("UTF-8"));
				StringBuilder sb = new StringBuilder();
				for (byte b : digest) {
					// & 0xff gives 0..255 and %02x pads, so 0x0a prints "0a" and the result is
					// always 32 characters.
					sb.append(String.format("%02x", b & 0xff));
				}
				return sb.toString();
			} catch (Exception e) {
				// A null src also ends here, as an IllegalStateException.
				throw new IllegalStateException(e);
			}
		}
	}
}
