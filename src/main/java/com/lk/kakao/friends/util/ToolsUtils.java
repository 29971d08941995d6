package com.lk.kakao.friends.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Resource lookup by name and image loading for message attachments.
 */
public class ToolsUtils {
	/** Longest side, in pixels, that an attachment keeps after sampling. */
	private static final int MAX_SIDE = 720;

	/**
	 * The id of the resource named name of the given type ("layout", "style", ...) in the app's
	 * package, or 0 when there is none.
	 */
	public static int getResId(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	/**
	 * Decodes the image file at path, sampled down by powers of two until no side exceeds
	 * MAX_SIDE. Null when the file cannot be decoded.
	 */
	public static Bitmap compressBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// For example, 3000x2000 goes through 1500, 750 and 375 wide, so the sample is 8 and the
		// result 375x250. An unreadable file leaves the sizes negative, the sample stays 1, and
		// the decode returns null.
		while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
