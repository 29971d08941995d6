/*
 * Holds one payment order from the order-list reply as final fields, all filled once in the
 * constructor from a ResponseBody and exposed only through getters. Text fields are read with
 * optString and null as the fallback. Numeric fields go through BodyParser and are kept as boxed
 * Long or Integer.
 */
package com.kakao.gameshop.sdk.response.model;

import com.kakao.gameshop.sdk.helper.BodyParser;
import com.kakao.network.response.ResponseBody;

/**
 * 이용자 결제목록 조회의 결제정보
 *
 *
 */
public class UserOrder {

    /**
     * Boxed types let a field hold null, and unboxing a null one into long or int in caller code
     * throws NullPointerException.
     */
    private final Long tradeNo;
    private final String accountId;
    private final String deviceType;
    private final String developerPayload;
    private final String serviceUserId;
    /**
     * Date and time values, here and in cancelTime and approvalTime, are kept as the raw strings
     * from the reply; nothing in this class parses or validates them.
     */
    private final String date;
    private final Long orderId;
    /**
     * orderStatus and orderAmount are kept as the raw integers from the reply; this class does no
     * mapping of status codes or amounts.
     */
    private final Integer orderStatus;
    private final Integer orderAmount;
    private final String cancelTime;
    private final Integer capriAppId;
    private final String approvalTime;
    private final String itemCode;
    private final String itemName;
    private final Long itemId;
    private final String gcenterAppId;
    private final Long userId;
    private final String clientId;
    private final Long payId;
    private final String orderToken;

    /**
     * Each JSON key is the snake_case form of its field name, for example trade_no to tradeNo and
     * order_token to orderToken. If any typed read throws ResponseBodyException, construction ends
     * and no partly filled UserOrder is returned.
     */
    public UserOrder (final ResponseBody body) throws ResponseBody.ResponseBodyException {
        tradeNo = BodyParser.optLong(body, "trade_no");
        accountId = body.optString("account_id", null);
        deviceType = body.optString("device_type", null);
        developerPayload = body.optString("developer_payload", null);
        serviceUserId = body.optString("service_user_id", null);
        date = body.optString("date", null);
        orderId = BodyParser.optLong(body, "order_id");
        orderStatus = BodyParser.optInteger(body, "order_status");
        orderAmount = BodyParser.optInteger(body, "order_amount");
        cancelTime = body.optString("cancel_time", null);
        capriAppId = BodyParser.optInteger(body, "capri_app_id");
        approvalTime = body.optString("approval_time", null);
        itemCode = body.optString("item_code", null);
        itemName = body.optString("item_name", null);
        itemId = BodyParser.optLong(body, "item_id");
        gcenterAppId = body.optString("gcenter_app_id", null);
        userId = BodyParser.optLong(body, "user_id");
        clientId = body.optString("client_id", null);
        payId = BodyParser.optLong(body, "pay_id");
        orderToken = body.optString("order_token", null);
    }

    /**
     * Getters hand back the stored references directly. Since Long, Integer and String are
     * immutable, callers cannot change this object through them.
     */
    public Long getTradeNo() {
        return tradeNo;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getServiceUserId() {
        return serviceUserId;
    }

    public String getDate() {
        return date;
    }

    public Long getOrderId() {
        return orderId;
    }

    public Integer getOrderStatus() {
        return orderStatus;
    }

    public Integer getOrderAmount() {
        return orderAmount;
    }

    public String getCancelTime() {
        return cancelTime;
    }

    public Integer getCapriAppId() {
        return capriAppId;
    }

    public String getApprovalTime() {
        return approvalTime;
    }

    public String getItemCode() {
        return itemCode;
    }

    public String getItemName() {
        return itemName;
    }

    public Long getItemId() {
        return itemId;
    }

    public String getGcenterAppId() {
        return gcenterAppId;
    }

    public Long getUserId() {
        return userId;
    }

    public String getClientId() {
        return clientId;
    }

    public Long getPayId() {
        return payId;
    }

    public String getOrderToken() {
        return orderToken;
    }
}
