package com.zenberio.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenberio.R;
import com.zenberio.utils.HTimeUtils;

import java.util.Date;

/**
 * A GridView with pull-down refresh. A GridView takes no header views, so the pull header (layout
 * fresh_head) comes from getView() and the caller places it above the grid. Pulling works only
 * while isRefreshable is true (the callers keep it true while the first item shows); releasing
 * past the header's height calls onRefresh, and onRefreshComplete closes the header.
 */
public class FreshGridView extends GridView {

	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 0;
	private static final int REFRESHING = 2;
	private static final int DONE = 3;
	// A finger move of 1.8 pixels opens the header by one pixel.
	private static final float RATIO = 1.8f;

	public boolean isRefreshable;

	private View mHeadView;
	private View mHeadContent;
	private ImageView mArrowImageView;
	private ProgressBar mProgressBar;
	private TextView mTipsTextView;
	private TextView mLastUpdatedTextView;
	private int mHeadHeight;
	private int mState = DONE;
	private float mLastY = -1;
	private OnRefreshListener mRefreshListener;

	public FreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeadView = LayoutInflater.from(context).inflate(R.layout.fresh_head, null);
		mHeadContent = mHeadView.findViewById(R.id.head_content);
		mArrowImageView = (ImageView) mHeadView.findViewById(R.id.head_arrow_iv);
		mProgressBar = (ProgressBar) mHeadView.findViewById(R.id.head_progressbar);
		mTipsTextView = (TextView) mHeadView.findViewById(R.id.head_tips_tv);
		mLastUpdatedTextView = (TextView) mHeadView.findViewById(R.id.head_last_updated_tv);
		mHeadHeight = mHeadContent.getLayoutParams().height;
		setHeadHeight(0);
	}

	/**
	 * The pull header, for the caller to add above the grid.
	 */
	public View getView() {
		return mHeadView;
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		mRefreshListener = refreshListener;
		isRefreshable = true;
	}

	public void onRefreshComplete() {
		mLastUpdatedTextView.setText(HTimeUtils.dateToTimeStr(new Date()));
		setState(DONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (isRefreshable && mState != REFRESHING) {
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
				if (getFirstVisiblePosition() == 0 && (height > 0 || deltaY > 0)) {
					setHeadHeight(height + (int) (deltaY / RATIO));
					setState(getHeadHeight() > mHeadHeight ? RELEASE_TO_REFRESH
							: (getHeadHeight() > 0 ? PULL_TO_REFRESH : DONE));
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mLastY = -1;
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
		}
		return super.onTouchEvent(ev);
	}

	private void setState(int state) {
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
			setHeadHeight(mHeadHeight);
			mTipsTextView.setText(R.string.status_refreshing);
			break;
		default:
			mArrowImageView.setRotation(0);
			mTipsTextView.setText(R.string.pulldown_action);
			setHeadHeight(0);
			break;
		}
	}

	private void setHeadHeight(int height) {
		ViewGroup.LayoutParams lp = mHeadContent.getLayoutParams();
		lp.height = Math.max(height, 0);
		mHeadContent.setLayoutParams(lp);
	}

	private int getHeadHeight() {
		return mHeadContent.getLayoutParams().height;
	}

	public interface OnRefreshListener {
		void onRefresh();
	}
}
