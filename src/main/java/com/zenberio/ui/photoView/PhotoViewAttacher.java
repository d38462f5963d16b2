package com.zenberio.ui.photoView;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

/**
 * Makes an ImageView's picture zoomable: it is fitted into the view, pinched between 1x and 3x,
 * double-tapped between 1x and 2x, and dragged while zoomed, never leaving a gap at an edge. A
 * single tap on the picture is reported with its position as fractions of the picture's width and
 * height; every change of the shown picture's rectangle is reported too. cleanup() detaches it.
 */
public class PhotoViewAttacher implements View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {

	/**
	 * Scales are relative to the fitted picture: 1x is the size mBaseMatrix gives it.
	 */
	private static final float MIN_SCALE = 1.0f;
	private static final float MID_SCALE = 2.0f;
	private static final float MAX_SCALE = 3.0f;

	private ImageView mImageView;
	private GestureDetector mGestureDetector;
	private ScaleGestureDetector mScaleDetector;
	// mBaseMatrix fits the picture into the view; mSuppMatrix holds the user's zoom and drag.
	private final Matrix mBaseMatrix = new Matrix();
	private final Matrix mSuppMatrix = new Matrix();
	private final Matrix mDrawMatrix = new Matrix();
	/**
	 * Scratch buffer for getScale, reused for every call.
	 */
	private final float[] mMatrixValues = new float[9];
	/**
	 * View size at the last update; onGlobalLayout refits when it changes.
	 */
	private int mViewWidth;
	private int mViewHeight;

	private OnMatrixChangedListener mMatrixChangeListener;
	private OnPhotoTapListener mPhotoTapListener;

	public PhotoViewAttacher(ImageView imageView) {
		mImageView = imageView;
		// With MATRIX the view draws through setImageMatrix; other scale types would ignore the
		// matrix.
		mImageView.setScaleType(ImageView.ScaleType.MATRIX);
		mImageView.setOnTouchListener(this);
		// The view may have no size yet; the layout listener refits once it has one.
		mImageView.getViewTreeObserver().addOnGlobalLayoutListener(this);
		mScaleDetector = new ScaleGestureDetector(imageView.getContext(),
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {

					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						float scale = getScale();
						float factor = detector.getScaleFactor();
						// Keeps the result within 1x to 3x: at 2.5x a factor of 1.5 becomes 1.2,
						// ending at exactly 3x.
						if (scale * factor > MAX_SCALE) {
							factor = MAX_SCALE / scale;
						} else if (scale * factor < MIN_SCALE) {
							factor = MIN_SCALE / scale;
						}
						// Scaling about the fingers' focus keeps the point between them in place.
						mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
						checkAndDisplayMatrix();
						return true;
					}
				});
		mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Drags during a pinch are ignored, so the two gestures do not both move the
				// picture.
				if (!mScaleDetector.isInProgress()) {
					mSuppMatrix.postTranslate(-distanceX, -distanceY);
					checkAndDisplayMatrix();
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				float scale = getScale();
				// Below 2x it goes to 2x, from 2x up to 3x back to 1x; from 1.5x the factor is 2 /
				// 1.5, about 1.33.
				float target = scale < MID_SCALE ? MID_SCALE : MIN_SCALE;
				mSuppMatrix.postScale(target / scale, target / scale, e.getX(), e.getY());
				checkAndDisplayMatrix();
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				RectF rect = getDisplayRect();
				// Taps outside the shown picture, such as on the bars around it, are not reported.
				// A tap at x 150 on a picture from left 100, 200 wide, reports 0.25.
				if (mPhotoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
					mPhotoTapListener.onPhotoTap(mImageView, (e.getX() - rect.left) / rect.width(),
							(e.getY() - rect.top) / rect.height());
				}
				return true;
			}
		});
		// Runs before any listener is set, so this first change reaches no listener.
		update();
	}

	public void setOnMatrixChangeListener(OnMatrixChangedListener listener) {
		mMatrixChangeListener = listener;
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		mPhotoTapListener = listener;
	}

	/**
	 * Fits the current picture into the view again, at 1x.
	 */
	public void update() {
		// Both are 0 before layout; mBaseMatrix then stays identity until onGlobalLayout refits.
		mViewWidth = mImageView.getWidth();
		mViewHeight = mImageView.getHeight();
		mBaseMatrix.reset();
		Drawable drawable = mImageView.getDrawable();
		if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
				&& mViewWidth > 0 && mViewHeight > 0) {
			mBaseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
					new RectF(0, 0, mViewWidth, mViewHeight), Matrix.ScaleToFit.CENTER);
		}
		// Every update drops the user's zoom and drag, so a new picture always starts at 1x.
		mSuppMatrix.reset();
		checkAndDisplayMatrix();
	}

	/**
	 * Stops listening to the view; call when the view goes away.
	 */
	public void cleanup() {
		mImageView.setOnTouchListener(null);
		ViewTreeObserver observer = mImageView.getViewTreeObserver();
		// A dead observer throws IllegalStateException when a listener is removed from it.
		if (observer.isAlive()) {
			observer.removeOnGlobalLayoutListener(this);
		}
		mMatrixChangeListener = null;
		mPhotoTapListener = null;
	}

	@Override
	public void onGlobalLayout() {
		// Refits only when the size changes, because every update resets the zoom.
		if (mImageView.getWidth() != mViewWidth || mImageView.getHeight() != mViewHeight) {
			update();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		// Without a picture the touch is not consumed.
		if (mImageView.getDrawable() == null) {
			return false;
		}
		// A zoomed picture keeps the drag; at 1x a pager around it may take the swipe.
		ViewParent parent = v.getParent();
		if (parent != null && ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Decided once per gesture at ACTION_DOWN, from the scale before the gesture starts.
			parent.requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE);
		}
		mScaleDetector.onTouchEvent(ev);
		mGestureDetector.onTouchEvent(ev);
		// Always consumed, so the view's own touch and click handling never sees these events.
		return true;
	}

	private float getScale() {
		mSuppMatrix.getValues(mMatrixValues);
		// Only the x scale is read; every postScale here uses equal factors and translations leave
		// it unchanged, so it is the zoom over the fitted size.
		return mMatrixValues[Matrix.MSCALE_X];
	}

	/**
	 * The picture's rectangle as shown in the view, or null without a picture.
	 */
	private RectF getDisplayRect() {
		Drawable drawable = mImageView.getDrawable();
		if (drawable == null) {
			return null;
		}
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		// The intrinsic size mapped through base then user matrix: 400x300 in an 800x800 view fits
		// at 2x, so 800x600 from top 100.
		RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		mDrawMatrix.mapRect(rect);
		return rect;
	}

	/**
	 * Centres a picture smaller than the view and keeps a larger one over the whole view, then
	 * shows the result.
	 */
	private void checkAndDisplayMatrix() {
		RectF rect = getDisplayRect();
		if (rect != null) {
			float deltaX = 0;
			float deltaY = 0;
			// On each axis a picture no larger than the view is centred, a larger one is pulled
			// back so no edge leaves a gap. Height 600 in 800 with top 50 moves down 50.
			if (rect.height() <= mViewHeight) {
				deltaY = (mViewHeight - rect.height()) / 2 - rect.top;
			} else if (rect.top > 0) {
				deltaY = -rect.top;
			} else if (rect.bottom < mViewHeight) {
				deltaY = mViewHeight - rect.bottom;
			}
			if (rect.width() <= mViewWidth) {
				deltaX = (mViewWidth - rect.width()) / 2 - rect.left;
			} else if (rect.left > 0) {
				deltaX = -rect.left;
			} else if (rect.right < mViewWidth) {
				deltaX = mViewWidth - rect.right;
			}
			// The correction goes into mSuppMatrix so it is kept for the next gesture.
			mSuppMatrix.postTranslate(deltaX, deltaY);
		}
		// Rebuilt after the correction, since getDisplayRect also overwrites mDrawMatrix.
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		mImageView.setImageMatrix(mDrawMatrix);
		// The rect is computed again after the correction, so listeners get the final position.
		if (mMatrixChangeListener != null && rect != null) {
			mMatrixChangeListener.onMatrixChanged(getDisplayRect());
		}
	}

	public interface OnMatrixChangedListener {
		void onMatrixChanged(RectF rect);
	}

	public interface OnPhotoTapListener {
		void onPhotoTap(View view, float x, float y);
	}
}
