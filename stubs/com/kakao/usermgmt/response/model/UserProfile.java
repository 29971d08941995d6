// Stand-in for the Kakao SDK's UserProfile: the signed-in user's id, nickname and thumbnail.
package com.kakao.usermgmt.response.model;

public class UserProfile {

	private final long id;
	private final String nickname;
	private final String thumbnailImage;

	public UserProfile(long id, String nickname, String thumbnailImage) {
		this.id = id;
		this.nickname = nickname;
		this.thumbnailImage = thumbnailImage;
	}

	public long getId() {
		return id;
	}

	public String getNickname() {
		return nickname;
	}

	public String getThumbnailImage() {
		return thumbnailImage;
	}
}
