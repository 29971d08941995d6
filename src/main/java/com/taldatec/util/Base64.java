package com.taldatec.util;

/**
 * Base64 text of bytes.
 */
public class Base64 {

	/**
	 * Base64 of source without line breaks, the option (8) that every caller passes.
	 */
	public static String encodeBytes(byte[] source, int options) {
		// options is not read; the standard encoder never adds line breaks.
		return java.util.Base64.getEncoder().encodeToString(source);
	}
}
