package com.lk.kakao.friends.util;

import com.taltevel.helper.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP POST to the game's server.
 */
public class HttpUtils {
	/** The reply when the server cannot be reached; callers show the network toast for it. */
	private static final String NETWORK_ERROR = "{\"code\":-404}";

	/**
	 * Posts data as the UTF-8 body and returns the reply body. A server that cannot be reached,
	 * or that answers other than 200, gives {"code":-404}; the result is never null.
	 */
	public static String requestPost(String url, String data) {
		HttpURLConnection con = null;
		try {
			con = (HttpURLConnection) new URL(url).openConnection();
			con.setDoOutput(true);
			con.setUseCaches(false);
			// 10 s to connect and 10 s per read; a timeout lands in the catch and gives the
			// network error reply.
			con.setConnectTimeout(10000);
			con.setReadTimeout(10000);
			con.setRequestMethod("POST");
			byte[] body = data.getBytes("UTF-8");
			con.setRequestProperty("Content-Type", "text/plain");
			con.setRequestProperty("Charset", "UTF-8");
			OutputStream out = con.getOutputStream();
			out.write(body);
			out.close();
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Logger.w("requestPost " + url + " answered " + con.getResponseCode());
				return NETWORK_ERROR;
			}
			InputStream in = con.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// read returns -1 at the end of the stream and never 0 for a non-empty buffer, so ">
			// 0" ends the loop.
			for (int n; (n = in.read(buf)) > 0;) reply.write(buf, 0, n);
			in.close();
			return reply.toString("UTF-8");
		} catch (Exception e) {
			Logger.w("requestPost " + url + " failed: " + e);
			return NETWORK_ERROR;
		} finally {
			// Runs on every path, including the early return for a non-200 answer.
			if (con != null) con.disconnect();
		}
	}
}
