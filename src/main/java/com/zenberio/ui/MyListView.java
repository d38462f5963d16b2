package com.zenberio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.zenberio.R;
import com.zenberio.ui.widget.PullHeader;
import com.zenberio.utils.CommonUtils;

import java.util.Date;

/**
 * A ListView with pull-down refresh; its first header is the pull header (a PullHeader of layout
 * fresh_head). Pulling works only while isRefreshable is true (the callers keep it true while the
 * top row shows); releasing past the header's height calls onRefresh. Callers end a refresh with
 * onRefreshComplete or by setting state to 3 (PullHeader.DONE), which the header follows at the
 * next layout or touch.
 */
public class MyListView extends ListView {

	public boolean isRefreshable;
	/**
	 * The state callers see; showState pushes it to the header before layout and touch.
	 */
	public int state = PullHeader.DONE;

	private PullHeader mHeader;
	private OnRefreshListener mRefreshListener;

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeader = new PullHeader(context, R.layout.fresh_head);
		mHeader.setOnRefreshListener(new PullHeader.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Set before the listener runs, so a listener that ends the refresh at once leaves
				// DONE.
				state = PullHeader.REFRESHING;
				if (mRefreshListener != null) {
					mRefreshListener.onRefresh();
				}
			}
		});
		// Not selectable, and added before any adapter, so it is row 0 and
		// getFirstVisiblePosition() == 0 means it can show.
		addHeaderView(mHeader.getView(), null, false);
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		mRefreshListener = refreshListener;
		// Setting a listener also turns pulling on.
		isRefreshable = true;
	}

	/**
	 * Ends a refresh and shows now as the last update, also saved under prefKey.
	 */
	public void onRefreshComplete(String prefKey) {
		// Saved and then read back, so the header shows the same text that is stored.
		CommonUtils.getInstance().saveLastupdate(getContext(), new Date().toLocaleString(), prefKey);
		mHeader.setLastUpdated(CommonUtils.getInstance().getLastupdate(getContext(), prefKey));
		state = PullHeader.DONE;
		showState();
	}

	@Override
	protected void layoutChildren() {
		// Synced before layout so a state set by a caller shows without waiting for a touch.
		showState();
		super.layoutChildren();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Synced first so the header handles this touch from the state a caller last set.
		showState();
		int shownState = mHeader.getState();
		boolean consumed = mHeader.onTouchEvent(ev, isRefreshable && getFirstVisiblePosition() == 0);
		// state follows the header; a refresh just started has set it already, and its listener may
		// have ended it.
		if (state == shownState) {
			state = mHeader.getState();
		}
		if (consumed) {
			// While the header takes the touch, the list is held at its top row.
			setSelection(0);
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Brings the header in line with state.
	 */
	private void showState() {
		if (state != mHeader.getState()) {
			mHeader.setState(state);
		}
	}

	public interface OnRefreshListener {
		void onRefresh();
	}
}
