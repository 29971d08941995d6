/*
 * Runs game shop API calls on the calling thread. Each method creates its own SingleNetworkTask
 * and sends one request. It then wraps the returned ResponseData in a typed response, and any
 * exception from the network or the parsing reaches the caller.
 */
package com.kakao.gameshop.sdk;

import com.kakao.auth.SingleNetworkTask;
import com.kakao.gameshop.sdk.request.CoinBalanceRequest;
import com.kakao.gameshop.sdk.request.UserOrderListRequest;
import com.kakao.gameshop.sdk.response.CoinBalanceResponse;
import com.kakao.gameshop.sdk.response.UserOrderListResponse;
import com.kakao.network.response.ResponseData;

public class GameShopApi {
    public static CoinBalanceResponse requestCoinBalance() throws Exception {
        SingleNetworkTask networkTask = new SingleNetworkTask();
        ResponseData result = networkTask.requestApi(new CoinBalanceRequest());
        return new CoinBalanceResponse(result);
    }

    /**
     * The offset, limit and date range are passed unchanged to UserOrderListRequest, which decides
     * how they appear in the request.
     */
    public static UserOrderListResponse requestUserOrderList(int offset, int limit, String from, String to) throws Exception {
        SingleNetworkTask networkTask = new SingleNetworkTask();
        ResponseData result = networkTask.requestApi(new UserOrderListRequest(offset, limit, from, to));
        return new UserOrderListResponse(result);
    }
}
