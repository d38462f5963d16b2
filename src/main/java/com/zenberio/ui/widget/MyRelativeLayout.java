package com.zenberio.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that takes every touch from its children, so a tap anywhere on it, even on a
 * grid inside, is its own click.
 */
public class MyRelativeLayout extends RelativeLayout {

	public MyRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// This returns true from the down event on, so children never get a touch, not even their
		// own clicks. Every touch goes to this layout's onTouchEvent and click listener.
		return true;
	}
}
