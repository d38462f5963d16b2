package com.zenberio.ui;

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
import com.zenberio.utils.CommonUtils;

import java.util.Date;

/**
 * A ListView with pull-down refresh; its first header is the pull header (layout fresh_head).
 * Pulling works only while isRefreshable is true (the callers keep it true while the top row
 * shows); releasing past the header's height calls onRefresh. Callers end a refresh with
 * onRefreshComplete or by setting state to 3 (DONE), which the header follows at the next layout
 * or touch.
 */
public class MyListView extends ListView {

	private static final int RELEASE_TO_REFRESH = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int DONE = 3;
	// A finger move of 1.8 pixels opens the header by one pixel.
	private static final float RATIO = 1.8f;

	public boolean isRefreshable;
	public int state = DONE;

	private View mHeadContent;
	private ImageView mArrowImageView;
	private ProgressBar mProgressBar;
	private TextView mTipsTextView;
	private TextView mLastUpdatedTextView;
	private int mHeadHeight;
	private int mShownState = DONE;
	private float mLastY = -1;
	private OnRefreshListener mRefreshListener;

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View headView = LayoutInflater.from(context).inflate(R.layout.fresh_head, null);
		mHeadContent = headView.findViewById(R.id.head_content);
		mArrowImageView = (ImageView) headView.findViewById(R.id.head_arrow_iv);
		mProgressBar = (ProgressBar) headView.findViewById(R.id.head_progressbar);
		mTipsTextView = (TextView) headView.findViewById(R.id.head_tips_tv);
		mLastUpdatedTextView = (TextView) headView.findViewById(R.id.head_last_updated_tv);
		mHeadHeight = mHeadContent.getLayoutParams().height;
		setHeadHeight(0);
		addHeaderView(headView, null, false);
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		mRefreshListener = refreshListener;
		isRefreshable = true;
	}

	/**
	 * Ends a refresh and shows now as the last update, also saved under prefKey.
	 */
	public void onRefreshComplete(String prefKey) {
		CommonUtils.getInstance().saveLastupdate(getContext(), new Date().toLocaleString(), prefKey);
		mLastUpdatedTextView.setText(CommonUtils.getInstance().getLastupdate(getContext(), prefKey));
		state = DONE;
		showState();
	}

	@Override
	protected void layoutChildren() {
		showState();
		super.layoutChildren();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		showState();
		if (isRefreshable && state != REFRESHING) {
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
					state = getHeadHeight() > mHeadHeight ? RELEASE_TO_REFRESH
							: (getHeadHeight() > 0 ? PULL_TO_REFRESH : DONE);
					showState();
					setSelection(0);
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mLastY = -1;
				if (state == RELEASE_TO_REFRESH) {
					state = REFRESHING;
					showState();
					if (mRefreshListener != null) {
						mRefreshListener.onRefresh();
					}
				} else if (state == PULL_TO_REFRESH) {
					state = DONE;
					showState();
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Brings the header in line with state.
	 */
	private void showState() {
		if (state == mShownState) {
			return;
		}
		mShownState = state;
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
