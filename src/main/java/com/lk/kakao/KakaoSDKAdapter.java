package com.lk.kakao;

import android.content.Context;

import com.kakao.auth.KakaoAdapter;

/**
 * The adapter KakaoApplication hands to KakaoSDK.init: it names this application to the SDK.
 */
public class KakaoSDKAdapter implements KakaoAdapter {
	@Override
	public Context getApplicationContext() {
		// A static lookup: the adapter holds no context of its own.
		return KakaoApplication.getKakaoApplication();
	}
}
