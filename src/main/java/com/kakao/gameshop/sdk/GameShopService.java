/*
 * Offers callback-based versions of the GameShopApi calls. Each method wraps the blocking call in
 * a KakaoResultTask bound to the given callback. It then adds that task to the shared
 * KakaoTaskQueue singleton and returns at once, and the result or failure is delivered through the
 * callback.
 */
package com.kakao.gameshop.sdk;

import com.kakao.gameshop.sdk.response.CoinBalanceResponse;
import com.kakao.gameshop.sdk.response.UserOrderListResponse;
import com.kakao.network.callback.ResponseCallback;
import com.kakao.network.tasks.KakaoResultTask;
import com.kakao.network.tasks.KakaoTaskQueue;

public class GameShopService {
    /**
     * The task only calls GameShopApi.requestCoinBalance when the queue runs it, not when it is
     * created.
     */
    public static void requestCoinBalance(ResponseCallback<CoinBalanceResponse> callback) {
        KakaoResultTask<CoinBalanceResponse> resultTask = new KakaoResultTask<CoinBalanceResponse>(callback) {
            @Override
            public CoinBalanceResponse call() throws Exception {
                return GameShopApi.requestCoinBalance();
            }
        };
        KakaoTaskQueue.getInstance().addTask(resultTask);
    }

    /**
     * The parameters are final so the anonymous task can capture them. Their values are fixed when
     * this method is called, not when the queued task later runs.
     */
    public static void requestUserOrderList(ResponseCallback<UserOrderListResponse> callback, final int offset, final int limit, final String from, final String to) {

        KakaoResultTask<UserOrderListResponse> resultTask = new KakaoResultTask<UserOrderListResponse>(callback) {
            @Override
            public UserOrderListResponse call() throws Exception {
                return GameShopApi.requestUserOrderList(offset, limit, from, to);
            }
        };
        KakaoTaskQueue.getInstance().addTask(resultTask);
    }
}
