package com.zenberio.ui.photoView;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

/**
 * The pager of the photo viewer. A pinch on a page can hand the pager a pointer index it no longer
 * has, which makes ViewPager throw; such a touch is simply not taken.
 */
public class HackyViewPager extends ViewPager {

	/**
	 * Only the Context constructor exists, so this pager cannot be inflated from an XML layout.
	 */
	public HackyViewPager(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// The touch is left with the page instead of being taken by the pager.
			return false;
		}
	}
}
