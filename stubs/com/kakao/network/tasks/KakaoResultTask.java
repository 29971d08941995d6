// Stand-in for the Kakao SDK's KakaoResultTask: one call for KakaoTaskQueue to run off the main
// thread, with the callback that gets its result.
package com.kakao.network.tasks;

import com.kakao.network.callback.ResponseCallback;

public abstract class KakaoResultTask<T> {

	final ResponseCallback<T> callback;

	public KakaoResultTask(ResponseCallback<T> callback) {
		this.callback = callback;
	}

	public abstract T call() throws Exception;
}
