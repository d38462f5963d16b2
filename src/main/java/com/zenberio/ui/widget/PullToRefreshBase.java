package com.zenberio.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.zenberio.R;

/**
 * A vertical layout of a pull header (a PullHeader of layout pull_to_refresh_header) above a
 * refreshable view made by the subclass. Pulling down while the refreshable view is at its top,
 * past the header's height, calls onPullDownToRefresh; onPullDownRefreshComplete closes the header.
 * Pulling up is not offered, so onPullUpToRefresh is never called.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	private T mRefreshableView;
	private PullHeader mHeader;
	private int mTouchSlop;
	/**
	 * This is set only on down, so the slop check compares the whole distance since the touch
	 * began.
	 */
	private float mLastMotionY = -1;
	private boolean mIsBeingDragged = false;
	private OnRefreshListener<T> mRefreshListener;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeader = new PullHeader(context, R.layout.pull_to_refresh_header);
		mHeader.setOnRefreshListener(new PullHeader.OnRefreshListener() {

			@Override
			public void onRefresh() {
				if (mRefreshListener != null) {
					mRefreshListener.onPullDownToRefresh(PullToRefreshBase.this);
				}
			}
		});
		addView(mHeader.getView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		mRefreshableView = createRefreshableView(context, attrs);
		// With height 0 and weight 1, the refreshable view fills what the header leaves, and it
		// shrinks as the header opens.
		addView(mRefreshableView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
	}

	/**
	 * Makes the view that scrolls under the header.
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/**
	 * Whether the refreshable view shows its top, so a pull down opens the header.
	 */
	protected abstract boolean isReadyForPullDown();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
		mRefreshListener = refreshListener;
	}

	public void setLastUpdatedLabel(CharSequence label) {
		mHeader.setLastUpdated(label);
	}

	public void onPullDownRefreshComplete() {
		mHeader.onRefreshComplete();
	}

	/**
	 * Takes the touches from the refreshable view once a pull down at its top passes the touch
	 * slop, or while the header is open.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = ev.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// getY is in this layout's coordinates, while PullHeader works in raw screen
			// coordinates; the two never mix.
			float deltaY = ev.getY() - mLastMotionY;
			if (mHeader.getState() != PullHeader.REFRESHING && isReadyForPullDown()
					&& (deltaY > mTouchSlop || mHeader.getHeadHeight() > 0)) {
				mIsBeingDragged = true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			break;
		}
		// Once this returns true, the child gets a cancel and the rest of the gesture comes to
		// onTouchEvent.
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The header never saw the down that the child took, so its first move has delta 0. The
		// header opens from that move on, and the slop distance is not counted.
		mHeader.onTouchEvent(ev, isReadyForPullDown());
		// This always returns true, so the layout keeps the gesture even when no child took the
		// down.
		return true;
	}

	public interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		/**
		 * Nothing here calls this.
		 */
		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}
}
