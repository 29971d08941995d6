// Stand-in for IGAWorks' analytics SDK (adbrix), which cannot be had here: it logs each call under
// the tag IgawCommon and sends nothing.
package com.igaworks;

import android.content.Context;
import android.util.Log;

public class IgawCommon {

	public static final String TAG = "IgawCommon";

	public static void startApplication(Context context) {
		Log.i(TAG, "startApplication " + context.getPackageName());
	}

	public static void endSession() {
		Log.i(TAG, "endSession");
	}
}
