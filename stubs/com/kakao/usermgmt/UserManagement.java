// Stand-in for the Kakao SDK's UserManagement: the signed-in user's profile and logout, queued on
// KakaoTaskQueue and answered by the in-memory account (KakaoAccount).
package com.kakao.usermgmt;

import com.kakao.auth.ApiResponseCallback;
import com.kakao.auth.KakaoAccount;
import com.kakao.network.callback.ResponseCallback;
import com.kakao.network.tasks.KakaoResultTask;
import com.kakao.network.tasks.KakaoTaskQueue;
import com.kakao.usermgmt.response.model.UserProfile;

public class UserManagement {

	public static void requestMe(ApiResponseCallback<UserProfile> callback) {
		KakaoTaskQueue.getInstance().addTask(new KakaoResultTask<UserProfile>(callback) {
			@Override
			public UserProfile call() throws Exception {
				return KakaoAccount.getProfile();
			}
		});
	}

	/** Closes the session; the result is the user's id. */
	public static void requestLogout(ResponseCallback<Long> callback) {
		KakaoTaskQueue.getInstance().addTask(new KakaoResultTask<Long>(callback) {
			@Override
			public Long call() throws Exception {
				return KakaoAccount.logout();
			}
		});
	}
}
