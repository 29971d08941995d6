/*
 * Clears WebView cookies for a domain by writing each one back with an empty value and an expiry
 * that has already passed, then flushing CookieManager so the change is stored; one overload
 * clears every cookie and the other clears only names that start with a given key.
 */
package com.kakao.util.apicompatibility;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;

import com.kakao.util.helper.log.Logger;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class APILevel21Compatibility extends APILevel19Compatibility {
    @Override
    public void removeCookie(final Context context, final String domain) {

        CookieManager cookieManager = CookieManager.getInstance();
        // getCookie returns all of the domain's cookies as one "name=value; name2=value2" string,
        // or null when there are none; in that case nothing is written or flushed.
        String cookieString = cookieManager.getCookie(domain);

        if (null != cookieString) {
            String[] cookies = cookieString.split(";");
            for (String currentCookie : cookies) {
                Logger.d("++ currentCookie : " + currentCookie);
                String[] cookieValue = currentCookie.split("=");
                if (cookieValue.length > 0) {

                    // Only the trimmed name is kept, so a cookie " a=1" is rewritten as "a=" with
                    // the expires attribute, which makes CookieManager drop it.
                    String newCookie = cookieValue[0].trim() + "=" + ";expires=Web, 18 Mar 2010 09:00:01 GMT;";

                    cookieManager.setCookie(domain, newCookie);
                }
            }
            cookieManager.flush();
        }
    }

    @Override
    public void removeCookie(final Context context, final String domain, final String key) {

        CookieManager cookieManager = CookieManager.getInstance();
        String cookieString = cookieManager.getCookie(domain);

        if (null != cookieString) {
            String[] cookies = cookieString.split(";");
            for (String currentCookie : cookies) {
                Logger.d("++ currentCookie : " + currentCookie);
                String[] cookieValue = currentCookie.split("=");
                // The match is by prefix, so key "sid" also clears "sid2" and "sidToken".
                if (cookieValue.length > 0 && cookieValue[0].trim().startsWith(key)) {

                    String newCookie = cookieValue[0].trim() + "=" + ";expires=Web, 18 Mar 2010 09:00:01 GMT;";

                    cookieManager.setCookie(domain, newCookie);
                }
            }
            cookieManager.flush();
        }
    }

}
