// Stand-in for the Kakao SDK's KakaoTaskQueue: runs KakaoResultTasks one after another on a worker
// thread and hands each result, or an ErrorResult, to the task's callback on the main thread.
package com.kakao.network.tasks;

import android.os.Handler;
import android.os.Looper;

import com.kakao.auth.network.response.ApiResponse;
import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Tasks run in order on one daemon thread. onDidStart is posted before the task is queued, so it
 * comes before the result. An ApiResponseStatusError keeps its code; other exceptions give
 * CLIENT_ERROR.
 */
public class KakaoTaskQueue {

	private static final KakaoTaskQueue instance = new KakaoTaskQueue();

	private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable runnable) {
			Thread thread = new Thread(runnable, "KakaoTaskQueue");
			thread.setDaemon(true);
			return thread;
		}
	});

	public static KakaoTaskQueue getInstance() {
		return instance;
	}

	public <T> void addTask(final KakaoResultTask<T> task) {
		final ResponseCallback<T> callback = task.callback;
		postToMain(new Runnable() {
			@Override
			public void run() {
				callback.onDidStart();
			}
		});
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					final T result = task.call();
					postToMain(new Runnable() {
						@Override
						public void run() {
							callback.onSuccess(result);
							callback.onDidEnd();
						}
					});
				} catch (ApiResponse.ApiResponseStatusError e) {
					fail(callback, new ErrorResult(e.getErrorCode(), e.getMessage()));
				} catch (Exception e) {
					fail(callback, new ErrorResult(ErrorResult.CLIENT_ERROR, e.getMessage()));
				}
			}
		});
	}

	private static void fail(final ResponseCallback<?> callback, final ErrorResult errorResult) {
		postToMain(new Runnable() {
			@Override
			public void run() {
				callback.deliverFailure(errorResult);
				callback.onDidEnd();
			}
		});
	}

	private static void postToMain(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
