package com.zenberio.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenberio.R;

/**
 * A ListView with a pull-down refresh header (layout xlistview_header) as its first header view.
 * Pulling the top of the list down past the header's height and releasing calls onXLVRefresh; the
 * header stays open until stopRefresh. Loading more is done by a FootView, not here.
 */
public class XListView extends ListView {

	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_REFRESHING = 2;
	// A finger move of 1.8 pixels opens the header by one pixel.
	private static final float OFFSET_RADIO = 1.8f;

	private View mHeaderContent;
	private ImageView mArrowImageView;
	private ProgressBar mProgressBar;
	private TextView mHintTextView;
	private TextView mTimeTextView;
	private int mHeaderHeight;
	private int mState = STATE_NORMAL;

	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;
	private float mLastY = -1;
	private IXListViewListener mListener;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View header = LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		mArrowImageView = (ImageView) header.findViewById(R.id.xlistview_header_arrow);
		mProgressBar = (ProgressBar) header.findViewById(R.id.xlistview_header_progressbar);
		mHintTextView = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		mTimeTextView = (TextView) header.findViewById(R.id.xlistview_header_time);
		// The content's height in the layout is its full height; it starts closed.
		mHeaderHeight = mHeaderContent.getLayoutParams().height;
		setVisiableHeight(0);
		addHeaderView(header, null, false);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	/**
	 * Closes the header after a refresh.
	 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setState(STATE_NORMAL);
			setVisiableHeight(0);
		}
	}

	/**
	 * The time shown under the hint, e.g. the time of the last refresh.
	 */
	public void setRefreshTime(String time) {
		mTimeTextView.setText(time);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (getVisiableHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RADIO);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (getFirstVisiblePosition() == 0 && getVisiableHeight() > 0) {
				if (mEnablePullRefresh && !mPullRefreshing && getVisiableHeight() > mHeaderHeight) {
					mPullRefreshing = true;
					setState(STATE_REFRESHING);
					if (mListener != null) {
						mListener.onXLVRefresh();
					}
				}
				// Open at full height while refreshing, closed otherwise.
				setVisiableHeight(mPullRefreshing ? mHeaderHeight : 0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void updateHeaderHeight(float delta) {
		setVisiableHeight((int) delta + getVisiableHeight());
		if (!mPullRefreshing) {
			setState(getVisiableHeight() > mHeaderHeight ? STATE_READY : STATE_NORMAL);
		}
		setSelection(0);
	}

	private void setState(int state) {
		if (state == mState) {
			return;
		}
		if (state == STATE_REFRESHING) {
			mArrowImageView.setVisibility(View.INVISIBLE);
			mProgressBar.setVisibility(View.VISIBLE);
			mHintTextView.setText(R.string.status_refreshing);
		} else {
			mArrowImageView.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.INVISIBLE);
			// The arrow points down while pulling and up once releasing will refresh.
			mArrowImageView.setRotation(state == STATE_READY ? 180 : 0);
			mHintTextView.setText(state == STATE_READY ? R.string.release_action : R.string.pulldown_action);
		}
		mState = state;
	}

	private void setVisiableHeight(int height) {
		if (height < 0) {
			height = 0;
		}
		ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
		lp.height = height;
		mHeaderContent.setLayoutParams(lp);
	}

	private int getVisiableHeight() {
		return mHeaderContent.getLayoutParams().height;
	}

	public interface IXListViewListener {
		void onXLVRefresh();
	}
}
