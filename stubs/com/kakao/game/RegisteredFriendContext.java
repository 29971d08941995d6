// Stand-in for the Kakao game SDK's RegisteredFriendContext: the paging of the friends who play
// the game.
package com.kakao.game;

import com.kakao.friends.FriendContext;

public class RegisteredFriendContext {

	private final FriendContext friendContext;

	private RegisteredFriendContext(FriendContext friendContext) {
		this.friendContext = friendContext;
	}

	public static RegisteredFriendContext createContext(int offset, int limit) {
		return new RegisteredFriendContext(new FriendContext(offset, limit));
	}

	public FriendContext getFriendContext() {
		return friendContext;
	}
}
