package com.zenberio.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The scroll view of the member and requirement detail pages; their full-height grids and lists
 * (WrapGridView, WarpListView) scroll with it.
 */
public class MyScrollView extends ScrollView {

	/**
	 * Only the constructor used when inflating from XML exists, so this view cannot be created in
	 * code.
	 */
	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
