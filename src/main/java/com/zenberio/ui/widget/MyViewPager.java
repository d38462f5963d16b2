package com.zenberio.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the tab screens; MyFragmentPagerAdapter attaches itself to it.
 */
public class MyViewPager extends ViewPager {

	/**
	 * This acts as a plain ViewPager.
	 */
	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
