// Stand-in for the Kakao SDK's FriendsResponse: one page of a friends list, with the list's id,
// its total count and the next page's URL (null on the last page).
package com.kakao.friends.response;

import com.kakao.auth.network.response.ApiResponse;
import com.kakao.auth.network.response.JSONObjectResponse;
import com.kakao.friends.response.model.FriendInfo;
import com.kakao.network.response.ResponseBody;
import com.kakao.network.response.ResponseBodyArray;
import com.kakao.network.response.ResponseData;

import org.json.JSONArray;
import org.json.JSONException;

import java.net.HttpURLConnection;
import java.util.List;

public class FriendsResponse extends JSONObjectResponse {

	private static final ResponseBodyArray.ArrayConverter<ResponseBody, FriendInfo> CONVERTER =
			new ResponseBodyArray.ArrayConverter<ResponseBody, FriendInfo>() {
				@Override
				public ResponseBody fromArray(JSONArray array, int index) throws ResponseBody.ResponseBodyException {
					try {
						return new ResponseBody(HttpURLConnection.HTTP_OK, array.getJSONObject(index));
					} catch (JSONException e) {
						throw new ResponseBody.ResponseBodyException(e.getMessage());
					}
				}

				@Override
				public FriendInfo convert(ResponseBody source) throws ResponseBody.ResponseBodyException {
					return new FriendInfo(source);
				}
			};

	private final String id;
	private final int totalCount;
	private final String afterUrl;
	private final List<FriendInfo> friendInfoList;

	public FriendsResponse(ResponseData responseData) throws ResponseBody.ResponseBodyException,
			ApiResponse.ApiResponseStatusError {
		super(responseData);
		id = body.optString("id", null);
		totalCount = body.getInt("total_count");
		afterUrl = body.optString("after_url", null);
		friendInfoList = body.getArray("friends").getConvertedList(CONVERTER);
	}

	public String getId() {
		return id;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public String getAfterUrl() {
		return afterUrl;
	}

	public List<FriendInfo> getFriendInfoList() {
		return friendInfoList;
	}
}
