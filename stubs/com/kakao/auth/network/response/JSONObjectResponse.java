// Stand-in for the Kakao SDK's JSONObjectResponse: a reply whose body is one JSON object. A status
// other than 200 throws ApiResponseStatusError with the reply's "code" and "msg".
package com.kakao.auth.network.response;

import com.kakao.network.ErrorResult;
import com.kakao.network.response.ResponseBody;
import com.kakao.network.response.ResponseData;

import java.net.HttpURLConnection;

public class JSONObjectResponse extends ApiResponse {

	protected final ResponseBody body;

	public JSONObjectResponse(ResponseData responseData) throws ResponseBody.ResponseBodyException,
			ApiResponse.ApiResponseStatusError {
		body = new ResponseBody(responseData.getHttpStatusCode(), responseData.getStringData());
		if (body.getStatusCode() != HttpURLConnection.HTTP_OK) {
			throw new ApiResponseStatusError(body.optInt("code", ErrorResult.CLIENT_ERROR), body.optString("msg", null));
		}
	}
}
