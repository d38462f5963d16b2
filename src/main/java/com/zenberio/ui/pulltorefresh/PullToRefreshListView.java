package com.zenberio.ui.pulltorefresh;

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
import com.zenberio.utils.HTimeUtils;

import java.util.Date;

/**
 * A ListView with a pull-down refresh header (layout pulltolistview_header) and a load-more footer
 * (layout pulltolistview_footer). Pulling the top down past the header's height and releasing
 * calls onRefresh; while load-more is enabled, pulling up at the bottom or tapping the footer
 * calls onLoadMore. stopRefresh and stopLoadMore end them.
 */
public class PullToRefreshListView extends ListView {

	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;
	// A finger move of 1.8 pixels opens the header by one pixel.
	private static final float OFFSET_RADIO = 1.8f;
	// A pull up of this many pixels at the bottom loads more.
	private static final int PULL_LOAD_MORE_DELTA = 50;

	private View mHeaderContent;
	private ImageView mArrowImageView;
	private ProgressBar mHeaderProgressBar;
	private TextView mHeaderHintTextView;
	private TextView mHeaderTimeTextView;
	private int mHeaderHeight;
	private int mHeaderState = STATE_NORMAL;
	private boolean mPullRefreshing = false;

	private View mFooterContent;
	private ProgressBar mFooterProgressBar;
	private TextView mFooterHintTextView;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;

	private float mLastY = -1;
	private float mPullUpDistance = 0;
	private PullToListViewListener mListener;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.pulltolistview_header, null);
		mHeaderContent = header.findViewById(R.id.pulltolistview_header_content);
		mArrowImageView = (ImageView) header.findViewById(R.id.pulltolistview_header_arrow);
		mHeaderProgressBar = (ProgressBar) header.findViewById(R.id.pulltolistview_header_progressbar);
		mHeaderHintTextView = (TextView) header.findViewById(R.id.pulltolistview_header_hint_textview);
		mHeaderTimeTextView = (TextView) header.findViewById(R.id.pulltolistview_header_time);
		mHeaderHeight = mHeaderContent.getLayoutParams().height;
		setHeaderHeight(0);
		addHeaderView(header, null, false);

		View footer = inflater.inflate(R.layout.pulltolistview_footer, null);
		mFooterContent = footer.findViewById(R.id.pulltolistview_footer_content);
		mFooterProgressBar = (ProgressBar) footer.findViewById(R.id.pulltolistview_footer_progressbar);
		mFooterHintTextView = (TextView) footer.findViewById(R.id.pulltolistview_footer_hint_textview);
		mFooterContent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		mFooterContent.setVisibility(View.GONE);
		addFooterView(footer, null, false);
	}

	public void setPullToListViewListener(PullToListViewListener l) {
		mListener = l;
	}

	/**
	 * Shows or hides the load-more footer.
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			mPullLoading = false;
			mFooterProgressBar.setVisibility(View.GONE);
			mFooterHintTextView.setText(R.string.xlistview_footer_hint_normal);
			mFooterContent.setVisibility(View.VISIBLE);
		} else {
			mFooterContent.setVisibility(View.GONE);
		}
	}

	/**
	 * Closes the header after a refresh and shows the time it ended.
	 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderTimeTextView.setText(HTimeUtils.dateToTimeStr(new Date()));
			setHeaderState(STATE_NORMAL);
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterProgressBar.setVisibility(View.GONE);
			mFooterHintTextView.setText(R.string.xlistview_footer_hint_normal);
		}
	}

	private void startLoadMore() {
		if (mEnablePullLoad && !mPullLoading) {
			mPullLoading = true;
			mFooterProgressBar.setVisibility(View.VISIBLE);
			mFooterHintTextView.setText(R.string.status_loading);
			if (mListener != null) {
				mListener.onLoadMore();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mPullUpDistance = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || deltaY > 0)) {
				setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RADIO));
				if (!mPullRefreshing) {
					setHeaderState(getHeaderHeight() > mHeaderHeight ? STATE_READY : STATE_NORMAL);
				}
				setSelection(0);
				return true;
			} else if (getLastVisiblePosition() == getCount() - 1 && deltaY < 0) {
				mPullUpDistance -= deltaY;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (getFirstVisiblePosition() == 0 && getHeaderHeight() > 0) {
				if (!mPullRefreshing && getHeaderHeight() > mHeaderHeight) {
					mPullRefreshing = true;
					setHeaderState(STATE_LOADING);
					if (mListener != null) {
						mListener.onRefresh();
					}
				}
				// Open at full height while refreshing, closed otherwise.
				setHeaderHeight(mPullRefreshing ? mHeaderHeight : 0);
			} else if (mPullUpDistance > PULL_LOAD_MORE_DELTA) {
				startLoadMore();
			}
			mPullUpDistance = 0;
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void setHeaderState(int state) {
		if (state == mHeaderState) {
			return;
		}
		if (state == STATE_LOADING) {
			mArrowImageView.setVisibility(View.INVISIBLE);
			mHeaderProgressBar.setVisibility(View.VISIBLE);
			mHeaderHintTextView.setText(R.string.status_refreshing);
		} else {
			mArrowImageView.setVisibility(View.VISIBLE);
			mHeaderProgressBar.setVisibility(View.INVISIBLE);
			// The arrow points down while pulling and up once releasing will refresh.
			mArrowImageView.setRotation(state == STATE_READY ? 180 : 0);
			mHeaderHintTextView.setText(state == STATE_READY ? R.string.release_action : R.string.pulldown_action);
		}
		mHeaderState = state;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
		lp.height = Math.max(height, 0);
		mHeaderContent.setLayoutParams(lp);
	}

	private int getHeaderHeight() {
		return mHeaderContent.getLayoutParams().height;
	}

	public interface PullToListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
