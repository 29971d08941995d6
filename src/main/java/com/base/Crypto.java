package com.base;

import android.content.Context;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Key bytes for the LK account server's requests.
 */
public class Crypto {

	/**
	 * HMAC-SHA256 of the time text, keyed with the secret (both as UTF-8): 32 bytes.
	 */
	public static byte[] generateKey(Context context, String secret, String time) {
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(secret.getBytes("UTF-8"), "HmacSHA256"));
			return mac.doFinal(time.getBytes("UTF-8"));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
