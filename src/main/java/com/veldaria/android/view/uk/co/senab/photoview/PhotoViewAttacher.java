/*
 * Gives a plain ImageView pinch zoom, drag panning and double-tap zoom by driving its image
 * matrix. The view's touch events go to a scale detector and a gesture detector, which change only
 * the supplementary matrix. Every layout refits the drawable through the base matrix and drops any
 * zoom. Each change ends in apply(), which recentres the image or pins its edges, then pushes base
 * followed by supplementary to the view. Taps inside the drawn image reach an optional listener as
 * fractions of the image.
 */
package com.veldaria.android.view.uk.co.senab.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Pinch zoom, pan and double-tap zoom on a plain ImageView, after the PhotoView library's
 * attacher. The image is fitted to the view again whenever the view is laid out (a new drawable
 * of another size causes a layout), so it may be attached before the image arrives.
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {
	public interface OnPhotoTapListener {
		/** x and y are the tap's place in the shown image, from 0 to 1. */
		void onPhotoTap(View view, float x, float y);
	}

	private static final float MAX_SCALE = 3f;
	private final ImageView mImageView;
	/**
	 * Fits the drawable into the view, centred; only update() rebuilds it.
	 */
	private final Matrix mBaseMatrix = new Matrix();
	/**
	 * User zoom and pan, applied after the base matrix; its x scale is the zoom level, which
	 * zoom() keeps between 1 and MAX_SCALE.
	 */
	private final Matrix mSuppMatrix = new Matrix();
	/**
	 * Scratch matrix reused both to measure the drawn rectangle and as the matrix handed to the
	 * view.
	 */
	private final Matrix mDrawMatrix = new Matrix();
	private final ScaleGestureDetector mScaleDetector;
	private final GestureDetector mGestureDetector;
	private OnPhotoTapListener mPhotoTapListener;

	public PhotoViewAttacher(ImageView imageView) {
		mImageView = imageView;
		// The view uses the image matrix only in MATRIX scale type.
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setOnTouchListener(this);
		imageView.addOnLayoutChangeListener(this);
		mScaleDetector = new ScaleGestureDetector(imageView.getContext(),
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
						return true;
					}
				});
		mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// Scroll distances are the previous position minus the current one, so they are
				// negated to move the image with the finger.
				mSuppMatrix.postTranslate(-dx, -dy);
				apply();
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Toggles around 2x: from 1.5 the factor is 2 / 1.5, reaching 2; from 2 or more it
				// is 1 / scale, back to 1. The tap is the fixed point.
				zoom(scale() < 2f ? 2f / scale() : 1f / scale(), e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				RectF r = displayRect();
				// Taps outside the drawn image, such as in the bars beside a fitted image, are not
				// reported.
				if (mPhotoTapListener != null && r != null && r.contains(e.getX(), e.getY())) {
					mPhotoTapListener.onPhotoTap(mImageView, (e.getX() - r.left) / r.width(),
							(e.getY() - r.top) / r.height());
				}
				return true;
			}
		});
	}

	public void setOnPhotoTapListener(OnPhotoTapListener l) {
		mPhotoTapListener = l;
	}

	/** Fits the current drawable into the view and drops any zoom. */
	public void update() {
		Drawable d = mImageView.getDrawable();
		mBaseMatrix.reset();
		mSuppMatrix.reset();
		// With no drawable, or one without an intrinsic size, the base matrix stays identity.
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, mImageView.getWidth(), mImageView.getHeight()), Matrix.ScaleToFit.CENTER);
		}
		apply();
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
			int oldRight, int oldBottom) {
		update();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		// Always consumes the event so the view keeps getting the rest of the gesture.
		return true;
	}

	private float scale() {
		float[] values = new float[9];
		mSuppMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	private void zoom(float factor, float x, float y) {
		float s = scale();
		// Clamps the resulting zoom to [1, MAX_SCALE] and turns it back into a factor relative to
		// now: at 2.5 a factor of 2 would give 5, which is capped to 3, so the factor becomes 1.2.
		factor = Math.max(1f, Math.min(MAX_SCALE, s * factor)) / s;
		mSuppMatrix.postScale(factor, factor, x, y);
		apply();
	}

	private RectF displayRect() {
		Drawable d = mImageView.getDrawable();
		if (d == null) {
			return null;
		}
		RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		// Maps the drawable's bounds to where they are drawn in the view.
		mDrawMatrix.mapRect(r);
		return r;
	}

	/** Keeps the image centred when smaller than the view and its edges on the view's otherwise. */
	private void apply() {
		RectF r = displayRect();
		if (r != null) {
			// The correction goes into the supplementary matrix, so later gestures start from the
			// corrected position.
			mSuppMatrix.postTranslate(shift(r.left, r.right, mImageView.getWidth()),
					shift(r.top, r.bottom, mImageView.getHeight()));
		}
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		mImageView.setImageMatrix(mDrawMatrix);
	}

	private static float shift(float start, float end, int size) {
		// An image no wider than the view is centred: a 100 span starting at 50 in a 300 view
		// shifts by (300 - 100) / 2 - 50 = 50. A wider one is only pulled back to close a gap:
		// start 20 gives -20, end 280 gives 20, otherwise 0.
		if (end - start <= size) {
			return (size - (end - start)) / 2 - start;
		}
		return start > 0 ? -start : end < size ? size - end : 0;
	}
}
