// Stand-in for the Kakao SDK's TalkResponseCallback: the callback of KakaoTalk calls, which also
// fail for a user without KakaoTalk (the in-memory account's user always has it).
package com.kakao.kakaotalk.callback;

import com.kakao.auth.ApiResponseCallback;

public abstract class TalkResponseCallback<T> extends ApiResponseCallback<T> {

	public abstract void onNotKakaoTalkUser();
}
