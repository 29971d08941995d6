// Stand-in for the Kakao SDK's session callback: the outcome of Session.open, on the main thread.
package com.kakao.auth;

import com.kakao.network.ErrorResult;

public interface SessionCallback {
	void onSessionOpened();

	void onSessionOpenCancelled();

	void onSessionOpenFailed(ErrorResult errorResult);
}
