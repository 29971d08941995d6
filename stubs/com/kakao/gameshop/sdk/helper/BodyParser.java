// Stand-in for the Kakao game shop SDK's BodyParser: reads an optional number, null when the key is
// absent or null; a value that is not a number throws.
package com.kakao.gameshop.sdk.helper;

import com.kakao.network.response.ResponseBody;

public class BodyParser {

	public static Long optLong(ResponseBody body, String name) throws ResponseBody.ResponseBodyException {
		return body.has(name) ? Long.valueOf(body.getLong(name)) : null;
	}

	public static Integer optInteger(ResponseBody body, String name) throws ResponseBody.ResponseBodyException {
		return body.has(name) ? Integer.valueOf(body.getInt(name)) : null;
	}
}
