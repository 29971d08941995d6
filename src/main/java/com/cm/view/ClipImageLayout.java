package com.cm.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Shows a bitmap under a square clip frame in the middle of the view. One or two fingers move the
 * image and a pinch zooms it; the image always covers the frame. clip() returns the part of the
 * image inside the frame, at the size the frame has on screen.
 */
public class ClipImageLayout extends View {

	private final Matrix matrix = new Matrix();
	private final RectF frame = new RectF();
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final ScaleGestureDetector scaleDetector;
	private Bitmap bitmap;
	private float lastX, lastY;

	public ClipImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float f = detector.getScaleFactor();
				// Scaling about the focus point keeps the spot under the fingers in place while
				// pinching.
				matrix.postScale(f, f, detector.getFocusX(), detector.getFocusY());
				// A pinch can shrink the image below the cover scale or pull an edge inside the
				// frame; this undoes both.
				keepFrameCovered();
				return true;
			}
		});
	}

	public void setImage(Bitmap bitmap) {
		this.bitmap = bitmap;
		fit();
	}

	/** The image inside the frame, or null before an image is set. */
	public Bitmap clip() {
		if (bitmap == null || frame.isEmpty()) return null;
		Bitmap out = Bitmap.createBitmap((int) frame.width(), (int) frame.height(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		canvas.translate(-frame.left, -frame.top);
		canvas.drawBitmap(bitmap, matrix, paint);
		return out;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A 20dp margin. For example, 1080x1920 at density 3 gives a margin of 60, a side of 960
		// and a frame from (60,480) to (1020,1440).
		float margin = 20 * getResources().getDisplayMetrics().density;
		float side = Math.min(w, h) - 2 * margin;
		frame.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
		fit();
	}

	/** Scales the image to just cover the frame and centres it there. */
	private void fit() {
		if (bitmap == null || frame.isEmpty()) return;
		float scale = minScale();
		matrix.setScale(scale, scale);
		matrix.postTranslate(frame.centerX() - bitmap.getWidth() * scale / 2,
				frame.centerY() - bitmap.getHeight() * scale / 2);
		invalidate();
	}

	private float minScale() {
		// The larger ratio makes the shorter side fill the frame. For a 960 frame and a 1920x1080
		// bitmap: max(0.5, 0.889) = 0.889.
		return Math.max(frame.width() / bitmap.getWidth(), frame.height() / bitmap.getHeight());
	}

	private void keepFrameCovered() {
		RectF r = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		matrix.mapRect(r);
		// The matrix only ever scales uniformly and translates, so the width ratio is the current
		// scale.
		float scale = r.width() / bitmap.getWidth();
		if (scale < minScale()) {
			float f = minScale() / scale;
			// Grows the image about the frame's centre, then maps the bounds again, because the
			// scale moved them.
			matrix.postScale(f, f, frame.centerX(), frame.centerY());
			r.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
			matrix.mapRect(r);
		}
		// Once scaled, the image is at least the frame's size, so at most one edge per axis lies
		// inside the frame; that edge is pulled back onto it.
		float dx = r.left > frame.left ? frame.left - r.left : r.right < frame.right ? frame.right - r.right : 0;
		float dy = r.top > frame.top ? frame.top - r.top : r.bottom < frame.bottom ? frame.bottom - r.bottom : 0;
		matrix.postTranslate(dx, dy);
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (bitmap == null) return false;
		scaleDetector.onTouchEvent(event);
		// The move follows the mean of the fingers that stay down.
		int action = event.getActionMasked();
		// ACTION_POINTER_UP still reports the lifted finger; leaving it out keeps the mean from
		// jumping as it lifts.
		int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
		float x = 0, y = 0;
		int n = 0;
		for (int i = 0; i < event.getPointerCount(); i++) {
			if (i == skip) continue;
			x += event.getX(i);
			y += event.getY(i);
			n++;
		}
		x /= n;
		y /= n;
		if (action == MotionEvent.ACTION_MOVE) {
			matrix.postTranslate(x - lastX, y - lastY);
			keepFrameCovered();
		}
		// Set on every event, so after a down or a change of fingers the next move is measured
		// from the new mean.
		lastX = x;
		lastY = y;
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap == null) return;
		canvas.drawBitmap(bitmap, matrix, paint);
		Paint shade = new Paint();
		shade.setColor(0xAA000000);
		canvas.drawRect(0, 0, getWidth(), frame.top, shade);
		canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), shade);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, shade);
		canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, shade);
		shade.setColor(Color.WHITE);
		shade.setStyle(Paint.Style.STROKE);
		shade.setStrokeWidth(2);
		canvas.drawRect(frame, shade);
	}
}
