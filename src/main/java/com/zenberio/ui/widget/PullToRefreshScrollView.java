package com.zenberio.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Pull-down refresh over a ScrollView; the caller adds its content to getRefreshableView().
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		// ScrollView takes one child. The XML attributes are not passed in and apply only to the
		// outer layout.
		return new ScrollView(context);
	}

	@Override
	protected boolean isReadyForPullDown() {
		// A pull counts only while the scroll sits at its very top.
		return getRefreshableView().getScrollY() == 0;
	}
}
