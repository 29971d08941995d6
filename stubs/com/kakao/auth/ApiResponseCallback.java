// Stand-in for the Kakao SDK's callback of calls that need a signed-in user: a closed session and
// a missing account get their own methods; any other error goes to onFailure.
package com.kakao.auth;

import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;
import com.kakao.util.helper.log.Logger;

public abstract class ApiResponseCallback<T> extends ResponseCallback<T> {

	public abstract void onSessionClosed(ErrorResult errorResult);

	public abstract void onNotSignedUp();

	@Override
	public void onFailure(ErrorResult errorResult) {
		Logger.d("onFailure " + errorResult);
	}

	@Override
	public void deliverFailure(ErrorResult errorResult) {
		if (errorResult.getErrorCode() == ErrorResult.SESSION_CLOSED) {
			onSessionClosed(errorResult);
		} else if (errorResult.getErrorCode() == ErrorResult.NOT_SIGNED_UP) {
			onNotSignedUp();
		} else {
			onFailure(errorResult);
		}
	}
}
