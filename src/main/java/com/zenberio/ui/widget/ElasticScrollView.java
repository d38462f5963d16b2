package com.zenberio.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.zenberio.R;
import com.zenberio.utils.HTimeUtils;

import java.util.Date;

/**
 * A ScrollView with pull-down refresh. Its one child is a vertical LinearLayout holding the pull
 * header (a PullHeader of layout elastic_scroll_view_head) and the views given to addChild, so it
 * takes no child from XML. Pulling down at the top past the header's height and releasing calls
 * onRefresh; onRefreshComplete closes the header.
 */
public class ElasticScrollView extends ScrollView {

	private LinearLayout mInnerLayout;
	private PullHeader mHeader;

	/**
	 * ScrollView allows one direct child, and mInnerLayout is that child. Content must go through
	 * addChild; a child from XML would be a second one.
	 */
	public ElasticScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mInnerLayout = new LinearLayout(context);
		mInnerLayout.setOrientation(LinearLayout.VERTICAL);
		mHeader = new PullHeader(context, R.layout.elastic_scroll_view_head);
		mInnerLayout.addView(mHeader.getView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		addView(mInnerLayout, new ScrollView.LayoutParams(ScrollView.LayoutParams.MATCH_PARENT,
				ScrollView.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Adds a view below the header and any views added before.
	 */
	public void addChild(View child) {
		mInnerLayout.addView(child, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		mHeader.setOnRefreshListener(refreshListener);
	}

	public void onRefreshComplete() {
		// There is no state check, so this always stamps the time and closes the header, even when
		// no refresh is running.
		mHeader.setLastUpdated(HTimeUtils.dateToTimeStr(new Date()));
		mHeader.onRefreshComplete();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Pulling opens the header only while the scroll is at its very top.
		if (mHeader.onTouchEvent(ev, getScrollY() == 0)) {
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * This extends PullHeader's listener so it can be handed straight to the header.
	 */
	public interface OnRefreshListener extends PullHeader.OnRefreshListener {
		void onRefresh();
	}
}
