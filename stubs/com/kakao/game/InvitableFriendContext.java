// Stand-in for the Kakao game SDK's InvitableFriendContext: the paging of the friends who can be
// invited.
package com.kakao.game;

import com.kakao.friends.FriendContext;

public class InvitableFriendContext {

	private final FriendContext friendContext;

	private InvitableFriendContext(FriendContext friendContext) {
		this.friendContext = friendContext;
	}

	public static InvitableFriendContext createContext(int offset, int limit) {
		return new InvitableFriendContext(new FriendContext(offset, limit));
	}

	public FriendContext getFriendContext() {
		return friendContext;
	}
}
