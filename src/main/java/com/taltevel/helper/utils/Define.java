package com.taltevel.helper.utils;

/**
 * Names of the config string resources (res/values/config.xml) that the launcher looks up, as the
 * bytes of each name; callers read them with new String(...).
 */
public class Define {

	/** The string resource holding the game's main activity class. */
	public static final byte[] gameMainName = {71, 97, 109, 101, 77, 97, 105, 110, 65, 99, 116, 105, 118, 105, 116, 121};

	/** The string resource holding the activity class started after the splash. */
	public static final byte[] gameClassName = {71, 97, 109, 101, 67, 108, 97, 115, 115, 78, 97, 109, 101};

	/** The string resource holding the CMCC entry activity class (absent in this build). */
	public static final byte[] cmccEnterName = {67, 77, 67, 67, 69, 110, 116, 101, 114, 65, 99, 116, 105, 118, 105, 116, 121};
}
