package com.taldatec.util;

/**
 * Base64 text of bytes.
 */
public class Base64 {

	/** Option: no line breaks in the output. */
	public static final int DONT_BREAK_LINES = 8;

	/**
	 * Base64 of source; lines break every 76 characters unless options holds DONT_BREAK_LINES.
	 */
	public static String encodeBytes(byte[] source, int options) {
		if ((options & DONT_BREAK_LINES) != 0) return java.util.Base64.getEncoder().encodeToString(source);
		return java.util.Base64.getMimeEncoder(76, new byte[] {'\n'}).encodeToString(source);
	}
}
