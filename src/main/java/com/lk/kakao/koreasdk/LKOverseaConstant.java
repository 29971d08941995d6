/*
 * Holds server addresses, remote method names, result codes and login type numbers for the account
 * service. getUrl picks the base address. The method-name strings fit the requestMethod argument
 * of LKThirdRegister, which appends its servlet path to getUrl's result.
 */
package com.lk.kakao.koreasdk;

import android.app.Activity;

public class LKOverseaConstant {

    public static final String HOST_URL_TEST = "http://203.0.113.214:8085/overseamid";
    public static final String HOST_URL_OFFICIAL = "http://203.0.113.224:8085/overseamid";

    public static final String REGISTER_USER = "overseamid.registerUser";
    public static final String USER_LOGIN = "overseamid.login"; // 로그인 accountId
    public static final String SEND_EMAIL = "overseamid.sendMailUpdatePwd"; // 아이디에 따른 이메일 보냄
    public static final String HISTORY_ACCOUNT_REQUEST = "overseamid.getAccountById";
    public static final String BIND_ACCOUNT = "overseamid.bindPassportName"; //계정연결bind Account
    public static final String MODIFY_PWD = "overseamid.updatePassportPwd";//비번 변경
    public static final String FIND_BIND_ACCOUNT = "overseamid.getBindPassportById"; //bind accoutn Find
    public static final String LOGOUT_ACCOUNT = "overseamid.cancelPassport";// 3rd account cancel

    public static final int SUCCESS = 1;
    public static final int FAIL = -1;
    public static final int CANCEL = 2;

    /**
     * This type number and the next one hold the same value, 12, so the number alone cannot tell
     * the two apart.
     */
    public static int KAKAO_LOGIN_REGISTER_TYPE = 12;

    public static int FACEBOOK_LOGIN_REGISTER_TYPE = 12;

    public static int GOOGLE_LOGIN_REGISTER_TYPE = 10;

    public static int LK_REGISTER_LOGIN = 1;

    public static int LK_VISITOR_LOGIN = 2;

    public static int LK_THIRD_LOGIN = 3;
    /**
     * Reads LK_SERVER_URL from the property.cfg asset on every call. Falls back to
     * HOST_URL_OFFICIAL when the key is missing (null), the value is empty, or the file can't be
     * read (empty string).
     */
    public static String getUrl(Activity activity) {
        String url = LKUtils.getPropertiesParameter(activity, "LK_SERVER_URL");
        return url == null || url.length() == 0 ? HOST_URL_OFFICIAL : url;
    }

}
