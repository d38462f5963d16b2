package com.zenberio.ui.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenberio.R;
import com.zenberio.ui.widget.PullHeader;
import com.zenberio.utils.HTimeUtils;

import java.util.Date;

/**
 * A ListView with a pull-down refresh header (a PullHeader of layout pulltolistview_header) and a
 * load-more footer (layout pulltolistview_footer). Pulling the top down past the header's height
 * and releasing calls onRefresh; while load-more is enabled, pulling up at the bottom or tapping
 * the footer calls onLoadMore. stopRefresh and stopLoadMore end them.
 */
public class PullToRefreshListView extends ListView {

	// A pull up of this many pixels at the bottom loads more.
	private static final int PULL_LOAD_MORE_DELTA = 50;

	private PullHeader mHeader;

	private View mFooterContent;
	private ProgressBar mFooterProgressBar;
	private TextView mFooterHintTextView;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;

	/**
	 * -1 means no touch is under way. A move that arrives without a down starts from its own
	 * position, so its first delta is 0.
	 */
	private float mLastY = -1;
	private float mPullUpDistance = 0;
	private PullToListViewListener mListener;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeader = new PullHeader(context, R.layout.pulltolistview_header);
		mHeader.setOnRefreshListener(new PullHeader.OnRefreshListener() {

			@Override
			public void onRefresh() {
				if (mListener != null) {
					mListener.onRefresh();
				}
			}
		});
		// The header row takes no data and cannot be selected, so it never acts as a list item.
		addHeaderView(mHeader.getView(), null, false);

		View footer = LayoutInflater.from(context).inflate(R.layout.pulltolistview_footer, null);
		mFooterContent = footer.findViewById(R.id.pulltolistview_footer_content);
		mFooterProgressBar = (ProgressBar) footer.findViewById(R.id.pulltolistview_footer_progressbar);
		mFooterHintTextView = (TextView) footer.findViewById(R.id.pulltolistview_footer_hint_textview);
		mFooterContent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// The footer row always stays in the list and only its content is hidden, so
		// setPullLoadEnable can show it again without adding it back.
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
			// Enabling clears a load still marked as running, so the next pull or tap starts one
			// even if stopLoadMore never came.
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
		// Outside a refresh this does nothing, and the last-updated text keeps its old value.
		if (mHeader.getState() == PullHeader.REFRESHING) {
			mHeader.setLastUpdated(HTimeUtils.dateToTimeStr(new Date()));
			mHeader.onRefreshComplete();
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
		// While disabled or loading, a pull or tap does nothing, so onLoadMore comes once per load
		// until stopLoadMore.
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
		// A pull up at the bottom counts towards loading more while the header does not show.
		boolean headerShown = getFirstVisiblePosition() == 0 && mHeader.getHeadHeight() > 0;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mPullUpDistance = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// getCount() includes the header and footer rows, so this holds once the footer row
			// shows. Only upward moves (deltaY < 0) add up, so moves of -20, -20 and -15 give 55,
			// which is past 50.
			if (!headerShown && getLastVisiblePosition() == getCount() - 1 && deltaY < 0) {
				mPullUpDistance -= deltaY;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (!headerShown && mPullUpDistance > PULL_LOAD_MORE_DELTA) {
				startLoadMore();
			}
			mPullUpDistance = 0;
			break;
		}
		// The header sees every event after the count above. While it moves, setSelection(0) holds
		// the list at its first row, so the header opens in place instead of the list scrolling.
		if (mHeader.onTouchEvent(ev, getFirstVisiblePosition() == 0)) {
			setSelection(0);
			return true;
		}
		return super.onTouchEvent(ev);
	}

	public interface PullToListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
