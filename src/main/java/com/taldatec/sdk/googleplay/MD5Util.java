package com.taldatec.sdk.googleplay;

import com.taltevel.helper.utils.Helper;

/**
 * MD5 digest for the Google Play pay requests; the same digest as Helper.MD5.
 */
public class MD5Util {

	public static String getMD5String(String s) {
		// Delegates entirely, so both give the same text for the same input.
		return Helper.MD5.getMD5(s);
	}
}
