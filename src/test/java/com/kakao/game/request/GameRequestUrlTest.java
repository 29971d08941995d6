/*
 * Checks the URLs that the invitation and recommended-friend requests build. The second test shows
 * a recommended-friends request taking the context's after-URL when one is set, and falling back
 * to offset and limit when it is empty.
 */
package com.kakao.game.request;

import static org.junit.Assert.assertEquals;

import com.kakao.game.InvitableFriendContext;

import org.junit.Test;

public class GameRequestUrlTest {

	@Test
	public void invitationRequestsNameTheEventAndWhatTheyAsk() {
		assertEquals("https://game-api.kakao.com/common/v1/invitation_events/42/invitation_sender",
				new InvitationSenderRequest(42).getUrl());
		assertEquals("https://game-api.kakao.com/common/v1/invitation_events/42/invitation_states",
				new InvitationStatesRequest(42).getUrl());
	}

	@Test
	public void recommendedFriendsGoByOffsetAndLimitUntilThereIsANextPageUrl() {
		InvitableFriendContext context = InvitableFriendContext.createContext(0, 20);
		RecommendedInvitableFriendsRequest firstPage = new RecommendedInvitableFriendsRequest(context);
		String nextPage = "https://game-api.kakao.com/playgame/v2/friends/recommend?offset=20&limit=20";

		// firstPage was built before this line, and its URL below still carries offset 0, so a
		// later change to the context does not alter a request already made.
		context.getFriendContext().setAfterUrl(nextPage);
		assertEquals("https://game-api.kakao.com/playgame/v2/friends/recommend?offset=0&limit=20", firstPage.getUrl());
		assertEquals(nextPage, new RecommendedInvitableFriendsRequest(context).getUrl());

		// An empty after-URL counts as none, so a new request goes back to the offset-and-limit
		// form.
		context.getFriendContext().setAfterUrl("");
		assertEquals(firstPage.getUrl(), new RecommendedInvitableFriendsRequest(context).getUrl());
	}
}
