// Stand-in for the Kakao SDK's QueryString: builds a URL query, each name and value URL-encoded
// (UTF-8), pairs joined by '&'. A null value is sent empty.
package com.kakao.network.helper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class QueryString {

	private final StringBuilder query = new StringBuilder();

	public void add(String name, String value) {
		if (query.length() > 0) {
			query.append('&');
		}
		query.append(encode(name)).append('=').append(encode(value == null ? "" : value));
	}

	private static String encode(String text) {
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public String toString() {
		return query.toString();
	}
}
