package com.zenberio.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenberio.R;

/**
 * The pull-down refresh header of the pull-to-refresh views (ElasticScrollView, FreshGridView,
 * MyListView, XListView, PullToRefreshListView, PullToRefreshBase). It inflates the header layout
 * its owner names (each holds head_content, head_arrow_iv, head_progressbar, head_tips_tv and
 * head_last_updated_tv) and keeps the header's state. The owner places getView() and passes its
 * touches to onTouchEvent: pulling down at the top opens the header, releasing it past its full
 * height sets it refreshing and calls onRefresh, and onRefreshComplete closes it.
 */
public class PullHeader {

	/**
	 * DONE is the starting state and means the header is closed.
	 */
	public static final int RELEASE_TO_REFRESH = 0;
	public static final int PULL_TO_REFRESH = 1;
	public static final int REFRESHING = 2;
	public static final int DONE = 3;
	// A finger move of 1.8 pixels opens the header by one pixel.
	private static final float RATIO = 1.8f;

	private View mHeadView;
	private View mHeadContent;
	private ImageView mArrowImageView;
	private ProgressBar mProgressBar;
	private TextView mTipsTextView;
	private TextView mLastUpdatedTextView;
	private int mHeadHeight;
	private int mState = DONE;
	/**
	 * -1 means no touch is under way, so the first move counts from its own position.
	 */
	private float mLastY = -1;
	private OnRefreshListener mRefreshListener;

	public PullHeader(Context context, int layoutId) {
		mHeadView = LayoutInflater.from(context).inflate(layoutId, null);
		mHeadContent = mHeadView.findViewById(R.id.head_content);
		mArrowImageView = (ImageView) mHeadView.findViewById(R.id.head_arrow_iv);
		mProgressBar = (ProgressBar) mHeadView.findViewById(R.id.head_progressbar);
		mTipsTextView = (TextView) mHeadView.findViewById(R.id.head_tips_tv);
		mLastUpdatedTextView = (TextView) mHeadView.findViewById(R.id.head_last_updated_tv);
		// The content's height in the layout is its full height; it starts closed.
		mHeadHeight = mHeadContent.getLayoutParams().height;
		setHeadHeight(0);
	}

	/**
	 * The inflated header, for the owner to place above its content.
	 */
	public View getView() {
		return mHeadView;
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		mRefreshListener = refreshListener;
	}

	/**
	 * The text shown as the last update, e.g. the time of the last refresh.
	 */
	public void setLastUpdated(CharSequence text) {
		mLastUpdatedTextView.setText(text);
	}

	public void onRefreshComplete() {
		setState(DONE);
	}

	public int getState() {
		return mState;
	}

	/**
	 * Follows a touch of the owner. atTop tells whether a pull down may open the header now (the
	 * owner's content shows its top). Returns true when the touch moved the header, so the owner
	 * consumes it. While refreshing the header stays as it is.
	 */
	public boolean onTouchEvent(MotionEvent ev, boolean atTop) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			int height = getHeadHeight();
			// A move changes the header only outside a refresh and at the owner's top. It must
			// also either start a pull down (deltaY > 0) or find the header already open, so
			// pulling back up closes it.
			if (mState != REFRESHING && atTop && (height > 0 || deltaY > 0)) {
				// The cast cuts off the fraction, so a 1-pixel move changes nothing.
				setHeadHeight(height + (int) (deltaY / RATIO));
				// The state follows the height. Past the full height means release; open up to and
				// including it means pull; a height of 0 means DONE.
				setState(getHeadHeight() > mHeadHeight ? RELEASE_TO_REFRESH
						: (getHeadHeight() > 0 ? PULL_TO_REFRESH : DONE));
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			// This runs before the state changes below, since it depends on the state the pull
			// reached.
			if (mState == RELEASE_TO_REFRESH || mState == PULL_TO_REFRESH) {
				// The release ends the pull: the owner gets it as a cancel, not as a tap.
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
			// Releasing past the full height refreshes, and releasing below it closes the header.
			// A release in DONE or REFRESHING changes nothing.
			if (mState == RELEASE_TO_REFRESH) {
				setState(REFRESHING);
				if (mRefreshListener != null) {
					mRefreshListener.onRefresh();
				}
			} else if (mState == PULL_TO_REFRESH) {
				setState(DONE);
			}
			break;
		}
		// Down and up events also return false, so the owner still handles them.
		return false;
	}

	/**
	 * Shows the state: refreshing opens the header at its full height, DONE closes it.
	 */
	public void setState(int state) {
		mState = state;
		mArrowImageView.setVisibility(state == REFRESHING ? View.GONE : View.VISIBLE);
		mProgressBar.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		switch (state) {
		case RELEASE_TO_REFRESH:
			mArrowImageView.setRotation(180);
			mTipsTextView.setText(R.string.release_action);
			break;
		case PULL_TO_REFRESH:
			mArrowImageView.setRotation(0);
			mTipsTextView.setText(R.string.pulldown_action);
			break;
		case REFRESHING:
			// Refreshing snaps the header to its full height from wherever the pull left it.
			setHeadHeight(mHeadHeight);
			mTipsTextView.setText(R.string.status_refreshing);
			break;
		// DONE, or any other value, closes the header.
		default:
			mArrowImageView.setRotation(0);
			mTipsTextView.setText(R.string.pulldown_action);
			setHeadHeight(0);
			break;
		}
	}

	/**
	 * How far the header is open now.
	 */
	public int getHeadHeight() {
		// This reads the layout params rather than the measured height, so it is current right
		// after setHeadHeight, before the next layout.
		return mHeadContent.getLayoutParams().height;
	}

	private void setHeadHeight(int height) {
		ViewGroup.LayoutParams lp = mHeadContent.getLayoutParams();
		// The height never goes below 0, so pulling up past closed leaves it closed.
		lp.height = Math.max(height, 0);
		mHeadContent.setLayoutParams(lp);
	}

	public interface OnRefreshListener {
		void onRefresh();
	}
}
