// Stand-in for the Kakao SDK's KakaoTalkProfile: the user's KakaoTalk nickname and thumbnail.
package com.kakao.kakaotalk.response;

public class KakaoTalkProfile {

	private final String nickName;
	private final String thumbnailUrl;

	public KakaoTalkProfile(String nickName, String thumbnailUrl) {
		this.nickName = nickName;
		this.thumbnailUrl = thumbnailUrl;
	}

	@Override
	public String toString() {
		return "KakaoTalkProfile{nickName='" + nickName + "', thumbnailUrl='" + thumbnailUrl + "'}";
	}
}
