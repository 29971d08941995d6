// Stand-in for the Kakao SDK's Logger: debug lines under the tag KakaoSDK, and the deploy phase the
// SDK's server addresses are chosen by (this build is a release build).
package com.kakao.util.helper.log;

import android.util.Log;

public class Logger {

	public static final String TAG = "KakaoSDK";

	public enum DeployPhase {
		Sandbox, Alpha, Beta, Release;

		public static DeployPhase current() {
			return Release;
		}
	}

	public static void d(String message) {
		Log.d(TAG, message);
	}
}
