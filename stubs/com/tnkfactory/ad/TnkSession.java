// Stand-in for TNK Factory's ad SDK, which cannot be had here: it logs each call under the tag
// TnkSession and sends nothing.
package com.tnkfactory.ad;

import android.content.Context;
import android.util.Log;

public class TnkSession {

	public static final String TAG = "TnkSession";

	public static void enableLogging(boolean enable) {
		Log.i(TAG, "enableLogging " + enable);
	}

	public static void applicationStarted(Context context) {
		Log.i(TAG, "applicationStarted " + context.getPackageName());
	}
}
