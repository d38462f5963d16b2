package com.zenberio.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that darkens while pressed. isWhat says how: 1 darkens the image's own pixels (for
 * pictures with transparent parts), any other value lays a dark rounded rectangle with corner
 * radii rx, ry over the view.
 */
public class ClickDarkImageView extends ImageView {

	// 40% black
	private static final int DARK_COLOR = 0x66000000;

	/**
	 * 0 until setDarkStyle runs, so a plain setImage call gets the overlay style with radius 0,
	 * that is square corners.
	 */
	private int mIsWhat;
	private int mRx;
	private int mRy;
	private Paint mDarkPaint;
	private RectF mRect = new RectF();

	public ClickDarkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mDarkPaint.setColor(DARK_COLOR);
	}

	public void setImageResource(int resId, int isWhat, int rx, int ry) {
		// The style is set before the image so the first draw with the new image already uses it.
		setDarkStyle(isWhat, rx, ry);
		setImageResource(resId);
	}

	public void setImageBitmap(Bitmap bm, int isWhat, int rx, int ry) {
		setDarkStyle(isWhat, rx, ry);
		setImageBitmap(bm);
	}

	private void setDarkStyle(int isWhat, int rx, int ry) {
		mIsWhat = isWhat;
		mRx = rx;
		mRy = ry;
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		if (mIsWhat == 1) {
			if (isPressed()) {
				// SRC_ATOP tints only where the image has pixels, so its transparent parts stay
				// clear.
				setColorFilter(DARK_COLOR, PorterDuff.Mode.SRC_ATOP);
			} else {
				clearColorFilter();
			}
		}
		// Redraws on every state change so onDraw adds or removes the overlay.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mIsWhat != 1 && isPressed()) {
			mRect.set(0, 0, getWidth(), getHeight());
			canvas.drawRoundRect(mRect, mRx, mRy, mDarkPaint);
		}
	}
}
