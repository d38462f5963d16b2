package com.zenberio.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.zenberio.R;
import com.zenberio.utils.HTimeUtils;

import java.util.Date;

/**
 * A GridView with pull-down refresh. A GridView takes no header views, so the pull header (a
 * PullHeader of layout fresh_head) comes from getView() and the caller places it above the grid.
 * Pulling works only while isRefreshable is true (the callers keep it true while the first item
 * shows); releasing past the header's height calls onRefresh, and onRefreshComplete closes the
 * header.
 */
public class FreshGridView extends GridView {

	/**
	 * While false, a pull neither opens nor moves the header. Callers switch it as the first item
	 * scrolls in and out.
	 */
	public boolean isRefreshable;

	private PullHeader mHeader;

	public FreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeader = new PullHeader(context, R.layout.fresh_head);
	}

	/**
	 * The pull header, for the caller to add above the grid.
	 */
	public View getView() {
		return mHeader.getView();
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		mHeader.setOnRefreshListener(refreshListener);
		// Setting a listener turns pulling on.
		isRefreshable = true;
	}

	public void onRefreshComplete() {
		mHeader.setLastUpdated(HTimeUtils.dateToTimeStr(new Date()));
		mHeader.onRefreshComplete();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Both conditions must hold for a pull to open the header.
		if (mHeader.onTouchEvent(ev, isRefreshable && getFirstVisiblePosition() == 0)) {
			return true;
		}
		return super.onTouchEvent(ev);
	}

	public interface OnRefreshListener extends PullHeader.OnRefreshListener {
		void onRefresh();
	}
}
