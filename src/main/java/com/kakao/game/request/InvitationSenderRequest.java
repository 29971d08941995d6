/*
 * Describes a GET request for an invitation event's sender, addressed by the event id on the game
 * API host. For example, id 7 produces a path ending in
 * /common/v1/invitation_events/7/invitation_sender.
 */
package com.kakao.game.request;

import com.kakao.auth.network.request.ApiRequest;
import com.kakao.gameutil.helper.GameServerProtocol;

public class InvitationSenderRequest extends ApiRequest {
    private final int id;

    public InvitationSenderRequest(int id) {

        this.id = id;
    }

    @Override
    public String getMethod() {
        return "GET";
    }

    @Override
    public String getUrl() {
        String url = "https://" + GameServerProtocol.GAME_API_AUTHORITY + "/common/v1";
        url += "/invitation_events" + "/" + this.id + "/" + "invitation_sender";
        return url;
    }
}
