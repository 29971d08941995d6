// Stand-in for the Kakao SDK's entry point: init starts the SDK for the adapter's app with a closed
// session and, since the service is in memory here, an empty account.
package com.kakao.auth;

import com.kakao.util.helper.log.Logger;

public class KakaoSDK {

	public static void init(KakaoAdapter adapter) {
		KakaoAccount.clear();
		Session.initialize();
		Logger.d("KakaoSDK.init " + adapter.getApplicationContext().getPackageName());
	}
}
