// Stand-in for the Kakao SDK's ResponseCallback: what a queued Kakao call reports to, always on
// the main thread.
package com.kakao.network.callback;

import com.kakao.network.ErrorResult;

public abstract class ResponseCallback<T> {

	public abstract void onSuccess(T result);

	public abstract void onFailure(ErrorResult errorResult);

	/** Called on the main thread before the call runs. */
	public void onDidStart() {
	}

	/** Called on the main thread after the result or the error. */
	public void onDidEnd() {
	}

	/** Hands an error to the matching method; callbacks with more outcomes route their own codes. */
	public void deliverFailure(ErrorResult errorResult) {
		onFailure(errorResult);
	}
}
