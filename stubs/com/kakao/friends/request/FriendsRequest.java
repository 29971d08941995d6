// Stand-in for the Kakao SDK's FriendsRequest: the GET request for one page of the friends who play
// the game; the next-page URL wins when the context has one.
package com.kakao.friends.request;

import com.kakao.auth.network.request.ApiRequest;
import com.kakao.friends.FriendContext;
import com.kakao.gameutil.helper.GameServerProtocol;
import com.kakao.network.helper.QueryString;

public class FriendsRequest extends ApiRequest {

	protected final FriendContext friendContext;

	public FriendsRequest(FriendContext friendContext) {
		this.friendContext = friendContext;
	}

	@Override
	public String getMethod() {
		return "GET";
	}

	@Override
	public String getUrl() {
		String afterUrl = friendContext.getAfterUrl();
		if (afterUrl != null && afterUrl.length() > 0) {
			return afterUrl;
		}
		QueryString qs = new QueryString();
		qs.add("offset", String.valueOf(friendContext.getOffset()));
		qs.add("limit", String.valueOf(friendContext.getLimit()));
		return createBaseURL(GameServerProtocol.GAME_API_AUTHORITY, "/playgame/v2/friends") + "?" + qs;
	}
}
