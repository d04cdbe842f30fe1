/*
 * Draws its drawable through baseMatrix, which fits the drawable centred in the padded area,
 * followed by suppMatrix, which holds the user's zoom and pan. Pinch, drag and double tap change
 * only suppMatrix, and each change ends in applyMatrix, which rebuilds the drawn matrix and shifts
 * suppMatrix so the image stays centred or fills the view edge to edge. A new drawable or a new
 * view size calls resetMatrix, which discards the user's zoom. Scale is read from suppMatrix
 * alone, so 1 means fitted and the limits are 1 to 3 times that.
 */
package com.pelmedex.offline.ui.photo.zoom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片：双指缩放、拖动、双击放大/还原
 */
public class PhotoView extends ImageView {

	private static final float MIN_SCALE = 1.0f;
	private static final float MID_SCALE = 2.0f;
	private static final float MAX_SCALE = 3.0f;

	/** 图片居中适配的基础矩阵 */
	private final Matrix baseMatrix = new Matrix();
	/** 用户缩放拖动的矩阵 */
	private final Matrix suppMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	private final float[] values = new float[9];

	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// MATRIX scale type makes the view draw with the matrix that applyMatrix passes to
		// setImageMatrix.
		super.setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = getScale();
				float factor = detector.getScaleFactor();
				// Zooming further in is refused at MAX_SCALE and further out at MIN_SCALE, while
				// the opposite direction stays allowed.
				if ((scale < MAX_SCALE || factor < 1f) && (scale > MIN_SCALE || factor > 1f)) {
					// The product is clamped and then applied as a ratio; for example, at 2.8 with
					// factor 1.2 the product 3.36 becomes 3, so the matrix scales by 3/2.8.
					float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
					suppMatrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
					applyMatrix();
				}
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Panning is ignored while a pinch is in progress, so the two gestures never move
				// the image at the same time.
				if (!scaleDetector.isInProgress()) {
					suppMatrix.postTranslate(-distanceX, -distanceY);
					applyMatrix();
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Below 2× a double tap zooms to 2×; at 2× or above it returns to the fitted size.
				float target = getScale() < MID_SCALE ? MID_SCALE : MIN_SCALE;
				SDK16.postOnAnimation(PhotoView.this, new AnimatedZoom(getScale(), target, e.getX(), e.getY()));
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getDrawable() == null) {
			return false;
		}
		// Keeps the parent from intercepting the gesture, and every event is consumed while a
		// drawable is set.
		getParent().requestDisallowInterceptTouchEvent(true);
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		return true;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// ImageView's constructor sets an android:src drawable before this class's fields exist
		if (suppMatrix != null) {
			resetMatrix();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A size change refits the image and discards zoom and pan.
		resetMatrix();
	}

	/** 当前缩放倍数（相对居中适配） */
	private float getScale() {
		suppMatrix.getValues(values);
		// MSCALE_X is read as the zoom because suppMatrix only ever scales and translates;
		// baseMatrix is not included, so the fitted size counts as 1.
		return values[Matrix.MSCALE_X];
	}

	private void resetMatrix() {
		suppMatrix.reset();
		Drawable d = getDrawable();
		int viewW = getWidth() - getPaddingLeft() - getPaddingRight();
		int viewH = getHeight() - getPaddingTop() - getPaddingBottom();
		// Without a drawable or a laid-out size, only the user matrix is cleared; onSizeChanged
		// runs this again once the view has a size.
		if (d == null || viewW <= 0 || viewH <= 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, viewW, viewH), Matrix.ScaleToFit.CENTER);
		applyMatrix();
	}

	/** 限制拖动范围后应用矩阵：图片小于控件时居中，大于时不留空白 */
	private void applyMatrix() {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		// The drawn matrix is the base matrix followed by the user matrix, and the mapped drawable
		// bounds drive the clamping below.
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		drawMatrix.mapRect(rect);
		int viewW = getWidth() - getPaddingLeft() - getPaddingRight();
		int viewH = getHeight() - getPaddingTop() - getPaddingBottom();
		float dx = 0, dy = 0;
		// An image smaller than the view is centred; a larger one is pulled in to close any gap at
		// an edge. For example, a 1200-wide image in a 1000-wide view with left at 50 moves by
		// -50.
		if (rect.width() <= viewW) {
			dx = (viewW - rect.width()) / 2 - rect.left;
		} else if (rect.left > 0) {
			dx = -rect.left;
		} else if (rect.right < viewW) {
			dx = viewW - rect.right;
		}
		if (rect.height() <= viewH) {
			dy = (viewH - rect.height()) / 2 - rect.top;
		} else if (rect.top > 0) {
			dy = -rect.top;
		} else if (rect.bottom < viewH) {
			dy = viewH - rect.bottom;
		}
		// The correction also goes into suppMatrix, so the clamped position carries over into the
		// next gesture.
		suppMatrix.postTranslate(dx, dy);
		drawMatrix.postTranslate(dx, dy);
		setImageMatrix(drawMatrix);
	}

	/** 双击缩放动画 */
	private class AnimatedZoom implements Runnable {
		private static final long DURATION = 200;
		/**
		 * The start time is taken when the runnable is created, which is at the double tap.
		 */
		private final long start = System.currentTimeMillis();
		private final float from, to, focalX, focalY;

		AnimatedZoom(float from, float to, float focalX, float focalY) {
			this.from = from;
			this.to = to;
			this.focalX = focalX;
			this.focalY = focalY;
		}

		@Override
		public void run() {
			// Progress is linear over DURATION ms and clamped to 1, so the last frame lands
			// exactly on the target.
			float t = Math.min(1f, (System.currentTimeMillis() - start) / (float) DURATION);
			float scale = from + (to - from) * t;
			// Scales relative to the current zoom, because suppMatrix accumulates each step and
			// applyMatrix may have shifted it between frames.
			float delta = scale / getScale();
			suppMatrix.postScale(delta, delta, focalX, focalY);
			applyMatrix();
			// Reposts itself once per frame until t reaches 1.
			if (t < 1f) {
				SDK16.postOnAnimation(PhotoView.this, this);
			}
		}
	}
}
