package com.zenberio.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenberio.R;

/**
 * A vertical layout of a pull header (layout pull_to_refresh_header) above a refreshable view made
 * by the subclass. Pulling down while the refreshable view is at its top, past the header's
 * height, calls onPullDownToRefresh; onPullDownRefreshComplete closes the header. Pulling up is
 * not offered, so onPullUpToRefresh is never called.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	private static final int STATE_RESET = 0;
	private static final int STATE_PULL_TO_REFRESH = 1;
	private static final int STATE_RELEASE_TO_REFRESH = 2;
	private static final int STATE_REFRESHING = 3;
	// A finger move of 2 pixels opens the header by one pixel.
	private static final float OFFSET_RADIO = 2.0f;

	private T mRefreshableView;
	private View mHeaderContent;
	private ImageView mArrowImageView;
	private ProgressBar mProgressBar;
	private TextView mHintTextView;
	private TextView mLastUpdatedTextView;
	private int mHeaderHeight;
	private int mState = STATE_RESET;
	private int mTouchSlop;
	private float mLastMotionY = -1;
	private boolean mIsBeingDragged = false;
	private OnRefreshListener<T> mRefreshListener;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		View header = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, null);
		mHeaderContent = header.findViewById(R.id.pull_to_refresh_header_content);
		mArrowImageView = (ImageView) header.findViewById(R.id.pull_to_refresh_header_arrow);
		mProgressBar = (ProgressBar) header.findViewById(R.id.pull_to_refresh_header_progressbar);
		mHintTextView = (TextView) header.findViewById(R.id.pull_to_refresh_header_hint_textview);
		mLastUpdatedTextView = (TextView) header.findViewById(R.id.pull_to_refresh_header_time);
		mHeaderHeight = mHeaderContent.getLayoutParams().height;
		setHeaderHeight(0);
		addView(header, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		mRefreshableView = createRefreshableView(context, attrs);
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
		mLastUpdatedTextView.setText(label);
	}

	public void onPullDownRefreshComplete() {
		setState(STATE_RESET);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = ev.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getY() - mLastMotionY;
			if (mState != STATE_REFRESHING && isReadyForPullDown()
					&& (deltaY > mTouchSlop || getHeaderHeight() > 0)) {
				mLastMotionY = ev.getY();
				mIsBeingDragged = true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getY() - mLastMotionY;
			mLastMotionY = ev.getY();
			if (mState != STATE_REFRESHING) {
				setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RADIO));
				setState(getHeaderHeight() > mHeaderHeight ? STATE_RELEASE_TO_REFRESH : STATE_PULL_TO_REFRESH);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			if (mState == STATE_RELEASE_TO_REFRESH) {
				setState(STATE_REFRESHING);
				if (mRefreshListener != null) {
					mRefreshListener.onPullDownToRefresh(this);
				}
			} else if (mState == STATE_PULL_TO_REFRESH) {
				setState(STATE_RESET);
			}
			return true;
		default:
			return true;
		}
	}

	private void setState(int state) {
		mState = state;
		mArrowImageView.setVisibility(state == STATE_REFRESHING ? View.INVISIBLE : View.VISIBLE);
		mProgressBar.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.INVISIBLE);
		switch (state) {
		case STATE_RELEASE_TO_REFRESH:
			mArrowImageView.setRotation(180);
			mHintTextView.setText(R.string.release_action);
			break;
		case STATE_PULL_TO_REFRESH:
			mArrowImageView.setRotation(0);
			mHintTextView.setText(R.string.pulldown_action);
			break;
		case STATE_REFRESHING:
			setHeaderHeight(mHeaderHeight);
			mHintTextView.setText(R.string.status_refreshing);
			break;
		default:
			mArrowImageView.setRotation(0);
			mHintTextView.setText(R.string.pulldown_action);
			setHeaderHeight(0);
			break;
		}
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
		lp.height = Math.max(height, 0);
		mHeaderContent.setLayoutParams(lp);
	}

	private int getHeaderHeight() {
		return mHeaderContent.getLayoutParams().height;
	}

	public interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}
}
