/*
 * Draws the image held by its NetworkImageView parent as a filled circle. onDraw turns the current
 * drawable into a bitmap and builds a shader matrix so that the bitmap's shorter side spans the
 * circle's diameter and its centre sits on the view's centre. It then paints the circle with that
 * shader. Border width and colour are read once, in the constructor; a positive width shrinks the
 * image circle and draws a ring around it.
 */
package com.lk.kakao.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;
import com.taldatec.sszj.krgp.R;

/**
 * Network image drawn as a circle, centred and cropped, with an optional border (attributes
 * border_width and border_color).
 */
public class CircleImageView extends NetworkImageView {
	private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Reused on every draw and reset by setScale before use, so no earlier frame's transform
	 * carries over.
	 */
	private final Matrix mShaderMatrix = new Matrix();
	/**
	 * Border thickness in pixels, 0 when the attribute is absent; it is both the stroke width and
	 * the inset of the image circle.
	 */
	private int mBorderWidth;

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
		mBorderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		mBorderPaint.setColor(a.getColor(R.styleable.CircleImageView_border_color, Color.BLACK));
		// The typed array is recycled once read; the stroke style and width are set after this, so
		// the paint is complete before the first draw.
		a.recycle();
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setStrokeWidth(mBorderWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap bitmap = toBitmap(getDrawable());
		// Nothing is drawn before the image arrives or before layout gives the view a size, since
		// a zero size leaves radius and scale meaningless.
		if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// The image circle is inset by the border so the ring still fits in the view: a 100×80
		// view with a 4 px border gives cx 50, cy 40 and radius 36.
		float radius = Math.min(cx, cy) - mBorderWidth;
		// Scale the bitmap to cover the circle's square and centre it there.
		float scale = 2 * radius / Math.min(bitmap.getWidth(), bitmap.getHeight());
		// With radius 36 the square is 72 px, so a 200×100 bitmap gets scale 72/100 = 0.72 and
		// becomes 144×72. It is then shifted by 50 − 72 = −22 across and 40 − 36 = 4 down, which
		// puts its middle 72×72 under the circle.
		mShaderMatrix.setScale(scale, scale);
		mShaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
		// A new shader is built on each draw because the drawable may have changed; CLAMP repeats
		// edge pixels for any point the scaled bitmap does not reach.
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(mShaderMatrix);
		mBitmapPaint.setShader(shader);
		canvas.drawCircle(cx, cy, radius, mBitmapPaint);
		if (mBorderWidth > 0) {
			// A stroke is centred on its path, so radius + width/2 lays the ring between the image
			// edge and the view edge: radius 36 with a 4 px border spans 36 to 40.
			canvas.drawCircle(cx, cy, radius + mBorderWidth / 2f, mBorderPaint);
		}
	}

	/**
	 * A BitmapDrawable gives its own bitmap. Any other drawable is rendered into a new ARGB bitmap
	 * at its intrinsic size, with a floor of 1 px per side, because drawables without a size
	 * report -1 and createBitmap needs at least 1.
	 */
	private Bitmap toBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int width = Math.max(drawable.getIntrinsicWidth(), 1);
		int height = Math.max(drawable.getIntrinsicHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}
}
