package com.zenberio.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.zenberio.R;

/**
 * A ListView with a pull-down refresh header (a PullHeader of layout xlistview_header) as its first
 * header view. Pulling the top of the list down past the header's height and releasing calls
 * onXLVRefresh; the header stays open until stopRefresh. Loading more is done by a FootView, not
 * here.
 */
public class XListView extends ListView {

	private PullHeader mHeader;
	private boolean mEnablePullRefresh = true;
	private IXListViewListener mListener;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The header is built before anything else uses mHeader; every public method here
		// dereferences it without a null check.
		mHeader = new PullHeader(context, R.layout.xlistview_header);
		mHeader.setOnRefreshListener(new PullHeader.OnRefreshListener() {

			@Override
			public void onRefresh() {
				if (mListener != null) {
					mListener.onXLVRefresh();
				}
			}
		});
		// Added with isSelectable false, so the header is list position 0 and cannot be clicked or
		// selected like a data row.
		addHeaderView(mHeader.getView(), null, false);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// INVISIBLE only hides the header; it stays in the list as the first row.
		mHeader.getView().setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	/**
	 * Closes the header after a refresh.
	 */
	public void stopRefresh() {
		// Only a header that is refreshing is closed, so calling this twice, or without a refresh,
		// does nothing.
		if (mHeader.getState() == PullHeader.REFRESHING) {
			mHeader.onRefreshComplete();
		}
	}

	/**
	 * The time shown under the hint, e.g. the time of the last refresh.
	 */
	public void setRefreshTime(String time) {
		mHeader.setLastUpdated(time);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A pull is only offered while enabled and while position 0 (the header) is on screen.
		// When the header takes the event, the list is held at the top and the event is not passed
		// on, so the list does not scroll under the pull.
		if (mHeader.onTouchEvent(ev, mEnablePullRefresh && getFirstVisiblePosition() == 0)) {
			setSelection(0);
			return true;
		}
		return super.onTouchEvent(ev);
	}

	public interface IXListViewListener {
		void onXLVRefresh();
	}
}
