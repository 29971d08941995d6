/*
 * Builds the GET request for a page of the user's payment orders. The constructor fixes the paging
 * window and date range, and getUrl turns them, plus the session's access token, into query
 * parameters.
 */
package com.kakao.gameshop.sdk.request;

import com.kakao.auth.Session;
import com.kakao.auth.network.request.ApiRequest;
import com.kakao.gameshop.sdk.GameShopServerProtocol;
import com.kakao.network.helper.QueryString;

public class UserOrderListRequest extends ApiRequest {

    /**
     * Paging values are sent as given, with no range check; for example, offset 20 and limit 10
     * become offset=20 and limit=10 in the query.
     */
    private final int offset;
    private final int limit;
    private final String fromDate;
    private final String toDate;

    public UserOrderListRequest (final int offset,
                                 final int limit,
                                 final String fromDate,
                                 final String toDate) {
        this.offset = offset;
        this.limit = limit;
        this.fromDate = fromDate;
        this.toDate = toDate;
    }

    @Override
    public String getMethod () {
        return "GET";
    }

    @Override
    public String getUrl () {
        final String baseURL = "https://" + GameShopServerProtocol.GAME_COMMON_API_AUTHORITY + "/gameshop/v1/payment/show_user_order_list";
        final QueryString qs = new QueryString ();
        qs.add ("access_token_type", "2");
        qs.add ("access_token", Session.getCurrentSession ().getAccessToken ());
        qs.add ("offset", String.valueOf (offset));
        qs.add ("limit", String.valueOf (limit));
        // The date strings pass through unchanged under the from_data and to_data keys, and no
        // format is checked here.
        qs.add ("from_data", fromDate);
        qs.add ("to_data", toDate);
        return baseURL + "?" + qs.toString ();
    }
}
