// Stand-in for the Kakao SDK's FriendInfo: one friend of a friends list. toString gives the
// friend's JSON object text.
package com.kakao.friends.response.model;

import com.kakao.network.response.ResponseBody;

/**
 * Reads the friend's fields from the body once, when built; a missing id throws, and other fields
 * take fallbacks.
 */
public class FriendInfo {

	private final ResponseBody body;
	private final long id;
	private final String uuid;
	private final String profileNickname;
	private final String profileThumbnailImage;
	private final String talkOs;
	private final boolean allowedMsg;

	public FriendInfo(ResponseBody body) throws ResponseBody.ResponseBodyException {
		this.body = body;
		id = body.getLong("id");
		uuid = body.optString("uuid", null);
		profileNickname = body.optString("profile_nickname", "");
		profileThumbnailImage = body.optString("profile_thumbnail_image", null);
		talkOs = body.optString("talk_os", null);
		allowedMsg = body.optBoolean("allowed_msg", false);
	}

	public long getId() {
		return id;
	}

	public String getUUID() {
		return uuid;
	}

	public String getProfileNickname() {
		return profileNickname;
	}

	public String getProfileThumbnailImage() {
		return profileThumbnailImage;
	}

	public String getTalkOs() {
		return talkOs;
	}

	public boolean isAllowedMsg() {
		return allowedMsg;
	}

	@Override
	public String toString() {
		return body.toString();
	}
}
