// Stand-in for the Kakao SDK's SingleNetworkTask: sends one ApiRequest and returns the reply. Kakao's
// servers cannot be reached here, so the in-memory account (KakaoAccount) answers by the URL's path,
// reading offset and limit from its query: the coin balance, a page of orders, a page of friends.
package com.kakao.auth;

import android.net.Uri;

import com.kakao.auth.network.request.ApiRequest;
import com.kakao.auth.network.response.ApiResponse;
import com.kakao.network.ErrorResult;
import com.kakao.network.response.ResponseData;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SingleNetworkTask {

	public ResponseData requestApi(ApiRequest request) {
		// The request's method is never read, so every method gets the same reply, where the SDK's
		// task sends that method.
		Uri uri = Uri.parse(request.getUrl());
		String path = uri.getPath();
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		synchronized (KakaoAccount.class) {
			try {
				KakaoAccount.checkSession(uri.getQueryParameter("access_token"));
			} catch (ApiResponse.ApiResponseStatusError e) {
				return error(HttpURLConnection.HTTP_UNAUTHORIZED, e.getErrorCode(), e.getMessage());
			}
			if (path.endsWith("/show_coin_balance")) {
				reply.put("balance", KakaoAccount.coinBalance);
			} else if (path.endsWith("/show_user_order_list")) {
				reply.put("data", page(KakaoAccount.orders, uri));
			} else if (path.endsWith("/friends") || path.endsWith("/friends/recommend")) {
				List<?> friends = path.endsWith("/friends") ? KakaoAccount.registeredFriends : KakaoAccount.invitableFriends;
				int offset = Integer.parseInt(uri.getQueryParameter("offset"));
				int limit = Integer.parseInt(uri.getQueryParameter("limit"));
				reply.put("id", String.valueOf(KakaoAccount.userId));
				reply.put("total_count", friends.size());
				reply.put("friends", page(friends, uri));
				if (offset + limit < friends.size()) {
					reply.put("after_url", uri.buildUpon().clearQuery()
							.appendQueryParameter("offset", String.valueOf(offset + limit))
							.appendQueryParameter("limit", String.valueOf(limit)).build().toString());
				}
			} else {
				return error(HttpURLConnection.HTTP_NOT_FOUND, ErrorResult.NOT_FOUND, "no API at " + path);
			}
		}
		return new ResponseData(HttpURLConnection.HTTP_OK, new JSONObject(reply).toString());
	}

	private static List<?> page(List<?> list, Uri uri) {
		int offset = Math.min(Integer.parseInt(uri.getQueryParameter("offset")), list.size());
		int limit = Integer.parseInt(uri.getQueryParameter("limit"));
		return list.subList(offset, Math.min(offset + limit, list.size()));
	}

	private static ResponseData error(int status, int code, String message) {
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("code", code);
		reply.put("msg", message);
		return new ResponseData(status, new JSONObject(reply).toString());
	}
}
