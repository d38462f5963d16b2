package com.zenberio.ui.photoView;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * An ImageView that zooms and pans its picture, through its own PhotoViewAttacher.
 */
public class PhotoView extends ImageView {

	private PhotoViewAttacher mAttacher;

	public PhotoView(Context context) {
		super(context);
		mAttacher = new PhotoViewAttacher(this);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// mAttacher is still null if this runs from the ImageView constructor, before the field is
		// assigned.
		if (mAttacher != null) {
			mAttacher.update();
		}
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		if (mAttacher != null) {
			mAttacher.update();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// cleanup drops the touch listener and nothing sets it again, so the view does not zoom
		// after being attached again.
		mAttacher.cleanup();
		super.onDetachedFromWindow();
	}
}
