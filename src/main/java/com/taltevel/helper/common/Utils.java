package com.taltevel.helper.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.UUID;

/**
 * Device id and the activation message that BaseInterface.check posts.
 */
public class Utils {

	/**
	 * Preferences file and key that keep the made id, so the same id comes back after the app
	 * restarts.
	 */
	private static final String PREFS = "lk-device";
	private static final String KEY_ID = "id";

	public interface CheckListener {
		void onFinish(String msg);
	}

	/**
	 * A stable device id: the Android id, else one made once and kept in preferences.
	 */
	public static String id(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// A null or empty Android id falls through to the kept id, so every device gets some id.
		if (!TextUtils.isEmpty(androidId)) return androidId;
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String id = sp.getString(KEY_ID, null);
		if (id == null) {
			// 32 hex characters once the four dashes are dropped.
			id = UUID.randomUUID().toString().replace("-", "");
			// commit() writes before returning, so a later call finds this id instead of making
			// another.
			sp.edit().putString(KEY_ID, id).commit();
		}
		return id;
	}

	/**
	 * Builds the activation message and hands it to the listener off the main thread, since the
	 * listener posts it over HTTP.
	 */
	public static void check(final Context context, final int code, final String ext, final CheckListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String msg = null;
				try {
					JSONObject json = new JSONObject();
					json.put("deviceId", id(context));
					json.put("package", context.getPackageName());
					PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
					json.put("version", info.versionName);
					json.put("model", Build.MODEL);
					json.put("os", Build.VERSION.RELEASE);
					json.put("code", code);
					// org.json drops a key put with a null value; JSONObject.NULL keeps "ext" in
					// the message as null.
					json.put("ext", ext == null ? JSONObject.NULL : ext);
					msg = json.toString();
				} catch (Exception e) {
					com.taltevel.helper.utils.Logger.e("check message: " + e);
				}
				// Called on this background thread even when building failed, and then msg is
				// null.
				listener.onFinish(msg);
			}
		}).start();
	}
}
