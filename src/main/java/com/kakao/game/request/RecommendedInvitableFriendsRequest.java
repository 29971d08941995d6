/*
 * Builds the GET request for recommended invitable friends from the friend context held inside an
 * InvitableFriendContext. Paging values are captured once at construction, and getUrl either
 * reuses a continuation URL or composes the recommend endpoint with offset and limit.
 */
package com.kakao.game.request;

import com.kakao.auth.network.request.ApiRequest;
import com.kakao.friends.request.FriendsRequest;
import com.kakao.game.InvitableFriendContext;
import com.kakao.gameutil.helper.GameServerProtocol;
import com.kakao.network.helper.QueryString;

public class RecommendedInvitableFriendsRequest extends FriendsRequest {
    private final int offset;
    private final int limit;
    private final String afterUrl;

    /**
     * The offset, limit and afterUrl values are read from the friend context here, so later
     * changes to that context do not alter this request.
     */
    public RecommendedInvitableFriendsRequest(InvitableFriendContext invitableFriendContext) {
        super(invitableFriendContext.getFriendContext());
        this.offset = invitableFriendContext.getFriendContext().getOffset();
        this.limit = invitableFriendContext.getFriendContext().getLimit();
        this.afterUrl = invitableFriendContext.getFriendContext().getAfterUrl();
    }


    @Override
    public String getMethod() {
        return "GET";
    }

    @Override
    public String getUrl() {
        String requestUrl;
        // A non-empty afterUrl replaces the whole URL, so offset and limit are ignored. A null or
        // empty one falls through to a query built from offset 0 and limit 100, for example.
        if (this.afterUrl != null && this.afterUrl.length() > 0) {
            requestUrl = this.afterUrl;
        } else {
            String url = ApiRequest.createBaseURL(GameServerProtocol.GAME_API_AUTHORITY, "/playgame");
            url += "/v2";
            url += "/friends/recommend";
            QueryString qs = new QueryString();
            qs.add("offset", String.valueOf(this.offset));
            qs.add("limit", String.valueOf(this.limit));
            requestUrl = url + "?" + qs.toString();
        }
        return requestUrl;
    }
}
