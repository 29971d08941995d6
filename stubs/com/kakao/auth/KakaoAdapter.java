// Stand-in for the Kakao SDK's adapter: what the app hands to KakaoSDK.init.
package com.kakao.auth;

import android.content.Context;

public interface KakaoAdapter {
	Context getApplicationContext();
}
