package com.taltevel.helper.utils;

import android.content.Context;
import android.widget.ImageView;

/**
 * The launcher's full-screen splash; Helper.loadSplasView puts the splash art in it.
 */
public class SplashView extends ImageView {

	public SplashView(Context context) {
		super(context);
		// Fills the whole view and keeps the art's aspect ratio, cropping what overhangs.
		setScaleType(ScaleType.CENTER_CROP);
	}
}
