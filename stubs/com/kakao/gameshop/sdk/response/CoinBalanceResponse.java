// Stand-in for the Kakao game shop SDK's CoinBalanceResponse: the user's coin balance, read from
// the reply's "balance".
package com.kakao.gameshop.sdk.response;

import com.kakao.auth.network.response.ApiResponse;
import com.kakao.auth.network.response.JSONObjectResponse;
import com.kakao.gameshop.sdk.helper.BodyParser;
import com.kakao.network.response.ResponseBody;
import com.kakao.network.response.ResponseData;

public class CoinBalanceResponse extends JSONObjectResponse {

	private final Long balance;

	public CoinBalanceResponse(ResponseData responseData) throws ResponseBody.ResponseBodyException,
			ApiResponse.ApiResponseStatusError {
		super(responseData);
		balance = BodyParser.optLong(body, "balance");
	}

	public Long getBalance() {
		return balance;
	}
}
