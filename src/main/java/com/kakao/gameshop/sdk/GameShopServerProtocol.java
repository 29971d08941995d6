/*
 * Chooses the server host names for the game shop, the common game API and payments from the
 * current deploy phase. The phase is read once, when the class is loaded. The other constants are
 * path fragments that request classes join onto these hosts.
 */
package com.kakao.gameshop.sdk;

import com.kakao.util.helper.log.Logger;

public class GameShopServerProtocol {

    /**
     * This must stay declared above the three host constants. Static fields initialize in textual
     * order, so moving it below them would leave it null when their init methods switch on it, and
     * that throws NullPointerException.
     */
    private static final Logger.DeployPhase DEPLOY_PHASE = Logger.DeployPhase.current();
    public static final String GAME_SHOP_API_AUTHORITY = initGameShopAPIAuthority();
    public static final String GAME_COMMON_API_AUTHORITY = initCommonGameApiServerUrl();
    public static final String PAYMENT_SERVER = getPaymentServerUrl();

    public static final String API_VERSION = "/v1";
    public static final String API_VERSION_V2 = "/v2";
    public static final String GAMESHOP = "/gameshop";
    public static final String GET_PAYMENTS = "/payments";
    public static final String GET_PAYMENT = "/payment";
    public static final String GET_PAYMENT_INTRO = "/payment_intro";
    public static final String GET_SHOW_PAYMENT_LIST = "/show_payment_list";
    public static final String GET_SHOW_COIN_BALANCE = "/show_coin_balance";
    public static final String GET_SHOW_USER_ORDER_LIST = "/show_user_order_list";

    /**
     * Sandbox, and any phase without a case here, leaves the authority null.
     */
    private static String initGameShopAPIAuthority() {
        String authority = null;
        switch (DEPLOY_PHASE) {
            case Sandbox:
                break;
            case Alpha:
                authority = "alpha-d.kakao.com";
                break;
            case Beta:
                authority = "beta-d.kakao.com";
                break;
            case Release:
                authority = "g.kakao.com";
                break;
        }
        return authority;
    }

    private static String initCommonGameApiServerUrl() {
        // Release matches no assignment, so it keeps this default host, and so does any unlisted
        // phase.
        String authority = "game-api.kakao.com";
        switch (DEPLOY_PHASE) {
            case Sandbox:
                authority = "sandbox-game-api.kakao.com";
                break;
            case Alpha:
                authority = "alpha-game-api.kakao.com";
                break;
            case Beta:
                authority = "beta-game-api.kakao.com";
                break;
            case Release:
                break;
        }
        return authority;
    }

    /**
     * Unlike the shop authority, Sandbox here yields an empty string rather than null.
     */
    private static String getPaymentServerUrl() {
        String authority = "";
        switch (DEPLOY_PHASE) {
            case Sandbox:
                break;
            case Alpha:
                authority = "sandbox-web.payments.kakao.com";
                break;
            case Beta:
                authority = "beta-web.payments.kakao.com";
                break;
            case Release:
                authority = "web.payments.kakao.com";
                break;
        }
        return authority;
    }
}
