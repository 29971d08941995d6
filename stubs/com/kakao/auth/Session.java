// Stand-in for the Kakao SDK's Session: the user's sign-in on this device. open signs in the
// account's user (KakaoAccount) without a login screen and holds a new access token until close.
package com.kakao.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.kakao.auth.network.response.ApiResponse;
import com.kakao.network.ErrorResult;

public class Session {

	private static volatile Session currentSession;

	private volatile String accessToken;

	static void initialize() {
		currentSession = new Session();
	}

	public static Session getCurrentSession() {
		return currentSession;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public boolean isOpened() {
		return accessToken != null;
	}

	/**
	 * The outcome arrives on the main thread later: opened, cancelled when the user closes the
	 * login, or failed when the device has no Kakao account.
	 */
	public void open(Activity activity, final SessionCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					String token = KakaoAccount.signIn();
					if (token == null) {
						callback.onSessionOpenCancelled();
					} else {
						accessToken = token;
						callback.onSessionOpened();
					}
				} catch (ApiResponse.ApiResponseStatusError e) {
					callback.onSessionOpenFailed(new ErrorResult(e.getErrorCode(), e.getMessage()));
				}
			}
		});
	}

	public void close() {
		accessToken = null;
	}

	/** The stand-in signs in without a login screen, so no activity result is the session's. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
