/*
 * Parses the order-list reply into UserOrder objects. The superclass parses the raw response into
 * body, the constructor takes its data array, and ARRAY_CONVERTER turns each element into a
 * ResponseBody and then into a UserOrder.
 */
package com.kakao.gameshop.sdk.response;

import com.kakao.auth.network.response.ApiResponse;
import com.kakao.auth.network.response.JSONObjectResponse;
import com.kakao.gameshop.sdk.response.model.UserOrder;
import com.kakao.network.response.ResponseBody;
import com.kakao.network.response.ResponseBodyArray;
import com.kakao.network.response.ResponseData;

import java.net.HttpURLConnection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 유저 결제목록조회를 위한 ApiResponse
 *
 */
public class UserOrderListResponse extends JSONObjectResponse {
    /**
     * This is a two-step element converter: fromArray wraps the JSON object at an index in a
     * ResponseBody marked HTTP 200, and convert builds the UserOrder from that body.
     */
    public static final ResponseBodyArray.ArrayConverter<ResponseBody, UserOrder> ARRAY_CONVERTER = new ResponseBodyArray.ArrayConverter<ResponseBody, UserOrder>() {
        @Override
        public ResponseBody fromArray(JSONArray array, int index) throws ResponseBody.ResponseBodyException {
            try {
                return new ResponseBody(HttpURLConnection.HTTP_OK, array.getJSONObject(index));
            } catch (JSONException e) {
                // An element that is not a JSON object is reported as a ResponseBodyException
                // rather than a JSONException, matching the declared throws clause.
                throw new ResponseBody.ResponseBodyException("");
            }
        }

        @Override
        public UserOrder convert(ResponseBody source) throws ResponseBody.ResponseBodyException {
            return new UserOrder(source);
        }
    };

    private final List<UserOrder> userOrderList;

    public UserOrderListResponse (final ResponseData responseData) throws ResponseBody.ResponseBodyException,
            ApiResponse.ApiResponseStatusError {
        super(responseData);
        // This line must follow super(responseData), because that call sets up the body field read
        // here.
        final ResponseBodyArray responseGroups = body.getArray("data");
        userOrderList = responseGroups.getConvertedList(ARRAY_CONVERTER);
    }

    public List<UserOrder> getUserOrderList() {
        return userOrderList;
    }
}
