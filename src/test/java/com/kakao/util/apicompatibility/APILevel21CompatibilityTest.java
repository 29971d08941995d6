/*
 * Checks that APILevel21Compatibility.removeCookie clears a domain's cookies, either all of them
 * or only those whose names start with a given key. setCookies empties the cookie store and then
 * sets name=value pairs on one fixed domain. liveCookies reads them back, keeps only pairs with a
 * non-empty value and prints them sorted by name, so the expected strings do not depend on cookie
 * order.
 */
package com.kakao.util.apicompatibility;

import static org.junit.Assert.assertEquals;

import android.webkit.CookieManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class APILevel21CompatibilityTest {

	private static final String DOMAIN = "https://kauth.example.com";

	private static void setCookies(String... cookies) {
		CookieManager.getInstance().removeAllCookies(null);
		for (String cookie : cookies) {
			CookieManager.getInstance().setCookie(DOMAIN, cookie);
		}
	}

	/** The cookies of the domain that still carry a value (an expired one has none). */
	private static String liveCookies() {
		TreeMap<String, String> live = new TreeMap<String, String>();
		String cookies = CookieManager.getInstance().getCookie(DOMAIN);
		if (cookies != null) {
			for (String cookie : cookies.split(";")) {
				String[] pair = cookie.trim().split("=", 2);
				// A split limit of 2 keeps any '=' inside a value. An entry like "a=" or a bare
				// name counts as expired and is dropped.
				if (pair.length == 2 && pair[1].length() > 0) live.put(pair[0], pair[1]);
			}
		}
		return live.toString();
	}

	@Test
	public void removeCookieExpiresEveryCookieOfTheDomain() {
		setCookies("_kawlt=a1", "_karmt=b2");
		new APILevel21Compatibility().removeCookie(RuntimeEnvironment.getApplication(), DOMAIN);
		assertEquals("{}", liveCookies());
	}

	@Test
	public void removeCookieWithAKeyExpiresOnlyTheCookiesItStarts() {
		setCookies("_kawlt=a1", "_kawltea=c3", "_karmt=b2");
		new APILevel21Compatibility().removeCookie(RuntimeEnvironment.getApplication(), DOMAIN, "_kawlt");
		// _kawltea starts with the key _kawlt, so it goes as well, and only _karmt survives.
		assertEquals("{_karmt=b2}", liveCookies());
	}
}
