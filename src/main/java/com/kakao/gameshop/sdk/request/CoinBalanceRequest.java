/*
 * Builds the GET request that asks the game shop API for the user's coin balance, assembling the
 * full URL with the access token each time getUrl is called.
 */
package com.kakao.gameshop.sdk.request;

import com.kakao.auth.Session;
import com.kakao.auth.network.request.ApiRequest;
import com.kakao.gameshop.sdk.GameShopServerProtocol;
import com.kakao.network.helper.QueryString;

/**
 * 카카오게임플랫폼 코인잔여량 조회를 위한 ApiRequest
 */
public class CoinBalanceRequest extends ApiRequest {

    /**
     * @return Request Method
     */
    @Override
    public String getMethod () {
        return "GET";
    }

    /**
     * @return API 요청 URL
     */
    @Override
    public String getUrl () {
        final String baseURL = "https://" + GameShopServerProtocol.GAME_SHOP_API_AUTHORITY + "/v1/payments/show_coin_balance";
        final QueryString qs = new QueryString ();
        qs.add ("access_token_type", "2");
        // The token is read from the current session at call time, so the URL carries whatever
        // token the session holds when the request is built.
        qs.add ("access_token", Session.getCurrentSession ().getAccessToken ());
        return baseURL + "?" + qs.toString ();
    }
}
